/*
 * Keeps one shared list of activities so they can be finished together or the whole process ended.
 * BaseActivity adds each activity on create and removes it on destroy. finishAll walks the list in
 * insertion order, and exitApp runs it before killing the process.
 */
package com.lanrezo.baselibrary.commom.act;

import android.app.Activity;

import com.lanrezo.baselibrary.utils.LogUtils;

import java.util.LinkedList;

public class ActivityCollector {
    private LinkedList<Activity> activities;

    private static ActivityCollector instance = new ActivityCollector();

    private ActivityCollector() {
        activities = new LinkedList<>();
    }

    public static ActivityCollector getInstance() {
        if (instance == null) {
            synchronized (ActivityCollector.class) {
                if (instance == null) {
                    return new ActivityCollector();
                }
            }
            return instance;
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * Stops at the first finish that throws, logging it and leaving later activities running.
     * Finishing does not shrink the list; entries leave only through removeActivity.
     */
    public void finishAll() {
        for (Activity act : activities) {
            try {
                act.finish();
            } catch (Exception e) {
                LogUtils.logError("ActivityManager", "Destroy all activity error,message :" + e.getMessage());
                break;
            }
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void exitApp() {
        finishAll();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
