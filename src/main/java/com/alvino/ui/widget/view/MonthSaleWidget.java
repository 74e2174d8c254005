/*
 * Draws a column chart from a fastjson object's data_info array under a header of image and title.
 * Each entry becomes one column, with its count as the height and its name as the x-axis label.
 * The constructor stores the object and calls getView, which inflates the layout, hides the more
 * label and calls setData before adding the layout. setData parses the entries and passes them to
 * generateDefaultData, which builds the chart model. A missing or empty array shows the no-data
 * label instead.
 */
package com.alvino.ui.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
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

public class MonthSaleWidget extends LinearLayout implements View.OnClickListener {
	private View SaleWidget;
	private LinearLayout widget_sale_ll;
	private ImageView title_im;
	private TextView title_tv, nodata;
	private ColumnChartView mChartView;
	private JSONObject object;

	public MonthSaleWidget(Context context, JSONObject object) {
		super(context);
		this.object = object;
		getView();
	}

	public void getView() {
		SaleWidget = LayoutInflater.from(getContext()).inflate(
				R.layout.widget_apphub_monthsale, null);
		// INVISIBLE rather than GONE keeps the more label's space in the header.
		SaleWidget.findViewById(R.id.more).setVisibility(INVISIBLE);
		title_im = (ImageView) SaleWidget.findViewById(R.id.image);
		title_tv = (TextView) SaleWidget.findViewById(R.id.title);
		nodata = (TextView) SaleWidget.findViewById(R.id.nodata);
		widget_sale_ll = (LinearLayout) SaleWidget
				.findViewById(R.id.widget_sale_ll);

		mChartView = (ColumnChartView) SaleWidget
				.findViewById(R.id.widget_sale_bar_chart);
		setData();
		addView(SaleWidget);
	}

	private void setData() {
		UtilsTool.imageload(getContext(), title_im, object.getString("img"));
		title_tv.setText(object.getString("name").toString());
		// The array is parsed here only to test its size; it is read again below with
		// getJSONArray.
		if (object.containsKey("data_info")
				&& JSON.parseArray(object.getString("data_info")).size() != 0) {
			widget_sale_ll.setVisibility(View.VISIBLE);
			nodata.setVisibility(View.GONE);
			JSONArray array = object.getJSONArray("data_info");
			List<Integer> num = new ArrayList<Integer>();
			List<AxisValue> xAxisValues = new ArrayList<AxisValue>();
			for (int i = 0; i < array.size(); i++) {
				JSONObject jo = array.getJSONObject(i);
				String n = jo.getString("count");
				String name = jo.getString("name");
				// A null or empty count is treated as "0", so such entries still get a column.
				if (TextUtils.isEmpty(n)) {
					n = "0";
				}
				// A count string longer than 8 characters is charted as 0, which keeps parseInt
				// within int range. For example, "123456789" becomes 0. A count that is not a
				// plain integer string is also charted as 0.
				int plotted = 0;
				try {
					plotted = n.length() > 8 ? 0 : Integer.parseInt(n);
				} catch (NumberFormatException e) {
					plotted = 0;
				}
				num.add(plotted);
				// Axis value i matches column i, so each label sits under its own column. For
				// example, [{name:"Jan",count:"12"},{name:"Feb",count:""}] gives heights 12 and 0,
				// labelled Jan and Feb.
				xAxisValues.add(new AxisValue(i).setLabel(name));
			}
			generateDefaultData(num, array.size(), xAxisValues);
		} else {
			widget_sale_ll.setVisibility(View.GONE);
			nodata.setVisibility(View.VISIBLE);
		}
	}

	private void generateDefaultData(List<Integer> num, int count,
			List<AxisValue> xAxisValues) {
		// Each column has one subcolumn, and all of them are drawn in one fixed color.
		int numSubcolumns = 1;
		int numColumns = count;
		List<Column> columns = new ArrayList<Column>();
		List<SubcolumnValue> values;
		for (int i = 0; i < numColumns; ++i) {

			values = new ArrayList<SubcolumnValue>();
			for (int j = 0; j < numSubcolumns; ++j) {
				values.add(new SubcolumnValue(num.get(i), Color.parseColor("#5da2f0")));
			}

			Column column = new Column(values);
			column.setHasLabels(false);
			// Values stay hidden until a column is selected.
			column.setHasLabelsOnlyForSelected(true);
			columns.add(column);
		}

		ColumnChartData data = new ColumnChartData(columns);

		Axis axisX = new Axis();
		Axis axisY = new Axis();
		axisX.setValues(xAxisValues);
		// The later calls decide the final state: labels end up tilted and black, cut to at most 8
		// characters.
		axisX.setHasTiltedLabels(false);
		axisX.setTextColor(Color.BLACK).setMaxLabelChars(5)
				.setHasTiltedLabels(true);
		axisX.setTextColor(Color.BLACK).setMaxLabelChars(8);
		axisY.setMaxLabelChars(5);
		data.setAxisXBottom(axisX);
		data.setAxisYLeft(axisY);

		// Zoom works only along the x axis, so many columns can be widened and scrolled sideways.
		mChartView.setZoomEnabled(true);
		mChartView.setColumnChartData(data);
		mChartView.setInteractive(true);
		mChartView.setZoomType(ZoomType.HORIZONTAL);
	}

	@Override
	public void onClick(View v) {

	}
}
