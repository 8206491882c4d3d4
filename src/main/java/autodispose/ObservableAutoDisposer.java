/*
 * Mirrors Observable's subscribe overloads and test helpers for a stream tied to a scope. The
 * methods that return a Disposable let the caller end the subscription early, and
 * @CheckReturnValue marks results that should not be dropped.
 */
package autodispose;

import io.reactivex.Observer;
import io.reactivex.annotations.CheckReturnValue;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.TestObserver;

/**
 * Subscription methods for an {@link io.reactivex.Observable} that is disposed once its scope ends.
 */
public interface ObservableAutoDisposer<T> {

  void subscribe(Observer<T> observer);

  @CheckReturnValue
  <E extends Observer<? super T>> E subscribeWith(E observer);

  @CheckReturnValue
  TestObserver<T> test();

  /** If {@code delayDispose} is true, the TestObserver is disposed before it subscribes. */
  @CheckReturnValue
  TestObserver<T> testAndDispose(boolean delayDispose);

  Disposable subscribe();

  Disposable subscribe(Consumer<? super T> onNext);

  Disposable subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError);

  Disposable subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError, Action onComplete);

  Disposable subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError, Action onComplete,
      Consumer<? super Disposable> onSubscribe);
}
