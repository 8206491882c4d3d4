package autodispose.observers;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

/** A single observer that is aware of an auto-dispose {@link SingleObserver} scope. */
public interface ScopedSingleObserver<T> extends SingleObserver<T>, Disposable {

  /**
   * Returns the delegate observer for this scoped observer.
   *
   * <p>The scope used to determine when this observer should be canceled is not exposed.
   */
  SingleObserver<? super T> delegate();
}
