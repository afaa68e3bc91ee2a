/*
 * Keeps weak references to live activities in creation order, so other code can find the topmost
 * or a specific activity without keeping it alive. The lifecycleCallbacks field pushes each
 * created activity onto activityStack, removes it on destroy, and records the latest resumed one.
 * The stack fills only after those callbacks are registered with the Application. getTopActivity
 * and getModelLibActivity read the stack through the shared static instance, which PermissionUtil
 * also uses.
 */
package app.common;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garvevo.revoscan.ui.activity.ModelLibActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Stack;

/**
 * 跟踪 Activity 的生命周期
 */
@SuppressWarnings("unused")
public final class ActivityTracker {

    public android.app.Application.ActivityLifecycleCallbacks lifecycleCallbacks = new android.app.Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(@NonNull Activity activity,
                @Nullable Bundle savedInstanceState) {
            // Any earlier entry for the same object is dropped first, so an activity appears at
            // most once and sits at the top right after creation.
            if (activity != null &&
                    !activityStack.isEmpty()) { // 移除已有的同一对象，再置于末尾
                Iterator<WeakReference<Activity>> iterator = activityStack.iterator();
                while (iterator.hasNext()) {
                    Activity object = iterator.next().get();
                    // Entries whose activity was already collected return null here and are
                    // skipped, not removed.
                    if (object != null && object == activity) {
                        iterator.remove();
                    }
                }
            }
            if (activity != null) {
                activityStack.add(new WeakReference<>(activity));
            }
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            // The entry is removed wherever it sits in the stack, not only at the top.
            if (activity != null &&
                    !activityStack.isEmpty()) { // 移除已销毁的对象
                Iterator<WeakReference<Activity>> iterator = activityStack.iterator();
                while (iterator.hasNext()) {
                    Activity object = iterator.next().get();
                    if (object != null && object == activity) {
                        iterator.remove();
                    }
                }
            }
        }


        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            // Overwritten on every resume and not cleared on pause or destroy, so it can point to
            // an activity that is no longer in front.
            resumedActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {}

        @Override
        public void onActivityPaused(@NonNull Activity activity) {}

        @Override
        public void onActivityStopped(@NonNull Activity activity) {}

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {}
    };

    public ActivityTracker() {
        new ArrayList<>();
    }

    public WeakReference<Activity> resumedActivity;

    public Stack<WeakReference<Activity>> activityStack = new Stack<>();

    /**
     * 获取顶部 Activity
     */
    public Activity getTopActivity() {
        Activity activity = null;
        if (!activityStack.empty()) {
            // The top entry's referent may already be collected, so the result can be null even
            // when the stack is non-empty.
            activity = (Activity)activityStack.lastElement().get();
        }
        return activity;
    }

    /**
     * 获取模型库Activity
     */
    @Nullable
    public Activity getModelLibActivity() {
        if (activityStack == null){
            return null;
        }
        if (!activityStack.empty()) {
            Stack<WeakReference<Activity>> tempStack = new Stack<>();
            tempStack.addAll(activityStack);
            // The copy is reversed so iteration runs from newest to oldest, leaving activityStack
            // itself untouched.
            Collections.reverse(tempStack);
            Activity modelLibActivity = null;
            for (WeakReference<Activity> activityWeakReference : tempStack) {
                Activity activity = activityWeakReference.get();
                // Matches the exact class only, so subclasses of ModelLibActivity are not found.
                if (activity != null && activity.getClass().equals(ModelLibActivity.class)) {
                    // The loop does not break, so each later match overwrites this one; with two
                    // model-library activities open, the one nearest the bottom of the stack is
                    // returned.
                    modelLibActivity = activity;
                }
            }
            if (modelLibActivity != null){
                return modelLibActivity;
            }
        }
        return null;
    }

    /**
     * 单一实例
     */
    public static ActivityTracker instance = new ActivityTracker();
    /**
     * Both names refer to the one tracker created when the class loads.
     */
    public static ActivityTracker INSTANCE = instance;

    /**
     * Base for lifecycle callbacks that need only created, started, resumed and stopped events;
     * the other three are final no-ops that subclasses cannot override.
     */
    public static abstract class ActivityCallbacksAdapter implements android.app.Application.ActivityLifecycleCallbacks {

        @Override
        public final void onActivityPaused(@NonNull Activity activity) {
        }

        @Override
        public final void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        }

        @Override
        public final void onActivityDestroyed(@NonNull Activity activity) {
        }
    }
}
