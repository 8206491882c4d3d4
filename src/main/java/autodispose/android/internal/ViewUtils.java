/*
 * Helpers for view attachment and main-thread checks; isMainThread defers to
 * AutoDisposePlugins.checkWith, so a checker set there replaces the default Looper comparison.
 */
package autodispose.android.internal;

import static android.support.annotation.RestrictTo.Scope.LIBRARY_GROUP;

import android.os.Build;
import android.os.Looper;
import android.support.annotation.RestrictTo;
import android.view.View;

import autodispose.android.AutoDisposePlugins;
import io.reactivex.functions.BooleanSupplier;

@RestrictTo(LIBRARY_GROUP)
public class ViewUtils {

  private static final BooleanSupplier mainThreadChecker = new BooleanSupplier() {
    @Override
    public boolean getAsBoolean() {
      return Looper.myLooper() == Looper.getMainLooper();
    }
  };

  private ViewUtils() {
  }

  public static boolean isAttached(View view) {
    //noinspection SimplifiableIfStatement
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      return view.isAttachedToWindow() || view.getWindowToken() != null;
    }
    return view.getWindowToken() != null;
  }

  public static boolean isMainThread() {
    return AutoDisposePlugins.checkWith(mainThreadChecker);
  }
}
