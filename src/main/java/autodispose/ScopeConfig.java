/*
 * Immutable holder of a non-null scope Maybe; the null check fails at construction rather than at
 * subscription.
 */
package autodispose;

import io.reactivex.Maybe;

/** The scope a converter binds to: a Maybe whose emission or completion ends it. */
public final class ScopeConfig {

  private final Maybe<?> scope;

  public ScopeConfig(Maybe<?> scope) {
    if (scope == null) {
      throw new NullPointerException("scope == null");
    }
    this.scope = scope;
  }

  public Maybe<?> scope() {
    return scope;
  }
}
