package autodispose.observers;

import io.reactivex.FlowableSubscriber;
import io.reactivex.disposables.Disposable;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/** A subscriber that is aware of an auto-dispose {@link Subscriber} scope. */
public interface ScopedSubscriber<T> extends FlowableSubscriber<T>, Subscription, Disposable {

  /**
   * Returns the delegate observer for this scoped observer/subscriber.
   *
   * <p>The scope used to determine when this observer/subscriber should be signaled canceled is not
   * exposed.
   */
  Subscriber<? super T> delegate();
}
