/*
 * Combines a text field, a suggestion list and a confirm button, inflated from one layout, into a
 * filterable picker. setAdapter must come first: it gives the list its rows and supplies the
 * Filter. Each text change runs that filter and switches the button between a disabled cancel
 * state and an active search state. Tapping a row copies its text into the field, and tapping the
 * button hands the current text to the registered listener.
 */
package com.alvino.tool.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alvino.R;

/**
 * 类描述：自定义可下拉选择的自动补全控件
 */
public class CustomAutoCompleteView extends LinearLayout {

    /**
     * Set only after initView returns; MyWatcher reads it on later text changes to load the cancel
     * label.
     */
    private Context mContext;
    /**
     * 输入框
     */
    private EditText autoCompleteTextView;

    private ListView listView;

    /**
     * 适配器
     */
    private ListAdapter mAdapter;

    /**
     * 过滤器
     */
    private Filter mFilter;

    /**
     * 底部按钮
     */
    private Button confirmBtn;

    /**
     * 当前输入值被选中的监听
     */
    private onValueSelectedListener valueSelectedListener;

    public CustomAutoCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        this.mContext = context;
    }

    public CustomAutoCompleteView(Context context) {
        super(context);
        initView(context);
        this.mContext = context;
    }

    @SuppressLint("InflateParams")
    private void initView(Context context) {
        // The view is inflated with no parent and then added as a child, so its match-parent
        // params are set here by hand.
        View view = LayoutInflater.from(context).inflate(R.layout.view_custom, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        autoCompleteTextView = (EditText) view.findViewById(R.id.custom_auto_complete_tv);
        listView = (ListView) view.findViewById(R.id.custom_auto_complete_listview);
        autoCompleteTextView.addTextChangedListener(new MyWatcher());
        confirmBtn = (Button) view.findViewById(R.id.custom_auto_complete_confirm_btn);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                // Row taps need setAdapter to have run first, since both mAdapter and mFilter come
                // from it. Setting the text here also fires MyWatcher, so the list refilters to
                // the chosen value.
                Object selectedItem = mAdapter.getItem(position);
                CharSequence str = mFilter.convertResultToString(selectedItem);
                autoCompleteTextView.setText(str);
            }
        });

        MyClickListener l = new MyClickListener();
        confirmBtn.setOnClickListener(l);
        addView(view);
    }


    /**
     * Returns true whatever has been typed, so no text is too short to filter.
     */
    public boolean enoughToFilter() {
        return true;
    }


    /**
     * The type bound forces one object to be both the list adapter and the Filterable source, so
     * filtered results appear in the same list the user taps.
     */
    public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
        mAdapter = adapter;
        listView.setAdapter(adapter);
        mFilter = ((Filterable) adapter).getFilter();
    }

    /**
     * 设置显示状况
     *
     * @param visibility 【0：显示，8：隐藏】
     */
    public void setItemVisibility(int visibility) {
        // Only VISIBLE and GONE are applied; any other value, such as INVISIBLE, leaves the list
        // as it is.
        if (visibility == View.VISIBLE) {
            this.listView.setVisibility(View.VISIBLE);
        } else if (visibility == View.GONE) {
            this.listView.setVisibility(View.GONE);
        }
    }

    /**
     * 获取当前显示情况
     *
     * @return {@link View#VISIBLE  View#GONE}
     */
    public int getItemVisibility() {
        return this.listView.getVisibility();
    }


    public void setInitValue(CharSequence value) {
        autoCompleteTextView.setText(value);
    }

    private class MyWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Before setAdapter there is no filter, so typing only updates the button.
            if (mFilter != null) {
                mFilter.filter(autoCompleteTextView.getText());
            }
            // With empty text the button shows the cancel string, looks pressed and cannot be
            // clicked; with any text it reads 搜索 and can be clicked again.
            if (s.length() == 0) {
                confirmBtn.setText(mContext.getString(R.string.text_cancel));
                confirmBtn.setPressed(true);
                confirmBtn.setClickable(false);
            } else {
                confirmBtn.setPressed(false);
                confirmBtn.setText("搜索");
                confirmBtn.setClickable(true);
            }
        }
    }

    public interface onValueSelectedListener {
        void onValueSelected(String value);
    }

    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Only the confirm button's id acts; the text is passed as typed, with no check
            // against the list items.
            switch (v.getId()) {
                case R.id.custom_auto_complete_confirm_btn:
                    if (valueSelectedListener != null) {
                        valueSelectedListener.onValueSelected(autoCompleteTextView.getText().toString());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Pass null to stop callbacks; the click handler checks for null before calling.
     */
    public void setOnValueSelectedListener(onValueSelectedListener listener) {
        this.valueSelectedListener = listener;

    }


}
