/*
 * Defines the lifecycle contract that AutoDisposeConverter.resolve reads, and adapts it to
 * ScopeProvider's Completable form.
 */
package autodispose;

import com.uber.autodispose.ScopeProvider;

import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * A scope made of lifecycle events: the scope opened by the current event ends when the event that
 * correspondingEvents maps it to is emitted. As a ScopeProvider it can be handed to AutoDispose.
 */
public interface LifecycleScopeProvider<E> extends ScopeProvider {

  /** The lifecycle events, as they happen. */
  Observable<E> lifecycle();

  /** Maps an event to the event that ends its scope; throws OutsideScopeException if none. */
  Function<E, E> correspondingEvents();

  /** The last event seen, or null before the lifecycle has started. */
  E currentEvent();

  @Override
  default CompletableSource requestScope() {
    // ignoreElement completes when the resolved Maybe emits or completes, and passes on its
    // errors, such as OutsideScopeException.
    return AutoDisposeConverter.resolve(this).ignoreElement();
  }
}
