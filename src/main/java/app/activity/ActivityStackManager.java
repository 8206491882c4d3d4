/*
 * Keeps a process-wide stack of live activities and answers questions about this app's process
 * state through ActivityManager. Callers add activities with pushActivity; the finish methods take
 * entries off the stack and call finish on them, while removeActivityFromStack only takes the
 * entry off. The stack is static, so every method works on the same list no matter which reference
 * is used. Most of the static queries find this package's entry in getRunningAppProcesses and
 * compare its importance with an ActivityManager constant. restartApp finishes every tracked
 * activity before asking the system to restart the package.
 */
package app.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class ActivityStackManager {

	/**
	 * Created lazily under lock by getInstance; it holds no state of its own, because the stack is
	 * static.
	 */
	private static ActivityStackManager instance;
	/**
	 * Created when the class is loaded, so it is never null.
	 */
	private static Stack<Activity> activityStack = new Stack<Activity>();

	private ActivityStackManager() {

	}

	/**
	 * Monitor for getInstance, pushActivity, finishCurrentActivity and getCurrentActivity; the
	 * methods declared synchronized lock on the instance or the class instead.
	 */
	static final Object lock = new Object();

	public static ActivityStackManager getInstance() {
		synchronized (lock) {
			if (instance == null)
				instance = new ActivityStackManager();

			return instance;
		}
	}

	/**
	 * Returns true only when a process named after the package has exactly IMPORTANCE_FOREGROUND,
	 * and false when the system returns no process list.
	 */
	public static synchronized boolean isAppInForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(
				Context.ACTIVITY_SERVICE);
		String packageName = context.getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
		if (appProcesses == null)
			return false;

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}

		return false;
	}

	// 应用是否处于后台缓存状态
	public static boolean isAppCached(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		// Stops at the first process whose name matches the package: it returns true if that
		// process is IMPORTANCE_CACHED and false otherwise, without looking at later entries.
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED) {
					return true;
				}else {
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * 判断一个activity是否在运行中
	 */
	public static boolean isActivityRunning(Context context, Class<?> className) {
		Intent intent = new Intent(context, className);
		// resolveActivity gives null when no activity for the class is declared, and the method
		// then returns false without querying tasks.
		ComponentName cmpName = intent.resolveActivity(context.getPackageManager());
		if (cmpName != null) { // 说明系统中存在这个activity
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Only up to 10 running tasks are checked, and a match needs the class to be the base
			// activity of a task, not just somewhere inside it.
			List<ActivityManager.RunningTaskInfo> taskInfoList = activityManager.getRunningTasks(10);
			for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
				if (taskInfo.baseActivity.equals(cmpName)) { // 说明它已经启动了
					return true; // 找到任务栈，说明在运行中
				}
			}
		}
		return false;
	}

	// 应用是否处于运行状态
	public static boolean isAppInService(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// Matches only the exact IMPORTANCE_SERVICE level, so a foreground or cached process
			// gives false.
			if (appProcess.processName.equals(context.getPackageName()) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
				return true;
			}
		}
		return false;
	}

	// 应用是否处于后台模式
	public static boolean isAppInBackground(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// Any importance at or above IMPORTANCE_BACKGROUND counts, because larger importance
			// values mean the process is further from the user.
			if (appProcess.processName.equals(context.getPackageName()) && appProcess.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
				return true;
			}
		}
		return false;
	}


	/**
	 * autoRestart must not be null, since the ! tests unbox it. When it is false, System.exit(0)
	 * ends the process whether or not the steps threw. When it is true, exceptions are swallowed
	 * and the process keeps running.
	 */
	public void restartApp(Context context, Boolean autoRestart) {
		try {
			finishAllActivities(); // 杀掉所有ACTIVITY
			ActivityManager activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			activityMgr.restartPackage(context.getPackageName());
		} catch (Exception e) {
			if (!autoRestart) {
				System.exit(0);
			}
		} finally {
			if (!autoRestart) {
				System.exit(0);
			}
		}
	}

	/**
	 * Appends to the top of the stack. Pushing the same activity twice stores two entries, and
	 * finishActivity later drops only one of them.
	 */
	public void pushActivity(Activity activity) {
		synchronized (lock) {
			if (activityStack == null)
				activityStack = new Stack<Activity>();

			activityStack.add(activity);
		}
	}

	/**
	 * Compares exact runtime classes, so subclasses of clazz are not matched. Entries are removed
	 * through the iterator so that the loop keeps running while the stack shrinks.
	 */
	public synchronized void finishActivitiesOfClass(Class<?> clazz) {
		Iterator<Activity> iter = activityStack.iterator();
		while (iter.hasNext()) {
			Activity activity = iter.next();
			if (activity.getClass().equals(clazz)) {

				removeActivity(iter, activity);
			}
		}
	}

	/**
	 * iter must be the iterator that just returned activity from next(), because Iterator.remove
	 * drops that last-returned element. A null activity is left on the stack.
	 */
	public synchronized void removeActivity(Iterator<Activity> iter, Activity activity) {
		if (activity != null) {
			iter.remove();
			activity.finish();

		}
	}

	public synchronized void finishAllActivities() {
		Iterator<Activity> iter = activityStack.iterator();
		while (iter.hasNext()) {
			Activity activity = iter.next();
			removeActivity(iter, activity);
		}
		// Clears whatever the loop left behind, which can only be null entries, since
		// removeActivity skips those.
		activityStack.clear();
	}

	public void finishCurrentActivity() {
		synchronized (lock) {
			// lastElement throws NoSuchElementException on an empty stack, so at least one
			// activity must have been pushed.
			Activity act = activityStack.lastElement();
			finishActivity(act);
		}
	}

	public int getActivityCount() {
		return activityStack.size();
	}


	/**
	 * Stack.remove(Object) drops only the first equal entry, and finish is still called when the
	 * activity was not on the stack.
	 */
	private void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			activity.finish();
		}
	}

	/**
	 * 返回栈顶的活动实例
	 */
	public Activity getCurrentActivity() {

		synchronized (lock) {
			return activityStack.lastElement();
		}
	}

	/**
	 * Scans the whole stack even after a match, using the same exact-class comparison as
	 * finishActivitiesOfClass.
	 */
	public boolean hasActivityOfClass(Class<?> clazz) {
		boolean hasActivity = false;
		Iterator<Activity> iterator = activityStack.iterator();
		while (iterator.hasNext()) {
			Activity activity = iterator.next();
			if (activity.getClass().equals(clazz)) {
				hasActivity = true;
			}
		}
		return hasActivity;
	}


	/**
	 * Unlike finishActivity, this does not call finish, so the activity's lifecycle is left alone.
	 */
	public synchronized void removeActivityFromStack(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
		}
	}
}
