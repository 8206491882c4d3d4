package autodispose.observers;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

/** A completable observer that is aware of an auto-dispose {@link CompletableObserver} scope. */
public interface ScopedCompletableObserver extends CompletableObserver, Disposable {

  /**
   * Returns the delegate observer for this scoped observer.
   *
   * <p>The scope used to determine when this observer should be canceled is not exposed.
   */
  CompletableObserver delegate();
}
