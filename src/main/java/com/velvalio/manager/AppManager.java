/*
 * Keeps a static stack of tracked activities and finishes them one at a time, all except one
 * class, or all at once; finishActivity both stops tracking an activity and finishes it.
 */
package com.velvalio.manager;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Activity 栈管理
 */
public class AppManager {
	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** 结束指定的 Activity and stop tracking it */
	public void finishActivity(Activity activity) {
		activityStack.remove(activity);
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}

	/** 结束除 cls 以外的所有 Activity */
	public void finishTopActivity(Class<?> cls) {
		// Matches are collected first because finishActivity removes entries from the stack being
		// looped over, which would otherwise throw ConcurrentModificationException.
		List<Activity> others = new ArrayList<Activity>();
		for (Activity activity : activityStack) {
			if (!activity.getClass().equals(cls)) {
				others.add(activity);
			}
		}
		for (Activity activity : others) {
			finishActivity(activity);
		}
	}

	/** 退出应用: finishes every tracked activity */
	public void AppExit(Context context) {
		// Loops over a copy because each finishActivity call removes an entry from activityStack.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			finishActivity(activity);
		}
	}
}
