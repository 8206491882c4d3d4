package autodispose.android;

import android.support.annotation.Nullable;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.BooleanSupplier;

/** Plugin hooks for overriding the main thread check. */
public final class AutoDisposePlugins {
  /** Prevent instance creation with a private constructor. */
  private AutoDisposePlugins() {
  }

  /**
   * Volatile, so a checker set on one thread is seen by checkWith on another. Null means the
   * caller's default is used.
   */
  @Nullable
  private static volatile BooleanSupplier checker;
  /**
   * Only lock() in this class writes it. Once true, setChecker and reset throw
   * IllegalStateException.
   */
  volatile static boolean locked;

  /**
   * Returns true if the plugins are locked and can't be changed anymore.
   * @return true if the plugins are locked and can't be changed anymore
   */
  public static boolean isLocked() {
    return locked;
  }

  /** Locks the plugins to prevent further changes. */
  public static void lock() {
    locked = true;
  }

  /**
   * Runs any assigned checker, or falls back to a default checker.
   *
   * @param defaultChecker default checker
   * @return the result of the checker that was run
   */
  public static boolean checkWith(BooleanSupplier defaultChecker) {
    if (defaultChecker == null) {
      throw new NullPointerException("defaultChecker == null");
    }

    // Read once into a local so a concurrent setChecker cannot change it between the null test and
    // the call.
    BooleanSupplier c = checker;
    try {
      if (c == null) {
        return defaultChecker.getAsBoolean();
      }
      return c.getAsBoolean();
    } catch (Exception e) {
      // Checked exceptions from getAsBoolean are rethrown unchecked through Exceptions.propagate.
      throw Exceptions.propagate(e);
    }
  }

  /**
   * Sets the handler that will check main thread state to determine if operations can be performed.
   * Only allowed if the plugins are not yet locked. Specify {@code null} to reset it to default.
   *
   * @param checker the checker to set
   */
  public static void setChecker(@Nullable BooleanSupplier checker) {
    if (locked) {
      throw new IllegalStateException("Plugins can't be changed anymore");
    }
    AutoDisposePlugins.checker = checker;
  }

  /**
   * Resets the checker to the default by calling {@link #setChecker(BooleanSupplier)} with null.
   */
  public static void reset() {
    // Goes through setChecker, so this also throws once the plugins are locked.
    setChecker(null);
  }
}
