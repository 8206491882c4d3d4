package autodispose.android;

import android.view.View;

import autodispose.LifecycleScopeProvider;
import autodispose.OutsideScopeException;
import autodispose.android.internal.ViewUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * A {@link LifecycleScopeProvider} for {@link View}s. This works independent of
 * an Activity or Fragment and instead uses the view's own window attachment
 * state for lifecycle events.
 */
public class ViewScopeProvider implements LifecycleScopeProvider<ViewEvent> {

  /**
   * Shared and stateless. Binding while ATTACH ends the scope at DETACH; binding from any other
   * event throws OutsideScopeException.
   */
  private static final Function<ViewEvent, ViewEvent> eventMapper =
      new Function<ViewEvent, ViewEvent>() {
        @Override public ViewEvent apply(ViewEvent viewEvent)
            throws Exception {
          switch (viewEvent) {
            case ATTACH:
              return ViewEvent.DETACH;
            default:
              throw new OutsideScopeException("View is detached!");
          }
        }
      };

  private final View view;
  private final Observable<ViewEvent> lifecycleEvents;

  private ViewScopeProvider(View view) {
    this.view = view;
    // One observable per provider. Each subscription to it registers its own attach listener.
    this.lifecycleEvents = new ViewAttachObservable(view);
  }

  /**
   * A factory method for creating a new instance with the provided view.
   *
   * @param view the view that we are running lifecycle binding for
   * @return a new ViewScopeProvider
   */
  public static LifecycleScopeProvider<ViewEvent> create(View view) {
    // A null view fails here, at creation, rather than on first subscription.
    if (view == null) {
      throw new NullPointerException("view == null");
    }
    return new ViewScopeProvider(view);
  }

  @Override
  public Function<ViewEvent, ViewEvent> correspondingEvents() {
    return eventMapper;
  }

  @Override
  public Observable<ViewEvent> lifecycle() {
    return lifecycleEvents;
  }

  @Override
  public ViewEvent currentEvent() {
    // Reads the live attach state on each call, not the last emitted event.
    return ViewUtils.isAttached(view) ? ViewEvent.ATTACH : ViewEvent.DETACH;
  }
}
