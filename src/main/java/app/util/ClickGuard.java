/*
 * Rate-limits actions with one timestamp shared by all callers.
 */
package app.util;

public class ClickGuard {

    private static long lastCheckTime;

    public synchronized static boolean isThrottled(long spaceTime) {
        long nowTime = System.currentTimeMillis();
        // A throttled call keeps the old timestamp. With spaceTime 500, calls at t, t+300 and
        // t+600 return false, true and false.
        if (nowTime - lastCheckTime < spaceTime) return true;
        lastCheckTime = nowTime;
        return false;
    }

}
