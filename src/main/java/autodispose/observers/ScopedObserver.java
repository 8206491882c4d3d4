package autodispose.observers;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/** An observer that is aware of an auto-dispose {@link Observer} scope. */
public interface ScopedObserver<T> extends Observer<T>, Disposable {

  /**
   * Returns the delegate observer for this scoped observer.
   *
   * <p>The scope used to determine when this observer should be canceled is not exposed.
   */
  Observer<? super T> delegate();
}
