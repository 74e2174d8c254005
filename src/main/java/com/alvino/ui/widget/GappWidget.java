/*
 * Renders a list of NewItemBean entries as a collapsible card. Each entry becomes a row from
 * Utils_CustomView followed by a divider, with at most three rows until the move control expands
 * it to all. Construction inflates the layout and wires three controls. Move toggles the expanded
 * state and the arrow icon, delete asks for confirmation and then passes this widget to
 * WidgetDeleteInterface, and edit passes it to WidgetInterface. setWidgetData swaps the list and
 * returns to the collapsed state, and each rebuild ends with customViewUtils.setDisable().
 */
package com.alvino.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alvino.R;
import com.alvino.model.NewItemBean;
import com.alvino.ui.gapp.Utils_CustomView;
import com.alvino.utils.MyDialogTool;

import java.util.List;

public class GappWidget extends LinearLayout {

	public Context context;
	public List<NewItemBean> item;
	private Utils_CustomView customViewUtils;
	public View widget;
	public LinearLayout gapp_layout;
	public RelativeLayout editLayout,deleteLayout,moveLayout;
	private WidgetInterface widgetInterface;
	private WidgetDeleteInterface deleter;
	private ImageView imageView;
	/**
	 * Holds 3 while collapsed and item.size() while expanded, and expanded records which state is
	 * current.
	 */
	private int length = 0;//长度为3和Item.size()之间转换
	private boolean expanded = false;
	
	public GappWidget(Context context, List<NewItemBean> item,WidgetInterface widgetInterface,WidgetDeleteInterface deleter) {
		super(context);
		this.item = item;
		this.context = context;
		this.customViewUtils = new Utils_CustomView(context);
		this.deleter = deleter;
		this.widgetInterface = widgetInterface;
		// item must be non-null here, since getView reads its size.
		getView();
	}
	
	
	
	public void getView() {
		widget = LayoutInflater.from(getContext()).inflate(R.layout.widget_gapp_salve, null);
		gapp_layout = (LinearLayout) widget.findViewById(R.id.gapp_layout);
		editLayout = (RelativeLayout) widget.findViewById(R.id.editLayout);
		deleteLayout = (RelativeLayout) widget.findViewById(R.id.deleteLayout);
		moveLayout = (RelativeLayout) widget.findViewById(R.id.moveLayout);
		imageView = (ImageView) widget.findViewById(R.id.gapp_move);
		length = 3;
		getGappView(length);
		moveLayout.setOnClickListener(moveClickListener);
		deleteLayout.setOnClickListener(deleteClickListener);
		editLayout.setOnClickListener(editClickListener);
		addView(widget);
	}
	
	public void getGappView(int length) {
		// Clamps to the list size; two items with length 3 give two rows, which means four
		// children counting the dividers. Rows are appended without clearing, so later callers
		// clear gapp_layout first.
		if(item.size()<length){
			length = item.size();
		}
		for (int i = 0; i < length; i++) {
			gapp_layout.addView(customViewUtils.createColumn(item.get(i)));
			gapp_layout.addView(customViewUtils.createLineView());
		}
		customViewUtils.setDisable();
	}
	
	View.OnClickListener moveClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Cleared first so the rebuilt rows do not stack on top of the old ones.
			gapp_layout.removeAllViews();
			if(!expanded){
				expanded = true;
				length = item.size();
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.gapp_up));
				for (int i = 0; i < item.size(); i++) {
					gapp_layout.addView(customViewUtils.createColumn(item.get(i)));
					gapp_layout.addView(customViewUtils.createLineView());
				}
				customViewUtils.setDisable();
			}else{
				expanded = false;
				length = 3;
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.gapp_down));
				// Also bounded by item.size() so lists shorter than three do not index past the
				// end.
				for (int i = 0; i < length && i < item.size(); i++) {
					gapp_layout.addView(customViewUtils.createColumn(item.get(i)));
					gapp_layout.addView(customViewUtils.createLineView());
				}
				customViewUtils.setDisable();
			}
		}
	};
	
	View.OnClickListener deleteClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Deletion happens only on confirmation; cancelling leaves the widget untouched.
			MyDialogTool.showCustomDialog(getContext(), "是否删除？", new MyDialogTool.DialogCallBack() {
				@Override
				public void setOnConfrimListener() {
					deleter.deleteWidget(GappWidget.this);
				}
				
				@Override
				public void setOnCancelListener() {
				}
			});
		}
	};
	
	View.OnClickListener editClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			widgetInterface.getEditWidget(GappWidget.this);
		}
	};
	
	public interface WidgetDeleteInterface{
		void deleteWidget(GappWidget widget);
	}

	public void setWidgetData(List<NewItemBean> item2) {
		// Replaces the list reference and resets the widget to the collapsed three-row view with
		// the down arrow.
		item = item2;
		gapp_layout.removeAllViews();
		length = 3;
		expanded = false;
		imageView.setImageDrawable(getResources().getDrawable(R.drawable.gapp_down));
		getGappView(length);
	}
	
	public interface WidgetInterface{
		void getEditWidget(GappWidget widget);
	}
}
