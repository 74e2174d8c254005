/*
 * Inflates a summary layout with a title row, up to six tappable figure cells and a column chart,
 * all filled from a fastjson object. The constructor stores the object and calls getView. getView
 * binds the views, registers this class as click listener, runs setData and adds the inflated
 * layout as a child. setData walks the "data_info" "data" array: every entry's "num" and "desc"
 * feed a chart column, and the first six also fill a text cell whose tag holds the entry's array
 * index. onClick reads that index back to find the entry's "gapp_id", and generateDefaultData
 * draws the chart from the collected values.
 */
package com.alvino.ui.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.UtilsTool;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.view.ColumnChartView;

public class SaleWidget extends LinearLayout implements View.OnClickListener {
	/**
	 * Root of the inflated layout; every view lookup below goes through it.
	 */
	private View SaleWidget;
	private com.alibaba.fastjson.JSONObject object;
	private ImageView title_im;
	private TextView title_tv;
	private TextView nodata;

	private LinearLayout salewidget_ll;
	private TextView salewidget_time;
	private TextView h1_tv1;
	private TextView h1_tv2;

	private RelativeLayout h2_v1;
	private TextView h2_v1_tv1;
	private TextView h2_v1_tv2;

	private RelativeLayout h2_v2;
	private TextView h2_v2_tv1;
	private TextView h2_v2_tv2;

	private RelativeLayout h2_v3;
	private TextView h2_v3_tv1;
	private TextView h2_v3_tv2;

	private RelativeLayout h2_v4;
	private TextView h2_v4_tv1;
	private TextView h2_v4_tv2;

	private ColumnChartView mChartView;

	public SaleWidget(Context context, com.alibaba.fastjson.JSONObject mObject) {
		super(context);
		object = mObject;
		getView();
	}

	public void getView() {

		// Inflated without a parent, so the root's XML layout params are not applied; addView at
		// the end attaches it with default params.
		SaleWidget = LayoutInflater.from(getContext()).inflate(
				R.layout.widget_apphub_sale, null);
		title_im = (ImageView) SaleWidget.findViewById(R.id.image);
		title_tv = (TextView) SaleWidget.findViewById(R.id.title);
		// The more button is always hidden in this widget.
		SaleWidget.findViewById(R.id.more).setVisibility(View.GONE);
		nodata = (TextView) this.SaleWidget.findViewById(R.id.nodata);

		salewidget_ll = (LinearLayout) this.SaleWidget
				.findViewById(R.id.widget_sale_ll);
		salewidget_time = (TextView) this.SaleWidget
				.findViewById(R.id.widget_sale_time);

		h1_tv1 = (TextView) this.SaleWidget
				.findViewById(R.id.widget_sale_h1_tv1);
		h1_tv2 = (TextView) this.SaleWidget
				.findViewById(R.id.widget_sale_h1_tv2);

		h2_v1 = (RelativeLayout) this.SaleWidget
				.findViewById(R.id.widget_sale_h2_v1);
		h2_v1_tv1 = (TextView) this.SaleWidget
				.findViewById(R.id.widget_sale_h2_v1_tv1);
		h2_v1_tv2 = (TextView) this.SaleWidget
				.findViewById(R.id.widget_sale_h2_v1_tv2);

		h2_v2 = (RelativeLayout) this.SaleWidget
				.findViewById(R.id.widget_sale_h2_v2);
		h2_v2_tv1 = (TextView) this.SaleWidget
				.findViewById(R.id.widget_sale_h2_v2_tv1);
		h2_v2_tv2 = (TextView) this.SaleWidget
				.findViewById(R.id.widget_sale_h2_v2_tv2);

		h2_v3 = (RelativeLayout) this.SaleWidget
				.findViewById(R.id.widget_sale_h2_v3);
		h2_v3_tv1 = (TextView) this.SaleWidget
				.findViewById(R.id.widget_sale_h2_v3_tv1);
		h2_v3_tv2 = (TextView) this.SaleWidget
				.findViewById(R.id.widget_sale_h2_v3_tv2);

		h2_v4 = (RelativeLayout) this.SaleWidget
				.findViewById(R.id.widget_sale_h2_v4);
		h2_v4_tv1 = (TextView) this.SaleWidget
				.findViewById(R.id.widget_sale_h2_v4_tv1);
		h2_v4_tv2 = (TextView) this.SaleWidget
				.findViewById(R.id.widget_sale_h2_v4_tv2);

		h1_tv1.setOnClickListener(this);
		h1_tv2.setOnClickListener(this);
		h2_v1.setOnClickListener(this);
		h2_v2.setOnClickListener(this);
		h2_v3.setOnClickListener(this);
		h2_v4.setOnClickListener(this);

		mChartView = (ColumnChartView) SaleWidget
				.findViewById(R.id.widget_sale_bar_chart);
		setData();
		addView(SaleWidget);
	}

	private void setData() {

		UtilsTool.imageload(getContext(), title_im, object.getString("img"));
		title_tv.setText(object.getString("name").toString());

		// Both a missing key and an empty string show the no-data view instead of the figures.
		if (object.containsKey("data_info")
				&& !TextUtils.isEmpty(object.getString("data_info"))) {
			salewidget_ll.setVisibility(View.VISIBLE);
			nodata.setVisibility(View.GONE);

			salewidget_time.setText(object.getJSONObject("data_info")
					.getString("time"));
			com.alibaba.fastjson.JSONArray array = object.getJSONObject(
					"data_info").getJSONArray("data");
			// nums and axisValues stay index-aligned with the data array, one element per entry.
			List<Integer> nums = new ArrayList<Integer>();
			List<AxisValue> axisValues = new ArrayList<AxisValue>();

			for (int i = 0; i < array.size(); i++) {
				com.alibaba.fastjson.JSONObject data = array.getJSONObject(i);
				String num, desc;
				num = data.getString("num");
				desc = data.getString("desc");
				// An empty num is shown and plotted as "0".
				num = TextUtils.isEmpty(num) ? "0" : num;
				// Any num longer than 8 characters is plotted as 0 but still displayed as text. 8
				// digits always fit in an int: 99,999,999 is below 2,147,483,647. A non-numeric
				// num of 8 characters or fewer is also plotted as 0.
				int plotted = 0;
				try {
					plotted = num.length() > 8 ? 0 : Integer.parseInt(num);
				} catch (NumberFormatException e) {
					plotted = 0;
				}
				nums.add(plotted);
				axisValues.add(new AxisValue(i).setLabel(desc));

				// For the first two entries, desc and num share one text, and only the number is
				// enlarged. Example: desc "A" and num "12" give "A12", with the 25dp span over
				// indices 1 to 3 covering "12".
				switch (i) {
				case 0:
					String text = desc + num;
					h1_tv1.setText(getChangeText(25, desc.length(),
							text.length(), text));
					h1_tv1.setTag(0);
					break;
				case 1:
					text = desc + num;
					h1_tv2.setText(getChangeText(25, desc.length(),
							text.length(), text));
					h1_tv2.setTag(1);
					break;
				// Cells 2 to 5 show desc in their own view and the whole number at 20dp in a
				// second view.
				case 2:
					h2_v1_tv1.setText(desc);
					text = num;
					h2_v1_tv2.setText(getChangeText(20, 0, text.length(), text));
					h2_v1.setTag(2);
					break;
				case 3:
					h2_v2_tv1.setText(desc);
					text = num;
					h2_v2_tv2.setText(getChangeText(20, 0, text.length(), text));
					h2_v2.setTag(3);
					break;
				case 4:
					h2_v3_tv1.setText(desc);
					text = num;
					h2_v3_tv2.setText(getChangeText(20, 0, text.length(), text));
					h2_v3.setTag(4);
					break;
				case 5:
					h2_v4_tv1.setText(desc);
					text = num;
					h2_v4_tv2.setText(getChangeText(20, 0, text.length(), text));
					h2_v4.setTag(5);
					break;
				// Entries past the sixth appear only in the chart and cannot be tapped.
				default:
					break;
				}
			}

			// numColumns equals array.size(), which is also nums' size, so the loop's num.get(i)
			// stays in range.
			generateDefaultData(nums, array.size(), axisValues);
		} else {
			salewidget_ll.setVisibility(View.GONE);
			nodata.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Appends a fixed one-character suffix and styles [start, end) with an absolute size in dip
	 * units and a grey colour. Callers pass end ≤ string.length(), so the suffix is never styled.
	 */
	private SpannableString getChangeText(int TextSize, int start, int end,
			String string) {
		SpannableString sp = new SpannableString(string + "笔");
		sp.setSpan(new AbsoluteSizeSpan(TextSize, true), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(Color.parseColor("#4c4c4c")), start,
				end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sp;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.widget_sale_h1_tv1:
		case R.id.widget_sale_h1_tv2:
		case R.id.widget_sale_h2_v1:
		case R.id.widget_sale_h2_v2:
		case R.id.widget_sale_h2_v3:
		case R.id.widget_sale_h2_v4:
			// Cells not filled by setData, when fewer than six entries exist, have no tag, so
			// tapping them does nothing.
			if (v.getTag() != null) {
				com.alibaba.fastjson.JSONObject jobject = object
						.getJSONObject("data_info").getJSONArray("data")
						.getJSONObject((Integer) v.getTag());
				((BaseActivity) getContext()).IntentListGapp(jobject
						.getString("gapp_id"));
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 初始化图表数据
	 */
	private void generateDefaultData(List<Integer> num, int numColumns,
			List<AxisValue> axisValues) {
		// One column per entry, each with a single sub-column in one fixed colour and no value
		// labels.
		List<Column> columns = new ArrayList<Column>();
		for (int i = 0; i < numColumns; i++) {
			List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();
			values.add(new SubcolumnValue(num.get(i), Color.parseColor(
					"#5da2f0")));
			Column column = new Column(values);
			column.setHasLabels(false);
			column.setHasLabelsOnlyForSelected(false);
			columns.add(column);
		}
		/** ===============X轴设置================ */
		ColumnChartData data = new ColumnChartData(columns); // 创建条性图数据
		Axis axisX = new Axis(); // 创建X轴

		axisX.setValues(axisValues); // 设置 X 轴文字
		axisX.setHasTiltedLabels(false); // 设置 X 轴的文字是否是斜的,不是水平的。
		axisX.setTextColor(Color.BLACK); // 设置 X 轴文字的颜色
		data.setAxisXBottom(axisX); // 将 X 轴属性设置到柱状图数据中

		/** =============Y轴===================== */
		Axis axisY = new Axis(); // 创建Y轴
		// Limits Y-axis labels to 5 characters of width.
		axisY.setMaxLabelChars(5);
		data.setAxisYLeft(axisY);
		axisY.setTextColor(Color.BLACK); // 设置 Y 轴文字的颜色
		mChartView.setColumnChartData(data);
		mChartView.setInteractive(false); // 图表禁止交互。
		mChartView.setZoomType(ZoomType.HORIZONTAL); // 缩放类型，水平
	}
}
