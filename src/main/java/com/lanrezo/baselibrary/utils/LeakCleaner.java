/*
 * Releases references held by an Activity being torn down, so the Activity can be garbage
 * collected. clearActivity runs the steps in order: it drops the window background and strips
 * backgrounds and images from the whole content tree. It then detaches the content views and nulls
 * the Activity's own instance fields, dismissing any showing Dialog or PopupWindow first. Last, it
 * clears InputMethodManager fields that still point at this Activity's views. Afterwards the
 * Activity's fields are null, so the Activity must run no more code that reads them.
 */
package com.lanrezo.baselibrary.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class LeakCleaner {
    public static void clearActivity(Activity activity) {
        if (activity != null) {
            activity.getWindow().setBackgroundDrawable(null); //背景
            ViewGroup contentContainer = activity.findViewById(android.R.id.content);
            // recycleView accepts null, since the background check and the instanceof tests are
            // all false for null.
            recycleView(contentContainer);
            if (contentContainer != null) {
                contentContainer.removeAllViews();
            }
            clearActivityFields(activity);
            fixInputMethodLeak(activity);
        }
    }

    /**
     * 输入法处理的内存泄漏
     */
    private static void fixInputMethodLeak(Context destContext) {
        if (destContext == null)
            return;
        InputMethodManager imm = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null)
            return;
        // Reads every field declared by the manager's runtime class through reflection, forcing
        // access before each read.
        Field[] declaredFields = imm.getClass().getDeclaredFields();
        if (declaredFields == null)
            return;
        for (Field field : declaredFields) {
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }
            try {
                Object value = field.get(imm);
                if (value != null && value instanceof View) {
                    View view = (View) value;
                    // Only views whose context is this exact object are cleared; views belonging
                    // to other contexts stay in place.
                    if (view.getContext() == destContext) {
                        field.set(imm, null);
                        LogUtils.logDebug("Recycler", "fixInputMethodManagerLeak , context is suitable, field = " + field.getName() + " leak dest_context=" + destContext);
                    }
                }
            } catch (IllegalAccessException e) {
                LogUtils.logError("Recycler", e.getMessage());
            }
        }
    }

    /**
     * 对当前View和其子View进行解除绑定
     */
    private static void recycleView(View view) {
        if (view != null && view.getBackground() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // setBackground exists from JELLY_BEAN on; older versions use
                // setBackgroundDrawable.
                view.setBackground(null); //背景
            } else {
                view.setBackgroundDrawable(null);// 背景
            }
        }

        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null); //主要是这句，释放imgView的图片引用
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int size = group.getChildCount();
            // Depth-first: each child's whole subtree is cleared before the next child.
            for (int i = 0; i < size; ++i) {
                recycleView(group.getChildAt(i));
            }
        }
    }

    /**
     * 清除Activity属性对应的对象引用
     */
    private static void clearActivityFields(Activity activity) {
        if (activity != null) {
            // getDeclaredFields covers only fields of the concrete class, not those declared in
            // its superclasses.
            Field[] fields = activity.getClass().getDeclaredFields();
            if (fields == null) {
                return;
            }
            for (Field field : fields) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                try {
                    // Boxed primitives are skipped because a primitive field cannot be set to
                    // null. A null value passes the checks and is set to null again.
                    Object value = field.get(activity);
                    //基本类型跳过,也可根据需求再过滤特定的类型
                    if (value instanceof Byte ||
                            value instanceof Short ||
                            value instanceof Integer ||
                            value instanceof Long ||
                            value instanceof Float ||
                            value instanceof Double ||
                            value instanceof Character ||
                            value instanceof Boolean) {
                        continue;
                    }
                    if (value instanceof Dialog) {//特定类型额外处理
                        // The dialog or popup is dismissed while still reachable, before its field
                        // is nulled below.
                        if (((Dialog) value).isShowing()) {
                            //弹窗在activity销毁时，未消失。。
                            ((Dialog) value).dismiss();
                        }
                    }
                    if (value instanceof PopupWindow) {//特定类型额外处理
                        if (((PopupWindow) value).isShowing()) {
                            //有可能popwindow弹出时泄露
                            ((PopupWindow) value).dismiss();
                        }
                    }
                    field.set(activity, null);
                } catch (IllegalAccessException e) {
                    LogUtils.logError("Recycler", e.getMessage());
                }
            }
        }
    }
}
