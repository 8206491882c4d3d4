/*
 * Wraps a MaybeObserver so that the shared ScopedDisposable logic decides whether the single
 * terminal signal still reaches the delegate.
 */
package autodispose;

import autodispose.observers.ScopedMaybeObserver;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.disposables.Disposable;

/** Passes the result to the delegate unless the scope has ended first. */
final class AutoDisposingMaybeObserver<T> extends ScopedDisposable implements ScopedMaybeObserver<T> {

  private final MaybeObserver<? super T> delegate;

  AutoDisposingMaybeObserver(Maybe<?> scope, MaybeObserver<? super T> delegate) {
    super(scope);
    this.delegate = delegate;
  }

  @Override
  public MaybeObserver<? super T> delegate() {
    return delegate;
  }

  @Override
  public void onSubscribe(Disposable d) {
    start(d);
  }

  @Override
  void onStart() {
    // The delegate gets this wrapper as its disposable, so disposing it cancels both the upstream
    // and the scope watch.
    delegate.onSubscribe(this);
  }

  @Override
  void onScopeError(Throwable e) {
    delegate.onError(e);
  }

  @Override
  public void onSuccess(T value) {
    // finish is true at most once and never after disposal, so a result that arrives after the
    // scope ended is dropped.
    if (finish()) {
      delegate.onSuccess(value);
    }
  }

  @Override
  public void onError(Throwable e) {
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
