/*
 * A flow layout that makes its compound-button children mutually exclusive. onViewAdded attaches
 * one shared listener to each such child and records a child that is already checked. When a
 * different button becomes checked, the listener unchecks the previously recorded button, which it
 * finds by id, and reports the new id to the group listener.
 */
package com.alvino.tool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

/**
 * 类描述：可换行排列的单选组，组内单选按钮互斥，选中变化时回调
 */
public class FNRadioGroup extends FlowLayout {
    /**
     * Id of the checked button, or NO_ID. The previous button is found again with findViewById, so
     * this depends on child ids.
     */
    private int mCheckedId = View.NO_ID;
    private OnCheckedChangeListener mListener;

    public FNRadioGroup(Context context) {
        super(context);
    }

    public FNRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(FNRadioGroup group, int checkedId);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof CompoundButton) {
            ((CompoundButton) child).setOnCheckedChangeListener(mChildListener);
            if (((CompoundButton) child).isChecked()) {
                // If several children arrive checked, the last one added is recorded, and none are
                // unchecked here.
                mCheckedId = child.getId();
            }
        }
    }

    private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // Uncheck events are ignored, and so is a re-check of the current button. This also
            // makes the nested callback fired by setChecked(false) below return at once.
            if (!isChecked || button.getId() == mCheckedId) {
                return;
            }
            // 取消之前选中的按钮
            View old = mCheckedId == View.NO_ID ? null : findViewById(mCheckedId);
            // Updated before the old button is unchecked, so the id reported to the listener is
            // the new one.
            mCheckedId = button.getId();
            if (old instanceof CompoundButton) {
                ((CompoundButton) old).setChecked(false);
            }
            if (mListener != null) {
                mListener.onCheckedChanged(FNRadioGroup.this, mCheckedId);
            }
        }
    };
}
