package autodispose.android;

import static android.support.annotation.RestrictTo.Scope.LIBRARY;

import android.support.annotation.RestrictTo;

/**
 * Represents emitted elements for a View's attached/detached states.
 */
@RestrictTo(LIBRARY)
enum ViewEvent {
  /**
   * Values emitted by ViewAttachObservable. ViewScopeProvider treats DETACH as the end of an
   * ATTACH scope.
   */
  ATTACH,
  DETACH
}
