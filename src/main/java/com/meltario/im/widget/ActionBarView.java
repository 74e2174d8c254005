/*
 * A title bar that inflates a layout holding a back icon and a title, then applies the XML
 * attributes for title, background colour, back icon and back behaviour. The global bar colour
 * from ConstantUtil is applied after the XML background, so it wins whenever it is set. A tap on
 * back calls the listener if one is set. Otherwise it finishes the hosting activity, unless
 * isBackFinish is false or the context is not an Activity.
 */
package com.meltario.im.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltario.im.R;
import com.meltario.im.util.ConstantUtil;

/**
 * 标题栏：返回按钮和标题。属性content为标题，bankground为背景色，leftIcon为返回图标，
 * isBackFinish为没有设置监听时点返回是否关闭页面（默认是）
 */
public class ActionBarView extends FrameLayout {
    private final TextView mTitle;
    private final boolean mBackFinish;
    private OnClickListener mListener;

    public ActionBarView(Context context) {
        this(context, null);
    }

    public ActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout._layout_actionbar, this);
        mTitle = (TextView) findViewById(R.id.tv_content);
        ImageView back = (ImageView) findViewById(R.id.iv_back);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ActionBarView);
        // A missing content attribute gives null, which leaves the title empty.
        mTitle.setText(a.getString(R.styleable.ActionBarView_content));
        if (a.hasValue(R.styleable.ActionBarView_bankground)) {
            setBackgroundColor(a.getColor(R.styleable.ActionBarView_bankground, Color.TRANSPARENT));
        }
        if (a.hasValue(R.styleable.ActionBarView_leftIcon)) {
            back.setImageResource(a.getResourceId(R.styleable.ActionBarView_leftIcon, 0));
        }
        // Read once here; it only matters while no listener is set.
        mBackFinish = a.getBoolean(R.styleable.ActionBarView_isBackFinish, true);
        // The TypedArray must not be used after this; every attribute is read above.
        a.recycle();
        // 接入方通过JrmfInterface.setBaseActionBarColor设置的统一颜色
        setBarColor(ConstantUtil.BASE_BAR_COLOR);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A set listener replaces the default finish entirely; it must close the page
                // itself if that is wanted.
                if (mListener != null) {
                    mListener.back();
                } else if (mBackFinish && getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    /**
     * 点返回的回调，设置后不再自动关闭页面
     */
    public interface OnClickListener {
        void back();
    }

    /**
     * Takes the nested OnClickListener, so this overloads View's setOnClickListener rather than
     * overriding it; only the back icon uses it.
     */
    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * @param color 如"#FF0000"，为空时不改变
     */
    public void setBarColor(String color) {
        if (!TextUtils.isEmpty(color)) {
            // Color.parseColor throws IllegalArgumentException for text it cannot parse, such as
            // "#12345".
            setBackgroundColor(Color.parseColor(color));
        }
    }
}
