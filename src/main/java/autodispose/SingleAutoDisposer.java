package autodispose;

import io.reactivex.MaybeObserver;
import io.reactivex.annotations.CheckReturnValue;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.TestObserver;

/**
 * Subscription methods for a {@link io.reactivex.Maybe} that is disposed once its scope ends.
 */
public interface SingleAutoDisposer<T> {

  /** Subscribes to the source and auto disposes from it once its scope is complete. */
  void subscribe(MaybeObserver<T> observer);
  /** Subscribes to the source and auto disposes from it once its scope is complete. */
  @CheckReturnValue
  <E extends MaybeObserver<? super T>> E subscribeWith(E observer);

  /**
   * Subscribes a new {@link TestObserver} to the source and returns it.
   */
  @CheckReturnValue
  TestObserver<T> test();

  /**
   * Subscribes a new {@link TestObserver} to the source and returns it. If
   * {@code unsubscribeAfter} is true, the TestObserver is disposed before it subscribes.
   */
  @CheckReturnValue
  TestObserver<T> testAndDispose(boolean unsubscribeAfter);

  /** Subscribe with no arguments. */
  Disposable subscribe();

  /** Subscribes with a single onSuccess callback. */
  Disposable subscribe(Consumer<? super T> onSuccess);

  /** Subscribes with onSuccess and onError callbacks. */
  Disposable subscribe(Consumer<? super T> onSuccess, Consumer<? super Throwable> onError);

  /**
   * Subscribes with onSuccess, onError and onComplete callbacks.
   */
  Disposable subscribe(Consumer<? super T> onSuccess, Consumer<? super Throwable> onError, Action onComplete);
}
