/*
 * Emits ATTACH and DETACH as one view joins and leaves its window. Each subscriber gets its own
 * ViewAttachDisposable, which is both the attach-state listener and the handle that removes that
 * listener on dispose.
 */
package autodispose.android;

import static android.support.annotation.RestrictTo.Scope.LIBRARY;

import android.support.annotation.RestrictTo;
import android.view.View;

import autodispose.android.internal.ViewUtils;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

/**
 * An {@link ViewEvent} emitting observable for attach events.
 */
@RestrictTo(LIBRARY)
final class ViewAttachObservable extends Observable<ViewEvent> {

  private final View view;

  ViewAttachObservable(View view) {
    this.view = view;
  }

  @Override
  protected void subscribeActual(Observer<? super ViewEvent> observer) {
    ViewAttachDisposable listener = new ViewAttachDisposable(view, observer);
    // onSubscribe comes first so the observer holds the disposable even when the thread check
    // fails.
    observer.onSubscribe(listener);

    if (!ViewUtils.isMainThread()) {
      observer.onError(new IllegalStateException("Views can only be bound to on the main thread!"));
      return;
    }

    // A view that is already attached emits ATTACH at once, since no attach callback will arrive
    // for it.
    if (ViewUtils.isAttached(view)) {
      observer.onNext(ViewEvent.ATTACH);
    }

    view.addOnAttachStateChangeListener(listener);

    // If the observer disposed during that first onNext, onDispose ran before the listener was
    // added, so it is removed here.
    if (listener.isDisposed()) {
      view.removeOnAttachStateChangeListener(listener);
    }
  }

  static final class ViewAttachDisposable extends MainThreadDisposable implements View.OnAttachStateChangeListener {

    private final View view;
    private final Observer<? super ViewEvent> observer;

    ViewAttachDisposable(View view, Observer<? super ViewEvent> observer) {
      this.view = view;
      this.observer = observer;
    }

    @Override protected void onDispose() {
      view.removeOnAttachStateChangeListener(this);
    }

    @Override public void onViewAttachedToWindow(View v) {
      if (!isDisposed()) {
        observer.onNext(ViewEvent.ATTACH);
      }
    }

    @Override public void onViewDetachedFromWindow(View v) {
      if (!isDisposed()) {
        observer.onNext(ViewEvent.DETACH);
      }
    }
  }
}
