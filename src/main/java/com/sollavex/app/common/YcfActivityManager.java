/*
 * Keeps a static stack of weak references to activities so code without an Activity at hand, such
 * as UpdateUtils, can reach the topmost screen. pushActivity appends to the top, popActivity
 * removes the newest entry for the given instance, and currentActivity reads the top entry. The
 * result can be null when the list is empty or the top activity has been garbage-collected, and
 * the list is created on the first push.
 */
package com.sollavex.app.common;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class YcfActivityManager {
	private static List<WeakReference<Activity>> activityStack=null;
	private static YcfActivityManager activityManager = new YcfActivityManager();
	private YcfActivityManager(){}
	
	public static YcfActivityManager getInstance(){
		return activityManager;
	}
	
	public void popActivity(Activity activity){
		if (activity==null || activityStack == null)
			return;
		int size = activityStack.size();
		int targetIndex = -1;
		// Searches from the top so the most recent entry for that instance is removed; cleared
		// references are skipped and left in the list.
		for (int i = size-1; i >= 0; i--) {
			Activity perActivity = activityStack.get(i).get();
			if (perActivity != null && activity==perActivity) {
				targetIndex = i;
				break;
			}
		}
		if (targetIndex != -1) {
			activityStack.remove(targetIndex);
		}
	}
	
	public Activity currentActivity(){
		WeakReference<Activity> activity=null;
		if (activityStack!=null && activityStack.size()>0) {
			activity=activityStack.get(activityStack.size()-1);
		}
		return activity==null?null:activity.get();
	}
	
	public void pushActivity(Activity activity){
		WeakReference<Activity> weakReference = new WeakReference<Activity>(activity);
		if (activityStack==null) {
			activityStack = new ArrayList<WeakReference<Activity>>();
		}
		activityStack.add(weakReference);
	}
	
	public void clearAllActivity(){
		if (activityStack != null) {
			activityStack.clear();
		}
	}
}
