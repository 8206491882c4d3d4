/*
 * Holds the Maybe that ends a converter's subscriptions. All three constructors funnel into the
 * Maybe constructor, which rejects null, and resolve turns a lifecycle provider into such a Maybe.
 */
package autodispose;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.functions.Predicate;

import java.util.concurrent.Callable;

/** Base of the converters: holds the scope, given directly, by a config or by a provider. */
public abstract class AutoDisposeConverter {

  private final Maybe<?> scope;

  protected AutoDisposeConverter(ScopeConfig config) {
    this(config.scope());
  }

  protected AutoDisposeConverter(Maybe<?> scope) {
    if (scope == null) {
      throw new NullPointerException("scope == null");
    }
    this.scope = scope;
  }

  protected AutoDisposeConverter(LifecycleScopeProvider<?> provider) {
    this(resolve(provider));
  }

  protected Maybe<?> scope() {
    return scope;
  }

  /**
   * The scope of a provider, worked out at subscription: it ends with the event that the current
   * one maps to (at once if that event is the current one). Fails with OutsideScopeException before
   * the lifecycle starts or when the mapping has no end event.
   */
  static <E> Maybe<E> resolve(final LifecycleScopeProvider<E> provider) {
    // defer reads the current event at each subscription, not when the converter is built.
    return Maybe.defer(new Callable<MaybeSource<E>>() {
      @Override
      public MaybeSource<E> call() throws Exception {
        E last = provider.currentEvent();
        if (last == null) {
          throw new OutsideScopeException("Lifecycle hasn't started yet");
        }
        // correspondingEvents may itself throw OutsideScopeException, which defer turns into an
        // error of the Maybe.
        final E end = provider.correspondingEvents().apply(last);
        // E.g. if the current event already is its own end event, the scope is over and the Maybe
        // emits at once.
        if (end.equals(last)) {
          return Maybe.just(end);
        }
        // If the lifecycle completes without the end event, firstElement completes empty, which
        // the scoped observers also treat as the end of the scope.
        return provider.lifecycle().filter(new Predicate<E>() {
          @Override
          public boolean test(E event) {
            return end.equals(event);
          }
        }).firstElement();
      }
    });
  }
}
