package autodispose.observers;

import io.reactivex.MaybeObserver;
import io.reactivex.disposables.Disposable;

/** An observer that is aware of an auto-dispose {@link MaybeObserver} scope. */
public interface ScopedMaybeObserver<T> extends MaybeObserver<T>, Disposable {

  /**
   * Returns the delegate observer for this scoped observer.
   *
   * <p>The scope used to determine when this observer should be canceled is not exposed.
   */
  MaybeObserver<? super T> delegate();
}
