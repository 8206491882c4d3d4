/*
 * Wraps an Observer the same way for a stream of items, with the scope ending it through
 * ScopedDisposable.
 */
package autodispose;

import autodispose.observers.ScopedObserver;

import io.reactivex.Maybe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/** Passes events to the delegate until the scope ends, then disposes the upstream. */
final class AutoDisposingObserver<T> extends ScopedDisposable implements ScopedObserver<T> {

  private final Observer<? super T> delegate;

  AutoDisposingObserver(Maybe<?> scope, Observer<? super T> delegate) {
    super(scope);
    this.delegate = delegate;
  }

  @Override
  public Observer<? super T> delegate() {
    return delegate;
  }

  @Override
  public void onSubscribe(Disposable d) {
    start(d);
  }

  @Override
  void onStart() {
    delegate.onSubscribe(this);
  }

  @Override
  void onScopeError(Throwable e) {
    delegate.onError(e);
  }

  @Override
  public void onNext(T value) {
    // Items only check for disposal, since finish would end the subscription after the first item.
    if (!isDisposed()) {
      delegate.onNext(value);
    }
  }

  @Override
  public void onError(Throwable e) {
    // Terminal signals go through finish, so only one reaches the delegate and none arrives after
    // the scope ended.
    if (finish()) {
      delegate.onError(e);
    }
  }

  @Override
  public void onComplete() {
    if (finish()) {
      delegate.onComplete();
    }
  }
}
