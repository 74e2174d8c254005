/*
 * Loads provinces and their cities from an XML asset when constructed and shows a two-column
 * picker whose second column lists the cities of the province chosen in the first. A failed load
 * is only printed and leaves the list empty, and ShowAddress then does nothing. On confirm, the
 * province name plus the chosen city name, or the province name alone when it has no cities, goes
 * into the text field and, when given, into the maps.
 */
package com.gartelio.datetimepacker;

import android.content.Context;
import android.widget.EditText;

import com.gartelio.datetimepacker.model.ProvinceModel;
import com.gartelio.datetimepacker.view.OptionsPickerView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

/**
 * 地址选择：省、市两列滚轮（数据来自 assets/province_data.xml），确定后把“省市”写入输入框。
 * 选择器由 OptionsPickerView 在代码中构建，不使用 layoutId。
 */
public class MyAddress {

	private final Context mContext;
	private List<ProvinceModel> mProvinces = new ArrayList<ProvinceModel>();

	public MyAddress(Context context) {
		mContext = context;
		try {
			InputStream input = context.getAssets().open("province_data.xml");
			XmlParserHandler handler = new XmlParserHandler();
			SAXParserFactory.newInstance().newSAXParser().parse(input, handler);
			input.close();
			mProvinces = handler.getDataList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void ShowAddress(int layoutId, EditText editText) {
		ShowAddress(layoutId, editText, null, null, null, null, null);
	}

	/**
	 * 选中后除写入输入框外，还把地址记入 map（键 colId）；必填（isMust 为 "1"）时也记入 mustMap（键 colName）
	 */
	public void ShowAddress(int layoutId, final EditText editText, final LinkedHashMap<String, String> mustMap,
			final LinkedHashMap<String, String> map, final String colId, final String isMust, final String colName) {
		if (mProvinces.isEmpty()) {
			return;
		}
		// new int[2] starts both columns at index 0.
		OptionsPickerView.getInstance(mContext).show(new int[2], new OptionsPickerView.OptionsProvider() {
			@Override
			public String[] getOptions(int column, int[] selected) {
				if (column == 0) {
					String[] names = new String[mProvinces.size()];
					for (int i = 0; i < names.length; i++) {
						names[i] = mProvinces.get(i).getName();
					}
					return names;
				}
				ProvinceModel province = mProvinces.get(selected[0]);
				// A province with no cities still gets one entry, its own name, so the column is
				// never empty; when cities exist, that name at index 0 is overwritten by the first
				// city.
				String[] names = new String[Math.max(1, province.getCityList().size())];
				names[0] = province.getName();
				for (int i = 0; i < province.getCityList().size(); i++) {
					names[i] = province.getCityList().get(i).getName();
				}
				return names;
			}
		}, new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int[] selected) {
				ProvinceModel province = mProvinces.get(selected[0]);
				String address = province.getName();
				if (!province.getCityList().isEmpty()) {
					address += province.getCityList().get(selected[1]).getName();
				}
				editText.setText(address);
				if (map != null) {
					map.put(colId, address);
				}
				if (mustMap != null && "1".equals(isMust)) {
					mustMap.put(colName, address);
				}
			}
		});
	}
}
