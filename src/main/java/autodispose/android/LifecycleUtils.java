/*
 * A holder type with no members; its private constructor blocks instances.
 */
package autodispose.android;

public final class LifecycleUtils {

    private LifecycleUtils() { } // No instances
}
