/*
 * Turns a runtime permission request into an Observable that emits one Boolean and completes.
 * request first checks every permission with ContextCompat. If any is missing, it finds or adds a
 * headless AskFragment under TAG, which starts the system request. The fragment later completes
 * its pending AsyncSubject from onRequestPermissionsResult. The same fragment serves later
 * requests on that activity.
 */
package com.obranex.app.widget.permission;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.subjects.AsyncSubject;

/**
 * Asks the user for permissions and answers once: true when all are granted, false otherwise.
 * Permissions already held answer true at once; otherwise the system asks through a small
 * fragment without a view added to the screen. Call on the main thread.
 */
public class PermissionRequest {

    private static final String TAG = "PermissionRequest";
    private final FragmentActivity activity;

    public PermissionRequest(FragmentActivity activity) {
        this.activity = activity;
    }

    public PermissionRequest(Fragment fragment) {
        this(fragment.getActivity());
    }

    public Observable<Boolean> request(String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        // An empty permissions array also lands here, since granted starts true.
        if (granted) {
            return Observable.just(true);
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        AskFragment fragment = (AskFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new AskFragment();
            // commitNow attaches the fragment at once, so requestPermissions below runs on an
            // added fragment.
            manager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment.ask(permissions);
    }

    public static class AskFragment extends Fragment {
        private static final int REQUEST_CODE = 42;
        private AsyncSubject<Boolean> answer;

        Observable<Boolean> ask(String[] permissions) {
            // AsyncSubject holds the answer until it completes, and gives it to subscribers that
            // arrive later as well.
            answer = AsyncSubject.create();
            requestPermissions(permissions, REQUEST_CODE);
            return answer;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Results with another request code, or results that arrive while nothing is pending,
            // are ignored.
            if (requestCode != REQUEST_CODE || answer == null) {
                return;
            }
            // An empty result array, as when the request is cancelled, counts as refused.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            // Clearing answer before emitting means a subscriber that calls ask again from onNext
            // keeps its new subject.
            AsyncSubject<Boolean> pending = answer;
            answer = null;
            pending.onNext(granted);
            pending.onComplete();
        }
    }
}
