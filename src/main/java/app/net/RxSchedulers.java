/*
 * Reusable RxJava 2 transformers, applied with compose, that fix which schedulers a stream runs
 * on. Each call returns a new transformer. subscribeOn moves the upstream work onto the I/O pool,
 * and observeOn decides where downstream operators and subscribers receive items.
 */
package app.net;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

public class RxSchedulers {

    /**
     * Uses the scheduler from Schedulers.io() for both subscribing and observing.
     */
    public static <T> FlowableTransformer<T, T> ioTransformer() {
        return new FlowableTransformer<T, T>() {
            @Override
            public org.reactivestreams.Publisher<T> apply(@io.reactivex.annotations.NonNull Flowable<T> upstream) {
                // Observing on io as well keeps downstream work off the main thread, so
                // subscribers here must not touch views.
                return upstream.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.schedulers.Schedulers.io());
            }
        };
    }

    /**
     * Items arrive on the Android main thread, so subscribers can update views, while the upstream
     * work still runs on Schedulers.io().
     */
    public static <T> FlowableTransformer<T, T> ioToMainTransformer() {
        return new FlowableTransformer<T, T>() {
            @Override
            public org.reactivestreams.Publisher<T> apply(@io.reactivex.annotations.NonNull Flowable<T> upstream) {
                return upstream.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * The same pairing as ioToMainTransformer, for the Observable types.
     */
    public static <T> ObservableTransformer<T, T> ioToMainSingleTransformer() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
            }
        };
    }

}
