/*
 * Keeps at most one RadioButton checked among buttons nested at any depth below it. addView finds
 * the buttons and attaches one shared change listener. When the user checks a button, that
 * listener unchecks the old button and records the new id; check does the same from code. The
 * selection is tracked by view id and located again with findViewById.
 */
package com.lanrezo.baselibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 类似 RadioGroup 的容器，但 RadioButton 可以放在子布局里（任意层级）。
 * Checking one button unchecks the others and tells the listener. Buttons are found when a child
 * is added, so they must be inside the child by then, as they are when inflated from XML.
 */
public class FlowRadioGroup extends LinearLayout {
    /**
     * Id of the selected button, or View.NO_ID when none is selected.
     */
    private int checkedId = View.NO_ID;
    private OnCheckedChangeListener onCheckedChangeListener;
    /**
     * True while this class changes a button itself, so the callbacks that setChecked fires are
     * ignored instead of re-entering the selection logic.
     */
    private boolean protectFromCheckedChange = false;
    private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecks are ignored because the group performs them itself; only the newly checked
            // button drives the change.
            if (protectFromCheckedChange || !isChecked) {
                return;
            }
            protectFromCheckedChange = true;
            if (checkedId != View.NO_ID && checkedId != buttonView.getId()) {
                setCheckedStateForView(checkedId, false);
            }
            protectFromCheckedChange = false;
            // Called after the flag is cleared, so the listener sees a settled state with the old
            // button already unchecked.
            setCheckedId(buttonView.getId());
        }
    };

    public interface OnCheckedChangeListener {
        void onCheckedChanged(FlowRadioGroup group, int checkedId);
    }

    public FlowRadioGroup(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public FlowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 与 RadioGroup 一样默认竖直排列
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "orientation") == null) {
            setOrientation(VERTICAL);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    /**
     * 选中指定 id 的 RadioButton；View.NO_ID 清除选择
     */
    public void check(int id) {
        // Re-checking the current button does nothing and sends no event, while check(View.NO_ID)
        // always clears the selection and notifies.
        if (id != View.NO_ID && id == checkedId) {
            return;
        }
        if (checkedId != View.NO_ID) {
            setCheckedStateForView(checkedId, false);
        }
        if (id != View.NO_ID) {
            setCheckedStateForView(id, true);
        }
        setCheckedId(id);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        trackButtons(child);
        super.addView(child, index, params);
    }

    // Registers every RadioButton at or below view; a button checked in XML becomes the selection.
    private void trackButtons(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            // Every button needs an id, because the selection is stored by id and later found by
            // id.
            if (button.getId() == View.NO_ID) {
                button.setId(View.generateViewId());
            }
            // If XML marks several buttons checked, each later one unchecks the previous, so the
            // last one found wins; checkedId is set without calling the listener.
            if (button.isChecked()) {
                protectFromCheckedChange = true;
                if (checkedId != View.NO_ID) {
                    setCheckedStateForView(checkedId, false);
                }
                protectFromCheckedChange = false;
                checkedId = button.getId();
            }
            // This replaces any change listener that was set on the button itself.
            button.setOnCheckedChangeListener(childListener);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                trackButtons(group.getChildAt(i));
            }
        }
    }

    private void setCheckedStateForView(int viewId, boolean checked) {
        View view = findViewById(viewId);
        if (view instanceof RadioButton) {
            protectFromCheckedChange = true;
            ((RadioButton) view).setChecked(checked);
            protectFromCheckedChange = false;
        }
    }

    private void setCheckedId(int id) {
        checkedId = id;
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checkedId);
        }
    }
}
