/*
 * Drives the invite and comment presenters against the test server and checks what reaches their
 * views. Each test attaches a presenter to a Screen, calls one presenter method, then uses await()
 * to pump Robolectric's main looper until a view callback sets done. Screen is the lifecycle
 * owner: its bindAutoDispose ties every stream to ON_DESTROY, and it records the loading flag, any
 * error and the thread the answer arrived on. InviteScreen and CommentScreen keep the arguments of
 * their view callbacks so the tests can assert on them.
 */
package app.presenter;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.os.Looper;

import com.obranex.app.bean.CommentBean;
import com.obranex.app.bean.IndustryComment;
import com.obranex.app.bean.Invate;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.contract.IndustryCommentContract;
import app.contract.InviteContract;
import app.util.AppConfig;
import com.obranex.app.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Presenters of the app against the server stand-in, through their models, RetrofitClient2 and
 * the view's lifecycle binding.
 */
@RunWith(RobolectricTestRunner.class)
public class PresenterServerTest {

    /**
     * The one phone number every request here is sent with.
     */
    private static final String PHONE = "13800000001";

    @Before
    public void startServer() {
        // Called before every test for its side effect only; the returned value is dropped.
        TestServer.get();
    }

    @Test
    public void invitesLoadOnTheMainThread() {
        InviteScreen screen = new InviteScreen();
        InvitePresenter presenter = new InvitePresenter();
        presenter.attachView(screen);

        // The request runs off the main thread, so nothing reaches the screen until await() lets
        // the main looper run.
        presenter.onInviteListLoaded(PHONE);
        screen.await();

        assertTrue(screen.ok);
        assertFalse(screen.invites.isEmpty());
        assertNotNull(screen.invites.get(0).getName());
        // Finish() recorded the callback's thread, so this proves the presenter handed its answer
        // to the view on the main looper.
        assertSame(Looper.getMainLooper().getThread(), screen.thread);
        assertFalse(screen.loading);
    }

    @Test
    public void postedRemarkIsInTheList() {
        CommentScreen screen = new CommentScreen();
        CommentPresenterImpl presenter = new CommentPresenterImpl();
        presenter.attachView(screen);
        // The nanoTime suffix makes the text unique, so the later search of the list cannot match
        // a remark left there by an earlier run.
        String text = "remark " + System.nanoTime();

        // This call is expected to answer through showComment, with a comment that carries the
        // text that was sent.
        presenter.onCommentsLoaded(2, PHONE, text, 8);
        screen.await();
        assertTrue(screen.message, screen.ok);
        assertEquals(text, screen.comment.getContent());

        // Done is still true from the first answer, and await() would return at once without this
        // reset.
        screen.done = false;
        // This call answers through showCommentList, and the loop below searches that list for the
        // remark just posted.
        presenter.onCommentDeleted(2, PHONE);
        screen.await();
        assertTrue(screen.ok);
        boolean found = false;
        for (IndustryComment c : screen.list.getComment_list()) {
            // The |= keeps one match enough, so it does not matter if the list holds other remarks
            // or the same one twice.
            found |= text.equals(c.getContent()) && c.getScore() == 8;
        }
        assertTrue(found);
    }

    @Test
    public void refusedRemarkBringsTheServerMessage() {
        CommentScreen screen = new CommentScreen();
        CommentPresenterImpl presenter = new CommentPresenterImpl();
        presenter.attachView(screen);

        // A score of 0 is refused by the server, and the view still gets exactly one answer, with
        // ok false and the server's own message.
        presenter.onCommentsLoaded(2, PHONE, "no score", 0);
        screen.await();

        assertFalse(screen.ok);
        assertEquals("请先评分", screen.message);
        assertNull(screen.comment);
        assertFalse(screen.loading);
    }

    @Test
    public void unreachableServerGoesToOnError() {
        InviteScreen screen = new InviteScreen();
        InvitePresenter presenter = new InvitePresenter();
        presenter.attachView(screen);

        // The request and the wait both run inside the block, so the answer must come while the
        // server is down, and it arrives through onError.
        TestServer.whileStopped(() -> {
            presenter.onInviteListLoaded(PHONE);
            screen.await();
        });

        assertNotNull(screen.error);
        // OnError never touches invites, so null here means showInvites was never called.
        assertNull(screen.invites);
        assertFalse(screen.loading);
    }

    @Test
    public void nothingReachesTheViewAfterItsDestroyed() throws InterruptedException {
        InviteScreen screen = new InviteScreen();
        InvitePresenter presenter = new InvitePresenter();
        presenter.attachView(screen);

        presenter.onInviteListLoaded(PHONE);
        // The screen is destroyed right after the request and before the looper has run, so the
        // answer comes back after AutoDispose has already ended the stream.
        screen.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        // 50 rounds of 20 ms give about a second of real time, during which any answer that got
        // through would be run on the main looper.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertFalse(screen.done);
        assertNull(screen.invites);
        assertNull(screen.error);
    }

    /** A screen with its own lifecycle, created and resumed; streams end with ON_DESTROY. */
    abstract static class Screen implements LifecycleOwner, com.obranex.app.base.MvpView {
        /**
         * Each screen owns its own registry, so destroying one screen never ends the streams of
         * another.
         */
        final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
        boolean loading;
        boolean done;
        Throwable error;
        Thread thread;

        Screen() {
            // One ON_RESUME event takes the registry from INITIALIZED straight to RESUMED, so
            // streams bound later stay open until a test sends ON_DESTROY.
            lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        }

        @Override
        public Lifecycle getLifecycle() {
            return lifecycle;
        }

        @Override
        public <T> AutoDisposeConverter<T> bindAutoDispose() {
            // The end event is fixed to ON_DESTROY, so pause or stop events never cut a stream
            // short.
            return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY));
        }

        @Override
        public void showLoading() {
            loading = true;
        }

        @Override
        public void hideLoading() {
            loading = false;
        }

        @Override
        public void onError(Throwable throwable) {
            error = throwable;
            // Errors also call finish(), so await() returns on a failed request as it does on a
            // good one.
            finish();
        }

        void finish() {
            thread = Thread.currentThread();
            done = true;
        }

        /** Runs the main looper until the answer has reached the view. */
        void await() {
            // The limit is 10 s of wall-clock time; the 10 ms sleeps give the network thread time
            // to post its answer.
            long end = System.currentTimeMillis() + 10000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            // One more idle after done runs anything posted behind the callback, such as
            // hideLoading, before the tests assert on loading.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("no answer reached the view", done);
        }
    }

    static class InviteScreen extends Screen implements InviteContract.InviteView {
        boolean ok;
        List<Invate> invites;

        @Override
        public void showInvites(boolean ok, String msg, List<Invate> list) {
            this.ok = ok;
            // A null list becomes an empty one, so a null invites field only ever means that no
            // answer came.
            this.invites = list == null ? new ArrayList<Invate>() : list;
            finish();
        }
    }

    static class CommentScreen extends Screen implements IndustryCommentContract.IndustryCommentView {
        boolean ok;
        String message;
        IndustryComment comment;
        CommentBean list;

        @Override
        public void showCommentList(boolean ok, String msg, CommentBean commentBean) {
            this.ok = ok;
            this.message = msg;
            this.list = commentBean;
            finish();
        }

        @Override
        public void showComment(boolean ok, String msg, IndustryComment industryComment, int position) {
            this.ok = ok;
            this.message = msg;
            this.comment = industryComment;
            finish();
        }

        /**
         * RequestType and data are dropped; only ok and the message are checked.
         */
        @Override
        public void showCommentResult(boolean ok, int requestType, String msg, String data) {
            this.ok = ok;
            this.message = msg;
            finish();
        }
    }
}
