/*
 * Implements the handshake that all auto-disposing observers share. start takes the upstream, lets
 * the subclass call the delegate's onSubscribe, then subscribes to the scope. finish runs on a
 * terminal signal, and dispose ends both. Disposal state lives only in the upstream reference.
 */
package autodispose;

import io.reactivex.Maybe;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.observers.DisposableMaybeObserver;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Shared part of the auto-disposing observers: the upstream disposable and the scope watcher. The
 * scope's emission or completion disposes the upstream; its error goes to onScopeError.
 */
abstract class ScopedDisposable implements Disposable {

  private final AtomicReference<Disposable> upstream = new AtomicReference<>();
  private final AtomicReference<Disposable> scopeWatch = new AtomicReference<>();
  private final Maybe<?> scope;

  ScopedDisposable(Maybe<?> scope) {
    this.scope = scope;
  }

  /** Takes the upstream once; then lets the delegate subscribe and starts watching the scope. */
  final boolean start(Disposable d) {
    // A second upstream is refused; setOnce disposes it, so start goes on at most once.
    if (!DisposableHelper.setOnce(upstream, d)) {
      return false;
    }
    // onStart comes before subscribing to the scope so the delegate sees onSubscribe first; if the
    // delegate disposes there, the isDisposed check below skips the scope.
    onStart();
    DisposableMaybeObserver<Object> watch = new DisposableMaybeObserver<Object>() {
      @Override
      public void onSuccess(Object o) {
        ScopedDisposable.this.dispose();
      }

      @Override
      public void onError(Throwable e) {
        if (!ScopedDisposable.this.isDisposed()) {
          DisposableHelper.dispose(upstream);
          onScopeError(e);
        }
      }

      @Override
      public void onComplete() {
        ScopedDisposable.this.dispose();
      }
    };
    if (!isDisposed() && DisposableHelper.setOnce(scopeWatch, watch)) {
      scope.subscribe(watch);
    }
    return true;
  }

  /** Ends the scope watch when the upstream terminates; false if already disposed. */
  final boolean finish() {
    if (isDisposed()) {
      return false;
    }
    // lazySet marks the upstream done without disposing it, since it has already terminated.
    upstream.lazySet(DisposableHelper.DISPOSED);
    DisposableHelper.dispose(scopeWatch);
    return true;
  }

  abstract void onStart();

  abstract void onScopeError(Throwable e);

  @Override
  public final void dispose() {
    DisposableHelper.dispose(scopeWatch);
    DisposableHelper.dispose(upstream);
  }

  @Override
  public final boolean isDisposed() {
    // The scope watch is not consulted; only the upstream reference decides.
    return upstream.get() == DisposableHelper.DISPOSED;
  }
}
