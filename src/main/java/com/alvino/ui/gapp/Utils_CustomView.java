/*
 * Builds Android form rows at runtime from NewItemBean column descriptions and keeps what the user
 * enters in shared maps. createColumn picks a label and an input builder for each column. Each
 * builder registers its view in mViews under a pipe-joined key
 * "prefix|IS_READONLY|COL_ID|COL_NAME|IS_MUST". It writes the value to submit into map by COL_ID
 * and, for required columns, the current value into mustMap by COL_NAME. Pickers start with
 * startActivityForResult, and their results reach the form only when the host activity passes them
 * to callBackData, which splits the same key out of the returned "col_id" extra. formula attaches
 * FormulaBean lists that the numeric and date watchers read on each change; setDisable/setUsable
 * toggle the registered views, and isMustFillIn and isDifferentToMap inspect the maps before
 * saving.
 */
package com.alvino.ui.gapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvino.R;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestFileListener;
import com.alvino.http.XutilsTool;
import com.alvino.model.ClientManageDetailBean;
import com.alvino.model.ConnectBean;
import com.alvino.model.FormulaBean;
import com.alvino.model.NewItemBean;
import com.alvino.ui.adapter.GappRelevanceAdapter;
import com.alvino.ui.adapter.GappSlaveTableAdapter;
import com.alvino.ui.content.EmailWriteActivity;
import com.alvino.ui.content.MineInviteActivity;
import com.alvino.ui.tool.DownloadActivity;
import com.alvino.ui.tool.FileManagerActivity;
import com.alvino.ui.tool.ImageActivity;
import com.alvino.utils.DateUtils;
import com.alvino.utils.DisplayUtil;
import com.gartelio.utils.FileUtil;
import com.alvino.utils.ImageTools;
import com.alvino.utils.MyDialogTool;
import com.alvino.utils.UtilsTool;
import com.gartelio.datetimepacker.MyAddress;
import com.gartelio.datetimepacker.SelectTime;
import com.gartelio.rongPic.PictureSelectorActivity;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.common.util.DensityUtil;

/**
 * CustomView 自定义的布局
 * 
 */
@SuppressLint({ "ResourceAsColor", "InflateParams", "RtlHardcoded",
		"ShowToast", "ClickableViewAccessibility", "NewApi" })
public class Utils_CustomView {

	private Context mContext;

	private Activity activity;

	private String did;
	private String gapp_id;

	// Created by createColumn on the first "0701" column and shared by every picture column of
	// this instance; holds one path per shown picture row, in row order, so a row index can be
	// used to remove the matching path.
	private ArrayList<String> picList = null;

	// Created by createColumn on the first "0601" column; attachment paths in row order, shared by
	// every attachment column, which is why the three-file limit counts all of them together.
	private ArrayList<String> attList = null;

	// COL_ID to the value that will be submitted; empty text fields are removed rather than
	// stored, and the extra key "automatic_id" collects the ids of system-variable columns.
	private LinkedHashMap<String, String> map;

	// Required columns keyed by display name: an empty value or the marker "格式错误" makes
	// isMustFillIn fail, and two required columns with the same COL_NAME share one entry.
	private LinkedHashMap<String, String> mustMap;

	// Insertion-ordered registry of built views; callBackData request 4 walks keys in this order,
	// so rows must be registered in the same order the picker returns its values.
	private LinkedHashMap<String, View> mViews;

	private String gapp_name;

	public String getGapp_name() {
		return gapp_name;
	}

	public void setGapp_name(String gapp_name) {
		this.gapp_name = gapp_name;
	}

	// The context must be an Activity, since the cast throws ClassCastException otherwise;
	// activity is used for startActivityForResult, the window attributes and the input method
	// service.
	public Utils_CustomView(Context context) {
		mContext = context;
		activity = (Activity) context;
		map = new LinkedHashMap<String, String>();
		mustMap = new LinkedHashMap<String, String>();
		mViews = new LinkedHashMap<String, View>();
	}

	public String getGapp_id() {
		return gapp_id;
	}

	public void setGapp_id(String gapp_id) {
		this.gapp_id = gapp_id;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	// Returns the live list, or null while no attachment column has been built.
	public ArrayList<String> getAttList() {
		return attList;
	}

	// Snapshot supplied by the caller through setSecondMap; the isDifferentToMap overloads compare
	// map against it.
	private LinkedHashMap<String, String> secondMap;

	public LinkedHashMap<String, String> getSecondMap() {
		return secondMap;
	}

	public void setSecondMap(LinkedHashMap<String, String> secondMap) {
		this.secondMap = secondMap;
	}

	public ArrayList<String> getPicList() {
		return picList;
	}

	// Returns the live map, so callers see later changes made by the watchers and picker
	// callbacks.
	public LinkedHashMap<String, String> getMap() {
		return map;
	}

	public LinkedHashMap<String, String> getMustMap() {
		return mustMap;
	}

	public LinkedHashMap<String, View> getmViews() {
		return mViews;
	}

	// Replaces the registry; views registered in the previous map are no longer reached by
	// setDisable, setUsable or callBackData.
	public void setmViews(LinkedHashMap<String, View> mViews) {
		this.mViews = mViews;
	}

	/**
	 * 创建一行条目
	 * 
	 * @param mItem
	 * @return
	 */
	public View createColumn(NewItemBean mItem) {
		LinearLayout ll = new LinearLayout(mContext);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.setMargins(0, DisplayUtil.dip2px(mContext, 5), 0,
				DisplayUtil.dip2px(mContext, 5));
		ll.setLayoutParams(params);
		ll.setGravity(Gravity.CENTER_VERTICAL);
		// Picture, attachment and QR rows are skipped here because createPictureView,
		// createAttachMent and createQR insert their own createTextView label into their inflated
		// layouts.
		if (!mItem.getCOL_TYPE().equals("0701")
				&& !mItem.getCOL_TYPE().equals("1001")
				&& !mItem.getCOL_TYPE().equals("0601")) {
			TextView textView = createTextView(mItem.getCOL_NAME(),
					mItem.getIS_MUST(), mItem.getIS_WRITE());
			ll.addView(textView);
		}

		// Translates COL_KTYPE into a builder group: "04" gives 6 (popup list), "05" gives 7
		// (radio group), "10" gives 8 (QR) and the other listed codes fall into 0 to 5
		// (text-like). An unknown code leaves -1, which reaches the default branch and shows only
		// the column name.
		int count = -1;
		switch (mItem.getCOL_KTYPE()) {
		case "01":
			count = 0;
			break;
		case "02":
			count = 1;
			break;
		case "03":
			count = 2;
			break;
		case "04":
			count = 6;
			break;
		case "05":
			count = 7;
			break;
		case "06":
			count = 3;
			break;
		case "07":
			count = 4;
			break;
		case "10":
			count = 8;
			break;
		case "11":
			count = 5;
			break;
		default:
			break;
		}

		switch (count) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			// Within the text-like group COL_TYPE chooses the extras: a phone icon, a unit label,
			// the attachment or picture builders, or a plain field.
			if (mItem.getCOL_TYPE().equals("0104")) {
				ll.addView(createEditText(mItem));
				// The key passed here is how the phone icon finds its field in mViews, so it
				// matches only when createEditText also chose the "01" prefix, which happens when
				// COL_KTYPE is not "02", "07" or "11".
				ll.addView(createPhoneIcon("01|" + mItem.getIS_READONLY() + "|"
						+ mItem.getCOL_ID() + "|" + mItem.getCOL_NAME() + "|"
						+ mItem.getIS_MUST()));
			} else if (mItem.getCOL_TYPE().equals("0201")) {
				ll.addView(createEditText(mItem));
				ll.addView(createTimeText(mItem));
			} else if (mItem.getCOL_TYPE().equals("0601")) {
				// Created before the builder runs because createAttachMent adds the initial file
				// paths to attList straight away.
				if (attList == null) {
					attList = new ArrayList<String>();
				}
				ll.addView(createAttachMent(mItem));
			} else if (mItem.getCOL_TYPE().equals("0701")) {
				if (picList == null) {
					picList = new ArrayList<String>();
				}
				ll.addView(createPictureView(mItem));
			} else {
				// IS_CHECKHAVE "1" adds the "查重" link, which reads the field's current text
				// through the same registry key.
				if (mItem.getIS_CHECKHAVE() != null
						&& mItem.getIS_CHECKHAVE().equals("1")) {
					ll.addView(createEditText(mItem));
					ll.addView(createCheckHaveIcon(
							mItem.getCOL_ID(),
							mItem.getCOL_NAME(),
							"01|" + mItem.getIS_READONLY() + "|"
									+ mItem.getCOL_ID() + "|"
									+ mItem.getCOL_NAME() + "|"
									+ mItem.getIS_MUST()));
				} else {
					ll.addView(createEditText(mItem));
				}

			}
			break;
		case 6:
			ll.addView(createPopupWindow(mItem));
			break;
		case 7:
			ll.addView(createRadioGroup(mItem));
			break;
		case 8:
			ll.addView(createQR(mItem));
			break;
		default:
			ll.addView(createNormalTextView(mItem.getCOL_NAME(), 0));
			break;
		}

		return ll;
	}

	// Callback used with setOnETClickListener for fields that open a picker or dialog on click
	// instead of accepting typed text.
	public static interface onETClickListener {
		void onClick();
	}

	/**
	 * 创建一个输入框
	 * 
	 * @param bean
	 * @return
	 */
	public EditText createEditText(final NewItemBean bean) {
		final EditText editText = new EditText(mContext);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 1.0f);
		editText.setLayoutParams(params);
		editText.setBackgroundResource(R.drawable.im_bg_gappedit);
		editText.setTextSize(16);

		// Recorded before any watcher exists, since for most types the initial setText below runs
		// before the watchers are attached and would not update map by itself.
		if (!TextUtils.isEmpty(bean.getCOL_VALUE()))
			map.put(bean.getCOL_ID(), bean.getCOL_VALUE());

		// IS_WRITE "0" always locks the field; IS_READONLY "1" locks it unless COL_KTYPE is "07"
		// or "11", which stay clickable.
		if (bean.getIS_WRITE().equals("0")
				|| (bean.getIS_READONLY().equals("1") && !bean.getCOL_KTYPE()
						.equals("07") && !bean.getCOL_KTYPE().equals("11"))) {// 0为不可填写；1为隐性
			editText.setEnabled(false);
			editText.setFocusable(false);
			editText.setFocusableInTouchMode(false);
			editText.setClickable(false);
		}

		// The prefix picks how setDisable, setUsable and callBackData treat the view: COL_KTYPE
		// "11" gives "11", "07" gives "07", "02" gives "12", anything else "01".
		if (bean.getCOL_KTYPE().equals("11")) {
			mViews.put(
					"11|" + bean.getIS_READONLY() + "|" + bean.getCOL_ID()
							+ "|" + bean.getCOL_NAME() + "|"
							+ bean.getIS_MUST(), editText);
		} else if (bean.getCOL_KTYPE().equals("07")) {
			mViews.put(
					"07|" + bean.getIS_READONLY() + "|" + bean.getCOL_ID()
							+ "|" + bean.getCOL_NAME() + "|"
							+ bean.getIS_MUST(), editText);
		} else if (bean.getCOL_KTYPE().equals("02")) {
			mViews.put(
					"12|" + bean.getIS_READONLY() + "|" + bean.getCOL_ID()
							+ "|" + bean.getCOL_NAME() + "|"
							+ bean.getIS_MUST(), editText);
		} else {
			mViews.put(
					"01|" + bean.getIS_READONLY() + "|" + bean.getCOL_ID()
							+ "|" + bean.getCOL_NAME() + "|"
							+ bean.getIS_MUST(), editText);
		}

		// Only writable required fields are tracked; the seed may be null or empty, which
		// isMustFillIn reports as not filled, because TextUtils.isEmpty is true for null.
		if (bean.getIS_MUST().equals("1") && !bean.getIS_WRITE().equals("0"))
			mustMap.put(bean.getCOL_NAME(), bean.getCOL_VALUE());

		if (bean.getCOL_KTYPE().equals("01")) {// 单行文本
			editText.setSingleLine(true);
		} else if (bean.getCOL_KTYPE().equals("02")) {// 多行文本
			editText.setMinLines(4);
			editText.setGravity(Gravity.LEFT | Gravity.TOP);
		} else if (bean.getCOL_KTYPE().equals("03")) {
			editText.setSingleLine(true);
		} else if (bean.getCOL_KTYPE().equals("07")) {
			editText.setSingleLine(true);
		} else if (bean.getCOL_KTYPE().equals("10")) {
			editText.setMaxLines(2);
		} else if (bean.getCOL_KTYPE().equals("11")) {
			editText.setMaxLines(2);
		}

		if (bean.getCOL_FONT().equals("04")) { // 字体样式为下划线
			editText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		} else {
			editText.setTypeface(setFont(bean.getCOL_FONT()));
		}

		if (!bean.getCOL_COLOR().equals("01")) { // 非默认字体颜色
			editText.setTextColor(Color.parseColor(setFontColor(bean
					.getCOL_COLOR())));
		}

		if (!TextUtils.isEmpty(bean.getCOL_VALUE())) {
			// Numeric types (COL_TYPE starting "02") show the formatted form from secondProcess.
			// For example, style "020402" with value "-5" turns the text red, then shows it
			// through doubleToRMB.
			if (bean.getCOL_TYPE().substring(0, 2).equals("02")) {// 数值
				if ((bean.getCOL_STYLE().equals("020402")
						|| bean.getCOL_STYLE().equals("020404")
						|| bean.getCOL_STYLE().equals("020502") || bean
						.getCOL_STYLE().equals("020504"))
						&& Double.parseDouble(bean.getCOL_VALUE()) < 0) {
					editText.setTextColor(Color.RED);
				}
				editText.setText(secondProcess(bean.getCOL_STYLE(),
						bean.getCOL_VALUE()));
			} else if (bean.getCOL_TYPE().substring(0, 2).equals("09")
					|| bean.getCOL_TYPE().substring(0, 2).equals("05")) {
				// 关联数据，联动项
			} else {
				editText.setText(bean.getCOL_VALUE());
			}
		}

		// The family is chosen by the first two characters of COL_TYPE, e.g. "0104" is family "01"
		// and then the inner switch picks the exact type.
		switch (bean.getCOL_TYPE().substring(0, 2)) {
		case "01":// 文本

			editText.setInputType(Utils_DataFormat
					.getFieldType(bean.getCOL_TYPE()));

			switch (bean.getCOL_TYPE()) {
			case "0103":// 地址
				// MyAddress receives both maps and the column's identity, so the address dialog
				// writes the chosen value into map and mustMap itself.
				setOnETClickListener(editText, new onETClickListener() {
					@Override
					public void onClick() {
						MyAddress myAddress = new MyAddress(activity);
						myAddress.ShowAddress(R.layout.dialog_myaddress,
								editText, mustMap, map, bean.getCOL_ID(),
								bean.getIS_MUST(), bean.getCOL_NAME());
					}
				});
				break;
			case "0104": {// 电话

				// TextWatcher_PhoneNumber is given both maps and the column's id, name and
				// IS_MUST, so for this type it takes the place of the generic watcher in the
				// default branch.
				TextWatcher_PhoneNumber pnw = new TextWatcher_PhoneNumber(
						editText, bean.getCOL_ID(), map, mustMap,
						bean.getIS_MUST(), bean.getCOL_NAME());
				editText.addTextChangedListener(pnw);
				// The phone field is re-enabled here whatever IS_WRITE and IS_READONLY said above,
				// so it stays editable until setDisable clears its focus flags.
				editText.setEnabled(true);
				editText.setFocusable(true);
				editText.setFocusableInTouchMode(true);
				editText.setTextColor(Color.parseColor("#3690dd"));
				editText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dial dialog appears only when the field is not focusable, as after
						// setDisable, so a tap on an editable field keeps editing instead of
						// dialling.
						if (!editText.isFocusable()
								&& !editText.isFocusableInTouchMode()) {
							final String phone = editText.getText().toString()
									.trim();
							if (!TextUtils.isEmpty(phone)) {
								MyDialogTool.showCustomDialog(mContext, "电话:"
										+ phone, mContext
										.getString(R.string.cancel), "拨打",
										new MyDialogTool.DialogCallBack() {
											@Override
											public void setOnConfrimListener() {
											}

											// The dial intent is started from the
											// setOnCancelListener callback while
											// setOnConfrimListener does nothing; ACTION_DIAL opens
											// the dialer with the number filled in and does not
											// place the call.
											@Override
											public void setOnCancelListener() {
												Intent intent = new Intent(
														Intent.ACTION_DIAL,
														Uri.parse("tel:"
																+ phone));
												mContext.startActivity(intent);
											}
										});
							}
						}
					}
				});
				break;
			}
			case "0106": {// 银行卡号

				TextWatcher_BankCardNumber bnw = new TextWatcher_BankCardNumber(
						editText, bean.getCOL_ID(), map, mustMap,
						bean.getIS_MUST(), bean.getCOL_NAME());
				editText.addTextChangedListener(bnw);
				break;
			}
			default:

				// Type "0105" is cut to at most six characters by a LengthFilter.
				if (bean.getCOL_TYPE().equals("0105"))
					editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							6) });

				editText.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						if (s.length() == 0)
							map.remove(bean.getCOL_ID());
						else
							map.put(bean.getCOL_ID(), s.toString());
						if (bean.getIS_MUST().equals("1"))
							mustMap.put(bean.getCOL_NAME(), s.toString());
					}
				});
				break;
			}

			break;
		case "02":// 数值

			// A phone-class keyboard plus a NumberKeyListener that accepts only digits, '.' and
			// '-'.
			editText.setInputType(InputType.TYPE_CLASS_PHONE);
			editText.setKeyListener(new NumberKeyListener() {
				@Override
				public int getInputType() {
					return InputType.TYPE_CLASS_PHONE;
				}

				@Override
				protected char[] getAcceptedChars() {
					char[] numberChars = { '.', '-', '0', '1', '2', '3', '4',
							'5', '6', '7', '8', '9' };
					return numberChars;
				}

			});
			editText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// An emptied field drops out of map and blanks its required entry; any other
					// text is checked and stored per COL_STYLE by saveNumeric.
					if (s.length() == 0) {
						map.remove(bean.getCOL_ID());
						if (bean.getIS_MUST().equals("1"))
							mustMap.put(bean.getCOL_NAME(), "");
					} else {
						saveNumeric(bean.getCOL_STYLE(), s.toString(),
								bean.getCOL_ID(), bean.getIS_MUST(),
								bean.getCOL_NAME());
					}

					// getFormula is non-null only on columns that formula() found as operands of
					// some result column.
					if (bean.getFormula() != null) {
						// isChange is set by isContains during the recalculation that led here;
						// when this column feeds a single formula, that recalculation is skipped
						// entirely, so two columns that reference each other do not keep rewriting
						// one another.
						if (isChange && bean.getFormula().size() == 1) {
							isChange = false;
							col_id = "";
						} else {

							// Each FormulaBean carries the expression, its operand numbers joined
							// with "&", and the mViews key of the result field.
							List<FormulaBean> list = bean.getFormula();
							// 遍历运算公式
							for (int j = 0; j < list.size(); j++) {
								String formual = list.get(j).getFormual_text();
								String[] numSplit = list.get(j).getFormual_data()
										.split("&");
								int i;
								EditText et = (EditText) mViews.get(list.get(j)
										.getKey());

								// Skips the formula whose result column is the one that started
								// this chain (col_id), for the same loop-breaking reason.
								if (isChange && col_id.equals(list.get(j)
										.getKey().split("\\|")[2])) {
									continue;
								}

								// 运算公式与运算字段匹配
								for (i = 0; i < numSplit.length; i++) {
									if (bean.getCOL_ID().equals(
											"COL" + numSplit[i])) {
										try {
											// Text that does not parse as a float clears the
											// result field and breaks out, leaving i below
											// numSplit.length so nothing is calculated.
											float num = Float.parseFloat(s
													.toString());
											formual = formual.replaceAll(
													operandPattern(numSplit[i]),
													Matcher.quoteReplacement(String.valueOf(num)));
										} catch (Exception e) {
											e.printStackTrace();
											// 是否有需要改变的字段
											isContains(bean, list.get(j)
													.getKey());
											et.setText("");
											break;
										}

									} else {
										// 包含另一个字段
										if (map.containsKey("COL"
												+ numSplit[i])) {
											try {
												float num = Float.parseFloat(map
														.get("COL"
																+ numSplit[i]));
												formual = formual.replaceAll(
														operandPattern(numSplit[i]),
														Matcher.quoteReplacement(String.valueOf(num)));
											} catch (Exception e) {
												e.printStackTrace();
												isContains(bean, list.get(j)
														.getKey());
												et.setText("");
												break;
											}

										} else {
											// 不包含配置公式的字段
											isContains(bean, list.get(j)
													.getKey());
											et.setText("");
											break;
										}
									}
								}
								// 所有字段都已代入时计算结果
								if (i == numSplit.length) {
									Utils_Calculator calculator = new Utils_Calculator();
									double tal = calculator.calculate(formual);
									isContains(bean, list.get(j).getKey());
									et.setText(String.valueOf(tal));
								}
							}

							// Reset so the next edit by the user starts a fresh chain.
							isChange = false;
							col_id = "";

						}
					}

				}
			});

			// Pressing done reformats the typed number for display; map keeps the raw value stored
			// by saveNumeric.
			editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
			editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					// The hardware Enter key is handled like done; returning true consumes the
					// action, other actions return false and pass on.
					if (actionId == EditorInfo.IME_ACTION_DONE
							|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
						String msg = v.getText().toString();
						// Accepts an optional minus, digits, and optionally one more character
						// followed by more digits.
						String str = "^\\-?[0-9]+(.[0-9]+)?$";
						switch (bean.getCOL_STYLE()) {
						case "020401":
						case "020402":
						case "020403":
						case "020404":
						case "020501":
						case "020502":
						case "020503":
						case "020504": {

							// The eight currency-like styles run the text through checkFormat and
							// doubleToRMB, move the cursor to the end, and colour negatives red
							// only in styles 020402, 020404, 020502 and 020504; anything else goes
							// back to black.
							String format = Utils_DataFormat.checkFormat(msg);
							if (format.matches(str)) {
								String doubleToRMB = Utils_DataFormat
										.doubleToRMB(bean.getCOL_STYLE(),
												Double.parseDouble(format));
								editText.setText(doubleToRMB);
								editText.setSelection(editText.length());
								if (Double.parseDouble(format) < 0) {// 负数判断
									if (bean.getCOL_STYLE().equals("020402")
											|| bean.getCOL_STYLE().equals(
													"020404")
											|| bean.getCOL_STYLE().equals(
													"020502")
											|| bean.getCOL_STYLE().equals(
													"020504")) {
										editText.setTextColor(Color.RED);
									}
								} else {
									editText.setTextColor(Color.BLACK);
								}
							} else {
								ShowToast("数据格式错误");
							}
							break;
						}
						// Style "020505" accepts only unsigned values; upStr keeps the typed
						// digits before the text is replaced by its uppercase form, so the
						// saveNumeric call caused by that setText stores the digits rather than
						// the uppercase text.
						case "020505": {
							if (msg.matches("^[0-9]+(.[0-9]+)?$")) {
								upStr = msg;
								msg = Utils_DataFormat.digitUppercase(Double
										.parseDouble(msg));
								editText.setText(msg);
								editText.setSelection(editText.length());
							} else {
								ShowToast("数据格式错误");
							}
							break;
						}
						// Other styles use the DecimalFormat for the style; if it cannot parse the
						// text, a value matching the pattern is formatted as a double, otherwise a
						// toast reports the format error.
						default:
							DecimalFormat dataFormat = Utils_DataFormat
									.getDataFormat(bean.getCOL_STYLE());
							try {
								Number parse = dataFormat.parse(msg);
								editText.setText(dataFormat.format(parse));
								editText.setSelection(editText.length());
							} catch (ParseException e) {
								if (msg.matches(str)) {
									editText.setText(dataFormat.format(Double
											.parseDouble(msg)));
									editText.setSelection(editText.length());
								} else {
									ShowToast("数据格式错误");
								}
							}
							break;
						}
						return true;
					}
					return false;
				}
			});
			break;
		case "03": {// 日期
			// TYPE_NULL keeps the soft keyboard away, so the value only comes from the SelectTime
			// picker opened on click.
			editText.setInputType(InputType.TYPE_NULL);

			Drawable drawable = mContext.getResources().getDrawable(
					R.drawable.gapp_calendar);
			editText.setCompoundDrawablesWithIntrinsicBounds(null, null,
					drawable, null);
			final String dateFormat = Utils_DataFormat.getDateFormat(bean
					.getCOL_STYLE());
			setOnETClickListener(editText, new onETClickListener() {
				@Override
				public void onClick() {
					SelectTime mTime = new SelectTime(activity);
					mTime.showTimerPicker(editText, dateFormat,
							Utils_DataFormat.getDateFormat(bean.getCOL_STYLE()));
				}
			});

			editText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Unlike the numeric watcher, an empty date is stored as "" instead of being
					// removed.
					map.put(bean.getCOL_ID(), s.toString());
					if (bean.getIS_MUST().equals("1"))
						mustMap.put(bean.getCOL_NAME(), s.toString());
					if (bean.getFormula() != null) {

						List<FormulaBean> list = bean.getFormula();

						for (int i = 0; i < list.size(); i++) {
							// The changed column's format must equal the format recorded for the
							// other operand; on a mismatch a toast is shown and the remaining
							// formulas are abandoned.
							String format = Utils_DataFormat.getDateFormat(bean
									.getCOL_STYLE());
							String format2 = Utils_DataFormat
									.getDateFormat(list.get(i)
											.getFormual_dateFormat());
							if (!format.equals(format2)) {
								ShowToast("日期格式配置错误");
								return;
							}

							// The date expression is split on '-': the first operand is treated as
							// the later date and the second as the earlier. Example: "5-3" with
							// style "2" and COL5 edited gives dayBetween(COL3 value, COL5 text).
							String[] numSplit = list.get(i).getFormual_text()
									.split("-");
							String s2 = list.get(i).getFormual_style();

							EditText et = (EditText) mViews.get(list.get(i)
									.getKey());

							// Needs two operands, and recomputes only when the other date is
							// already in map; otherwise the result field is left unchanged.
							if (numSplit.length >= 2) {
								if (bean.getCOL_ID().equals("COL" + numSplit[0])) {
									if (map.containsKey("COL" + numSplit[1])) {
										try {
											String valueAfter = s.toString();
											String valueBefor = map
													.get("COL" + numSplit[1]);

											Date dateAfter = DateUtils
													.stringToDate(valueAfter,
															format);
											Date dateBefor = DateUtils
													.stringToDate(valueBefor,
															format);
											String text = "";
											switch (s2) {
											case "1":
												text = Utils_DataFormat
														.hoursBetween(dateBefor,
																dateAfter);
												break;
											case "2":
												text = Utils_DataFormat
														.dayBetween(dateBefor,
																dateAfter);
												break;
											case "3":
												text = Utils_DataFormat
														.monthsBetween(
																dateBefor,
																dateAfter);
												break;
											case "4":
												text = Utils_DataFormat
														.yearBetween(dateBefor,
																dateAfter);
												break;

											default:
												break;
											}
											et.setText(text);
										} catch (NumberFormatException e) {
											e.printStackTrace();
											et.setText("");
										}
									}
								} else if (bean.getCOL_ID().equals(
										"COL" + numSplit[1])) {
									if (map.containsKey("COL" + numSplit[0])) {
										try {
											String valueAfter = map
													.get("COL" + numSplit[0]);
											String valueBefor = s.toString();

											Date dateAfter = DateUtils
													.stringToDate(valueAfter,
															format);
											Date dateBefor = DateUtils
													.stringToDate(valueBefor,
															format);
											String text = "";
											switch (s2) {
											case "1":
												text = Utils_DataFormat
														.hoursBetween(dateBefor,
																dateAfter);
												break;
											case "2":
												text = Utils_DataFormat
														.dayBetween(dateBefor,
																dateAfter);
												break;
											case "3":
												text = Utils_DataFormat
														.monthsBetween(
																dateBefor,
																dateAfter);
												break;
											case "4":
												text = Utils_DataFormat
														.yearBetween(dateBefor,
																dateAfter);
												break;

											default:
												break;
											}
											et.setText(text);

										} catch (NumberFormatException e) {
											et.setText("");
										}
									}
								}
							}
						}
					}

				}
			});
			break;
		}
		case "04": {// 查询

			// Opens GappQueryActivity with request 2; callBackData then stores the returned name
			// in map and shows it here.
			editText.setInputType(InputType.TYPE_NULL);
			Drawable drawable1 = mContext.getResources().getDrawable(
					R.drawable.gapp_window);
			editText.setCompoundDrawablesWithIntrinsicBounds(null, null,
					drawable1, null);
			setOnETClickListener(editText, new onETClickListener() {
				@Override
				public void onClick() {
					Intent gaintent = new Intent(mContext,
							GappQueryActivity.class);
					gaintent.putExtra(
							"col_id",
							"01|" + bean.getIS_READONLY() + "|"
									+ bean.getCOL_ID() + "|"
									+ bean.getCOL_NAME() + "|"
									+ bean.getIS_MUST());
					gaintent.putExtra("msg", bean.getCOL_STR());
					activity.startActivityForResult(gaintent, 2);
				}
			});

			break;
		}
		case "05": {// 系统变量
			// The field shows the part before the first "|" while map keeps the whole value;
			// automatic_id grows as a comma list, e.g. COL7 then COL9 gives "COL7,COL9".
			editText.setInputType(InputType.TYPE_NULL);
			editText.setText(bean.getCOL_VALUE().split("\\|")[0]);
			map.put(bean.getCOL_ID(), bean.getCOL_VALUE());

			if (map.containsKey("automatic_id")) {
				String str = map.get("automatic_id") + "," + bean.getCOL_ID();
				map.put("automatic_id", str);
			} else {
				map.put("automatic_id", bean.getCOL_ID());
			}
			break;
		}
		case "08": {
			editText.setInputType(InputType.TYPE_NULL);
			Drawable drawable3 = mContext.getResources().getDrawable(
					R.drawable.gapp_choose_data);
			editText.setCompoundDrawablesWithIntrinsicBounds(null, null,
					drawable3, null);
			// Only "0801" opens ClientListActivity with request 4; callBackData matches that
			// result by COL_ID alone, so the "07" prefix in the extra does not have to equal this
			// view's registry prefix.
			if (bean.getCOL_TYPE().equals("0801")) {
				setOnETClickListener(editText, new onETClickListener() {
					@Override
					public void onClick() {
						Intent aintent = new Intent(mContext,
								ClientListActivity.class);
						aintent.putExtra(
								"col_id",
								"07|" + bean.getIS_READONLY() + "|"
										+ bean.getCOL_ID() + "|"
										+ bean.getCOL_NAME() + "|"
										+ bean.getIS_MUST());
						aintent.putExtra("COL_FROM", bean.getCOL_FROM());
						aintent.putExtra("gapp_url", bean.getDATA_FROM());
						aintent.putExtra("aflag", true);
						activity.startActivityForResult(aintent, 4);
					}
				});
			}
		}
		// The "08" case has no break and continues here, so an "08xx" type sets TYPE_NULL again
		// and then takes the inner default, which does nothing.
		case "09":
			editText.setInputType(InputType.TYPE_NULL);
			switch (bean.getCOL_TYPE()) {
			case "0901":
			case "0902":
			case "0903":

				// A value "id|name" shows the name and stores the id; a value without "|" leaves
				// the field blank and map unset.
				if (!TextUtils.isEmpty(bean.getCOL_VALUE())) {
					String[] split2 = bean.getCOL_VALUE().split("\\|");
					if (split2.length >= 2) {
						editText.setText(bean.getCOL_VALUE().split("\\|")[1]);
						map.put(bean.getCOL_ID(), bean.getCOL_VALUE().split(
								"\\|")[0]);
					}
				}

				if (bean.getCOL_TYPE().equals("0901")) {// 人员
					Drawable drawable4 = mContext.getResources().getDrawable(
							R.drawable.gapp_addperson);
					editText.setCompoundDrawablesWithIntrinsicBounds(null, null,
							drawable4, null);
				} else if (bean.getCOL_TYPE().equals("0902")) {// 部门
					Drawable drawable4 = mContext.getResources().getDrawable(
							R.drawable.gapp_department);
					editText.setCompoundDrawablesWithIntrinsicBounds(null, null,
							drawable4, null);
				} else {// 角色
					Drawable drawable4 = mContext.getResources().getDrawable(
							R.drawable.gapp_jiaose);
					editText.setCompoundDrawablesWithIntrinsicBounds(null, null,
							drawable4, null);
				}
				setOnETClickListener(editText, new onETClickListener() {
					@Override
					public void onClick() {
						Intent personIntent = new Intent(mContext,
								GappSelectActivity.class);

						// flag "1", "2" or "3" tells GappSelectActivity which kind of list to
						// show; the currently stored id goes in "id" only when the column had an
						// initial value.
						if (bean.getCOL_TYPE().equals("0901")) {
							personIntent.putExtra("flag", "1");
						} else if (bean.getCOL_TYPE().equals("0902")) {
							personIntent.putExtra("flag", "2");
						} else {
							personIntent.putExtra("flag", "3");
						}

						personIntent.putExtra(
								"col_id",
								"07|" + bean.getIS_READONLY() + "|"
										+ bean.getCOL_ID() + "|"
										+ bean.getCOL_NAME() + "|"
										+ bean.getIS_MUST());
						if (!TextUtils.isEmpty(bean.getCOL_VALUE()))
							personIntent.putExtra("id",
									map.get(bean.getCOL_ID()));
						activity.startActivityForResult(personIntent, 1);
					}
				});
				break;

			case "0904":
			case "0905":
			case "0906":
				// When no "|" is present, types 0904 to 0906 show and store the whole value.
				if (!TextUtils.isEmpty(bean.getCOL_VALUE())
						&& bean.getCOL_VALUE().split("\\|").length >= 2) {
					editText.setText(bean.getCOL_VALUE().split("\\|")[1]);
					map.put(bean.getCOL_ID(), bean.getCOL_VALUE().split(
							"\\|")[0]);
				} else {
					editText.setText(bean.getCOL_VALUE());
					map.put(bean.getCOL_ID(), bean.getCOL_VALUE());
				}
				break;
			case "0907":
			case "0908":
				editText.setText(bean.getCOL_VALUE());
				map.put(bean.getCOL_ID(), bean.getCOL_VALUE());
				break;
			default:
				break;
			}
			break;
		case "11": {// 地图

			editText.setInputType(InputType.TYPE_NULL);

			Drawable drawable4 = mContext.getResources().getDrawable(
					R.drawable.gapp_location);
			editText.setCompoundDrawablesWithIntrinsicBounds(null, null,
					drawable4, null);

			// The value is "coords|label": the field shows the label and GpsActivity gets the part
			// before "|". LanLon is one field for the whole instance, so with several map columns
			// the last one built or returned wins.
			LanLon = bean.getCOL_VALUE();
			if (!TextUtils.isEmpty(LanLon)) {
				String[] split = LanLon.split("\\|");
				editText.setText(split[1]);
			}

			setOnETClickListener(editText, new onETClickListener() {
				@Override
				public void onClick() {
					Intent gaintent = new Intent(mContext, GpsActivity.class);
					gaintent.putExtra(
							"col_id",
							"11|" + bean.getIS_READONLY() + "|"
									+ bean.getCOL_ID() + "|"
									+ bean.getCOL_NAME() + "|"
									+ bean.getIS_MUST());
					gaintent.putExtra("LanLon", TextUtils.isEmpty(LanLon) ? "" : LanLon.split("\\|")[0]);
					activity.startActivityForResult(gaintent, 11);
				}
			});
			break;
		}
		default:
			// Families without their own branch get the generic watcher that mirrors the text into
			// map and mustMap.
			editText.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					if (s.length() == 0)
						map.remove(bean.getCOL_ID());
					else
						map.put(bean.getCOL_ID(), s.toString());
					if (bean.getIS_MUST().equals("1"))
						mustMap.put(bean.getCOL_NAME(), s.toString());
				}
			});
			break;
		}

		editText.setHint(bean.getINPUT_TIPS());

		// Phone and bank-card values are set again here, after their watchers are attached, so
		// those watchers receive the initial value.
		if (!TextUtils.isEmpty(bean.getCOL_VALUE())
				&& (bean.getCOL_TYPE().equals("0104") || bean.getCOL_TYPE()
						.equals("0106"))) {
			editText.setText(bean.getCOL_VALUE());
		}

		return editText;
	}

	// Last location value in "coords|label" form, from the bean or from request 11; also read by
	// the map-field click handlers that setDisable and setUsable install.
	private String LanLon;

	/**
	 * 创建自定义的popupwindow
	 * 
	 * @param bean
	 * @return
	 */
	public View createPopupWindow(final NewItemBean bean) {

		// Options come from COL_STR separated by "|"; the clicked list position is used as an
		// index into the same array.
		final String[] split = bean.getCOL_STR().split("\\|");

		LayoutInflater mInflate = LayoutInflater.from(mContext);
		final View view = mInflate.inflate(R.layout.item_gapp_spinner_main,
				null);
		final TextView tv = (TextView) view.findViewById(R.id.spinner_tv);
		final ImageView iv = (ImageView) view.findViewById(R.id.spinner_iv);
		final View view2 = mInflate
				.inflate(R.layout.item_gapp_spinner_content, null);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params);

		if (bean.getIS_MUST().equals("1") && !bean.getIS_WRITE().equals("0"))
			mustMap.put(bean.getCOL_NAME(), bean.getCOL_VALUE());

		// Only the label TextView is disabled, which blocks its own click listener.
		if (bean.getIS_WRITE().equals("0")
				|| bean.getIS_READONLY().equals("1")) {
			tv.setEnabled(false);
		}

		// The "02" entry holds the label TextView; setDisable and setUsable toggle its enabled
		// state and callBackData request 4 writes into it.
		mViews.put(
				"02|" + bean.getIS_READONLY() + "|" + bean.getCOL_ID() + "|"
						+ bean.getCOL_NAME() + "|" + bean.getIS_MUST(), tv);

		// The initial value is shown and stored as given, without checking it against the options.
		if (!TextUtils.isEmpty(bean.getCOL_VALUE())) {
			tv.setText(bean.getCOL_VALUE());
			map.put(bean.getCOL_ID(), bean.getCOL_VALUE());
		}

		ListView lv = (ListView) view2.findViewById(R.id.spinner_lv);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_list_item_1, split);
		lv.setAdapter(adapter);
		// Two 300 ms half-turns flip the arrow open and back; fillAfter keeps each end angle after
		// the animation stops.
		final RotateAnimation animation1 = new RotateAnimation(0, 180,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation1.setDuration(300);
		animation1.setFillAfter(true);

		final RotateAnimation animation2 = new RotateAnimation(180, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation2.setDuration(300);
		animation2.setFillAfter(true);

		// Width is screenWidth/7*5 minus 22 dp. The integer division runs first, so a 1080 px
		// screen gives 154*5 = 770 px before the margin is taken off.
		final PopupWindow mPopupWindow = new PopupWindow(
				view2,
				DisplayUtil.getScreenWidth(mContext) / 7 * 5
						- DisplayUtil.dip2px(mContext, 11 * 2), // 宽度
				LayoutParams.WRAP_CONTENT);
		// Focusable and outside-touchable together, with the background set below, let a tap
		// outside close the list.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext
				.getResources(), (Bitmap) null)); // 要为popWindow设置一个背景才有效
		tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The keyboard is hidden first so it does not cover the drop-down, shown 15 px
				// right and 10 px below the row.
				CloseKeyBoard();
				mPopupWindow.showAsDropDown(view, 15, 10);
				iv.startAnimation(animation1);
			}

		});
		
		iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CloseKeyBoard();
				mPopupWindow.showAsDropDown(view, 15, 10);
				iv.startAnimation(animation1);				
			}

		});


		// Any dismissal, by selection or outside tap, turns the arrow back.
		mPopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				iv.startAnimation(animation2);
			}
		});

		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view2,
					int position, long id) {
				// A selection writes the shown text, map and, for required columns, mustMap before
				// closing the list.
				tv.setText(split[position]);
				map.put(bean.getCOL_ID(), split[position]);
				if (bean.getIS_MUST().equals("1"))
					mustMap.put(bean.getCOL_NAME(), split[position]);
				mPopupWindow.dismiss();
			}
		});

		return view;
	}

	/**
	 * 创建文本- 字段名
	 * 
	 * @param name
	 *            字段名
	 * @param is_must
	 *            是否为必填项
	 * @param is_write
	 *            是否可填写
	 * @return
	 */
	public TextView createTextView(String name, String is_must, String is_write) {
		TextView mTextView = new TextView(mContext);
		// The label takes 3/11 of the screen width, e.g. 1080/11 = 98, times 3 = 294 px, with
		// integer division.
		LayoutParams params = new LayoutParams(DisplayUtil.getScreenWidth(mContext)/11*3,
				LayoutParams.WRAP_CONTENT);
		mTextView.setLayoutParams(params);
		mTextView.setGravity(Gravity.LEFT);
		mTextView.setTextColor(Color.BLACK);
		mTextView.setTextSize(14);
		mTextView.setText(name);
		
		if (is_write.equals("0")) {
			mTextView.setTextColor(mContext.getResources().getColor(
					R.color.gray1));
		}

		// Required columns get the star drawable; others get 6 dp of left padding instead.
		if (is_must.equals("1")) {
			Drawable drawable = mContext.getResources().getDrawable(
					R.drawable.gapp_start);
			mTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
					null, null);

		} else {
			mTextView.setPadding(DisplayUtil.dip2px(mContext, 6), 0, 0, 0);
		}

		return mTextView;
	}

	/**
	 * 创建单选
	 * 
	 * @param bean
	 * @return
	 */
	public RadioGroup createRadioGroup(final NewItemBean bean) {
		RadioGroup radioGroup = new RadioGroup(mContext);
		radioGroup.setBackgroundResource(R.drawable.im_bg_gappedit);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		radioGroup.setLayoutParams(params);
		radioGroup.setOrientation(RadioGroup.HORIZONTAL);

		if (bean.getIS_MUST().equals("1") && !bean.getIS_WRITE().equals("0"))
			mustMap.put(bean.getCOL_NAME(), bean.getCOL_VALUE());

		// With an empty COL_STR a single blank radio is added; it is not registered in mViews and
		// has no listener, so choosing it stores nothing.
		final String[] options;
		if (!TextUtils.isEmpty(bean.getCOL_STR())) {
			options = bean.getCOL_STR().split("\\|");
		} else {
			options = new String[0];
			RadioButton radio = new RadioButton(mContext);
			radio.setTextSize(12);
			radio.setVisibility(View.VISIBLE);
			radio.setText("   ");
			radioGroup.addView(radio);
		}

		for (String option : options) {

			RadioButton radio = new RadioButton(mContext);
			// Each radio is registered separately with the option text and the option count
			// appended, e.g. "04|0|COL5|Sex|1|M|2"; callBackData uses that count to step over the
			// whole group.
			mViews.put(
					"04|" + bean.getIS_READONLY() + "|" + bean.getCOL_ID()
							+ "|" + bean.getCOL_NAME() + "|"
							+ bean.getIS_MUST() + "|" + option + "|"
							+ options.length, radio);
			radio.setTextSize(12);
			radio.setText(option);

			if (bean.getCOL_FONT().equals("04")) { // 字体样式为下划线
				radio.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			} else {
				radio.setTypeface(setFont(bean.getCOL_FONT()));
			}

			if (!bean.getCOL_COLOR().equals("01")) { // 非默认字体颜色
				radio.setTextColor(Color.parseColor(setFontColor(bean
						.getCOL_COLOR())));
			}

			if (bean.getIS_READONLY().equals("1")
					|| bean.getIS_WRITE().equals("0")) {
				radio.setClickable(false);
				radio.setEnabled(false);
			}
			// The listener is set again on every pass and the last one stays; all of them capture
			// the same options array.
			radioGroup
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							// The checked id is mapped back to a child position, which equals the
							// option index because the radios are added in option order.
							for (int j = 0; j < group.getChildCount(); j++) {
								if (group.getChildAt(j).getId() == checkedId) {
									map.put(bean.getCOL_ID(), options[j]);
									if (bean.getIS_MUST().equals("1"))
										mustMap.put(bean.getCOL_NAME(),
												options[j]);
									break;
								}
							}
						}
					});
			radioGroup.addView(radio);
			// check runs after addView because RadioGroup gives children without an id a generated
			// one when they are added; the check fires the listener, which records the initial
			// value.
			if (!TextUtils.isEmpty(bean.getCOL_VALUE())
					&& bean.getCOL_VALUE().equals(option))
				radioGroup.check(radio.getId());
		}
		return radioGroup;
	}

	public LinearLayout createQR(final NewItemBean bean) {
		LinearLayout view = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.item_gapp_qr, null);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params);
		LinearLayout ll = (LinearLayout) view.findViewById(R.id.qr_ll);
		final EditText editText = (EditText) view.findViewById(R.id.qr_et);

		TextView textView = createTextView(bean.getCOL_NAME(),
				bean.getIS_MUST(), bean.getIS_WRITE());
		ll.addView(textView, 0);

		// The stored value is did|gapp_id, so setDid and setGapp_id must be called before the row
		// is built or the value reads "null|null".
		map.put(bean.getCOL_ID(), did + "|" + gapp_id);

		editText.setInputType(InputType.TYPE_NULL);

		// Opens QRShowActivity with flag 0 and expects no result.
		setOnETClickListener(editText, new onETClickListener() {
			@Override
			public void onClick() {
				Intent intent = new Intent(mContext, QRShowActivity.class);
				intent.putExtra("did", did);
				intent.putExtra("gapp_id", gapp_id);
				intent.putExtra("flag", 0);
				activity.startActivity(intent);
			}
		});

		return ll;
	}

	/**
	 * 创建图片
	 * 
	 * @param bean
	 * @return
	 */
	public LinearLayout createPictureView(final NewItemBean bean) {
		LinearLayout view = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.item_gapp_attachment, null);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params);

		final LinearLayout ll = (LinearLayout) view
				.findViewById(R.id.gapp_attachment_ll);

		final LinearLayout ll_item = (LinearLayout) view
				.findViewById(R.id.gapp_attachment_item);

		TextView textView = createTextView(bean.getCOL_NAME(),
				bean.getIS_MUST(), bean.getIS_WRITE());
		ll.addView(textView, 0);

		EditText editText = (EditText) view.findViewById(R.id.gapp_attachment_et);
		Drawable drawable = mContext.getResources().getDrawable(R.drawable.gapp_picture);
		editText.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);

		// The picture column's map entry starts empty; picture paths live in picList, not in map.
		map.put(bean.getCOL_ID(), "");

		// Required picture columns are seeded with the marker "图片", which counts as filled until
		// deleting the last picture sets it to "".
		if (bean.getIS_MUST().equals("1") && !bean.getIS_WRITE().equals("0"))
			mustMap.put(bean.getCOL_NAME(), "图片");

		mViews.put(
				"03|" + bean.getIS_READONLY() + "|" + bean.getCOL_ID() + "|"
						+ bean.getCOL_NAME() + "|" + bean.getIS_MUST(), view);

		if (!TextUtils.isEmpty(bean.getCOL_VALUE())) {
			view.findViewById(R.id.gapp_attachment_line).setVisibility(
					View.VISIBLE);
			// COL_VALUE holds "|"-separated entries, and only the part before the first comma of
			// each is used as the download path.
			String[] split = bean.getCOL_VALUE().split("\\|");
			// One slot per row and a shared counter let the asynchronous callbacks keep their
			// results in row order.
			final String[] loaded = new String[split.length];
			final int[] finished = { 0 };
			for (int i = 0; i < split.length; i++) {
				final int index = i;
				final View inflate = LayoutInflater.from(mContext).inflate(
						R.layout.item_gapp_attachment_item, null);
				final ImageView iv = (ImageView) inflate
						.findViewById(R.id.gapp_item_iv);
				ImageView del = (ImageView) inflate
						.findViewById(R.id.gapp_item_del);

				String filePath = split[i].split(",")[0];
				// Each entry downloads to a new path from ImageTools.createPhotoPath; on success
				// the stored path goes into its slot.
				XutilsTool.DownLoadFile(filePath, ImageTools.createPhotoPath().toString(),
						new RequestDate(new RequestFileListener() {
							@Override
							public void progress(long total, long current) {

							}

							@Override
							public void onSuccess(Object responseObj) {
								UtilsTool.imageload(mContext, iv, FileUtil
										.getFile(responseObj.toString())
										.getPath());
								loaded[index] = FileUtil.getFile(
										responseObj.toString()).getPath();
								addLoadedPictures(loaded, finished);

							}

							@Override
							public void onFailure(Object reasonObj) {
								// A failed download removes its row but still counts toward
								// completion, leaving a null slot that addLoadedPictures skips.
								ll_item.removeView(inflate);
								addLoadedPictures(loaded, finished);
							}
						}));

				del.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The row is found by comparing the pressed delete icon (child 1 of each
						// row); deletion is allowed only once picList holds one path per row, i.e.
						// after all downloads finished, otherwise a loading toast is shown.
						for (int j = 0; j < ll_item.getChildCount(); j++) {
							RelativeLayout mLayout = (RelativeLayout) ll_item
									.getChildAt(j);
							View childAt = mLayout.getChildAt(1);
							if (v == childAt
									&& picList.size() == ll_item
											.getChildCount()) {
								picList.remove(j);
								ll_item.removeViewAt(j);
							} else if (v == childAt) {
								Toast.makeText(mContext, "图片正在加载中", Toast.LENGTH_SHORT).show();
							}
						}
						// After the last picture goes, the divider line is hidden and a required
						// column's entry becomes "".
						if (picList.size() == 0) {
							view.findViewById(R.id.gapp_attachment_line)
									.setVisibility(View.GONE);
						}
						if (bean.getIS_MUST().equals("1") && picList.size() == 0)
							mustMap.put(bean.getCOL_NAME(), "");
					}
				});

				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						for (int j = 0; j < ll_item.getChildCount(); j++) {
							RelativeLayout mLayout = (RelativeLayout) ll_item
									.getChildAt(j);
							View childAt = mLayout.getChildAt(0);
							if (v == childAt) {
								// The row index is passed as the start position of the image
								// viewer.
								ShowPic("图片", j);
							}
						}
					}
				});

				ll_item.addView(inflate);
			}
		}

		// Non-writable columns lock the picker field and hide the delete icon of every row.
		if (bean.getIS_WRITE().equals("0")) {
			editText.setEnabled(false);
			editText.setFocusable(false);
			editText.setClickable(false);
			editText.setFocusableInTouchMode(false);
			for (int j = 0; j < ll_item.getChildCount(); j++) {
				RelativeLayout mLayout = (RelativeLayout) ll_item.getChildAt(j);
				mLayout.getChildAt(1).setVisibility(View.GONE);
			}
		}
		editText.setInputType(InputType.TYPE_NULL);

		setOnETClickListener(editText, new onETClickListener() {
			@Override
			public void onClick() {
				// The limit is three pictures in picList; the picker is asked for the remaining
				// count and returns through request 3.
				if (picList.size() >= 3) {
					Toast.makeText(mContext, "最多选择3张图片", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(mContext,
							PictureSelectorActivity.class);
					intent.putExtra("size", 3 - picList.size());
					intent.putExtra("col_id", "03|" + bean.getIS_READONLY()
							+ "|" + bean.getCOL_ID() + "|"
							+ bean.getCOL_NAME() + "|" + bean.getIS_MUST());
					activity.startActivityForResult(intent, 3);
				}
			}
		});
		return view;
	}

	/**
	 * 创建附件
	 * 
	 * @param bean
	 * @return
	 */
	public LinearLayout createAttachMent(final NewItemBean bean) {
		LinearLayout view = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.item_gapp_attachment, null);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params);

		final LinearLayout ll = (LinearLayout) view
				.findViewById(R.id.gapp_attachment_ll);

		final LinearLayout ll_item = (LinearLayout) view
				.findViewById(R.id.gapp_attachment_item);

		TextView textView = createTextView(bean.getCOL_NAME(),
				bean.getIS_MUST(), bean.getIS_WRITE());
		ll.addView(textView, 0);

		EditText editText = (EditText) view.findViewById(R.id.gapp_attachment_et);

		// Attachments store SAVE_VALUE in map, not the displayed COL_VALUE.
		map.put(bean.getCOL_ID(), bean.getSAVE_VALUE());

		// Seeded with the marker "附件", which counts as filled until deleting the last file sets it
		// to "".
		if (bean.getIS_MUST().equals("1") && !bean.getIS_WRITE().equals("0"))
			mustMap.put(bean.getCOL_NAME(), "附件");

		mViews.put(
				"06|" + bean.getIS_READONLY() + "|" + bean.getCOL_ID() + "|"
						+ bean.getCOL_NAME() + "|" + bean.getIS_MUST(), view);

		if (!TextUtils.isEmpty(bean.getCOL_VALUE())) {

			view.findViewById(R.id.gapp_attachment_line).setVisibility(
					View.VISIBLE);

			String[] split = bean.getCOL_VALUE().split("\\|");
			for (int i = 0; i < split.length; i++) {
				View inflate = LayoutInflater.from(mContext).inflate(
						R.layout.item_gapp_attachment_item, null);
				final ImageView iv = (ImageView) inflate
						.findViewById(R.id.gapp_item_iv);
				ImageView del = (ImageView) inflate
						.findViewById(R.id.gapp_item_del);

				// Name is the text after the last '/', type the text after the last '.':
				// "/files/report.pdf" gives "report.pdf" and "pdf".
				String filePath = split[i].split(",")[0];
				final String fileName = filePath.substring(filePath
						.lastIndexOf("/") + 1);
				final String fileType = fileName.substring(fileName
						.lastIndexOf(".") + 1);
				setDifferentPicture(filePath, fileType, iv);
				// attList stays in row order, which the delete handler needs because it removes by
				// row index.
				attList.add(filePath);
				del.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						for (int j = 0; j < ll_item.getChildCount(); j++) {
							RelativeLayout mLayout = (RelativeLayout) ll_item
									.getChildAt(j);
							View childAt = mLayout.getChildAt(1);
							// The delete handler removes the matching row index from both attList
							// and the layout.
							if (v == childAt) {
								attList.remove(j);
								ll_item.removeViewAt(j);
							}
						}
						if (attList.size() == 0) {
							view.findViewById(R.id.gapp_attachment_line)
									.setVisibility(View.GONE);
						}
						if (bean.getIS_MUST().equals("1") && attList.size() == 0)
							mustMap.put(bean.getCOL_NAME(), "");
					}
				});
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showpop(filePath, fileName, fileType, "附件");
					}
				});

				ll_item.addView(inflate);
			}
		}

		if (bean.getIS_WRITE().equals("0")) {
			editText.setEnabled(false);
			editText.setFocusable(false);
			editText.setClickable(false);
			editText.setFocusableInTouchMode(false);
			for (int j = 0; j < ll_item.getChildCount(); j++) {
				RelativeLayout mLayout = (RelativeLayout) ll_item.getChildAt(j);
				mLayout.getChildAt(1).setVisibility(View.GONE);
			}
		}
		editText.setInputType(InputType.TYPE_NULL);

		setOnETClickListener(editText, new onETClickListener() {
			@Override
			public void onClick() {
				// At most three files in attList; FileManagerActivity gets the remaining count and
				// returns through request 6.
				if (attList.size() >= 3) {
					Toast.makeText(mContext, "最多选择3项文件", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(mContext,
							FileManagerActivity.class);
					intent.putExtra("fileSize", 3 - attList.size());
					intent.putExtra("col_id", "06|" + bean.getIS_READONLY()
							+ "|" + bean.getCOL_ID() + "|"
							+ bean.getCOL_NAME() + "|" + bean.getIS_MUST());
					activity.startActivityForResult(intent, 6);
				}
			}
		});
		return view;
	}

	/**
	 * 创建一个默认文本
	 * 
	 * @param name
	 *            文本名
	 * @param type
	 *            类型
	 * @return
	 */
	public TextView createNormalTextView(String name, int type) {
		TextView mTextView = new TextView(mContext);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.setMargins(0, DisplayUtil.dip2px(mContext, 5), 0,
				DisplayUtil.dip2px(mContext, 5));
		mTextView.setLayoutParams(params);
		mTextView.setPadding(0, DisplayUtil.dip2px(mContext, 10), 0,
				DisplayUtil.dip2px(mContext, 10));
		mTextView.setGravity(Gravity.CENTER_VERTICAL);
		mTextView.setText(name);
		// Type 333 adds an icon and larger text; the type is also kept as the view's tag for
		// callers to read.
		if (type == 333) {
			Drawable drawable = mContext.getResources().getDrawable(
					R.drawable.gapp_icon_no);
			mTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
					null, null);
			mTextView.setCompoundDrawablePadding(DisplayUtil
					.dip2px(mContext, 10));
			mTextView.setTextSize(17);
		} else {
			mTextView.setTextSize(15);
		}
		mTextView.setTag(type);
		return mTextView;
	}

	public View createPhoneIcon(final String col_id) {
		ImageView phone = new ImageView(mContext);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		phone.setLayoutParams(params);
		phone.setScaleType(ScaleType.FIT_XY);
		phone.setBackgroundResource(R.drawable.gapp_phone);

		phone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The contact picker opens only while the field is clickable and enabled, so
				// setDisable effectively turns the icon off; the result returns through request 7.
				if (mViews.get(col_id).isClickable()
						&& mViews.get(col_id).isEnabled()) {
					Intent inent = new Intent(mContext,
							MineInviteActivity.class);
					inent.putExtra("GAPP", true);
					inent.putExtra("col_id", col_id);
					activity.startActivityForResult(inent, 7);
				}
			}
		});
		return phone;
	}

	private View createCheckHaveIcon(final String col_id,
			final String col_name, final String view_id) {
		TextView Checkhave = new TextView(mContext);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		Checkhave.setLayoutParams(params);
		Checkhave.setText("查重");
		Checkhave.setTextSize(14);
		Checkhave.setTextColor(mContext.getResources().getColor(
				R.color.textcolor3));

		Checkhave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = "";
				// The current text is read through the registry key, so it is "" when no view was
				// registered under that key.
				if (mViews.containsKey(view_id)) {
					text = ((EditText) mViews.get(view_id)).getText().toString().trim();
				}
				Intent inent = new Intent(mContext,
						ClientCheckHaveActivity.class);
				inent.putExtra("gapp_name", getGapp_name());
				inent.putExtra("gapp_id", gapp_id);
				inent.putExtra("col_id", col_id);
				inent.putExtra("col_name", col_name);
				inent.putExtra("text", text);
				activity.startActivity(inent);
			}
		});
		return Checkhave;
	}

	private View createTimeText(NewItemBean bean) {
		TextView time = new TextView(mContext);
		LayoutParams params = new LayoutParams(DisplayUtil.dip2px(mContext, 35),
				LayoutParams.WRAP_CONTENT);
		time.setLayoutParams(params);
		time.setTextColor(mContext.getResources().getColor(R.color.textcolor3));
		time.setGravity(Gravity.CENTER);
		time.setTextSize(16);
		String formual_style = "";
		// The unit label comes from the first comma part of FORMULA_TEXT: "3,5-4" shows "月"; other
		// codes leave the label empty.
		if (!TextUtils.isEmpty(bean.getFORMULA_TEXT())) {
			formual_style = bean.getFORMULA_TEXT().split(",")[0];
			switch (formual_style) {
			case "1":
				time.setText("小时");
				break;
			case "2":
				time.setText("天");
				break;
			case "3":
				time.setText("月");
				break;
			case "4":
				time.setText("年");
				break;
			}
		}
		return time;
	}

	/**
	 * 创建一条线
	 * 
	 * @return
	 */
	public View createLineView() {
		View view = new View(mContext);
		// A full-width divider 1 px high.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		view.setLayoutParams(params);
		view.setBackgroundColor(view.getResources().getColor(R.color.linecolor));
		return view;
	}

	/**
	 * 禁用mViews中的组件
	 */
	public void setDisable() {
		Iterator<String> iterator = mViews.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			String[] split = key.split("\\|");
			// Each prefix is locked in its own way: popup labels and radios are disabled, "11"
			// fields turn grey and open the view-only GpsLookActivity, picture and attachment
			// fields lose their picker and delete icons.
			if (split[0].equals("02")) {// 是自定义PopuWindow
				mViews.get(key).setEnabled(false);
			} else if (split[0].equals("04")) {
				mViews.get(key).setClickable(false);
				mViews.get(key).setEnabled(false);
			} else if (split[0].equals("11")) {
				final EditText editText = (EditText) mViews.get(key);
				editText.setTextColor(mContext.getResources().getColor(
						R.color.gray1));
				setOnETClickListener(editText, new onETClickListener() {
					@Override
					public void onClick() {
						Intent intent = new Intent(mContext,
								GpsLookActivity.class);
						intent.putExtra("LanLon", TextUtils.isEmpty(LanLon) ? "" : LanLon.split("\\|")[0]);
						activity.startActivity(intent);
					}
				});
			} else if (split[0].equals("03") || split[0].equals("06")) {
				View view = mViews.get(key);
				EditText editText = (EditText) view
						.findViewById(R.id.gapp_attachment_et);
				LinearLayout ll_item = (LinearLayout) view
						.findViewById(R.id.gapp_attachment_item);
				editText.setEnabled(false);
				editText.setFocusable(false);
				editText.setClickable(false);
				editText.setFocusableInTouchMode(false);
				for (int j = 0; j < ll_item.getChildCount(); j++) {
					RelativeLayout mLayout = (RelativeLayout) ll_item
							.getChildAt(j);
					mLayout.getChildAt(1).setVisibility(View.GONE);
				}
			} else if (split[0].equals("12")) {
				mViews.get(key).setFocusable(false);
				mViews.get(key).setClickable(false);
			} else {
				mViews.get(key).setFocusable(false);
				mViews.get(key).setClickable(false);
				mViews.get(key).setFocusableInTouchMode(false);
			}
		}
	}

	/**
	 * 开启Disable
	 */
	public void setUsable() {
		Iterator<String> iterator = mViews.keySet().iterator();
		while (iterator.hasNext()) {
			final String key = iterator.next();
			String[] split = key.split("\\|");

			// 隐形 不可编辑
			if (split[1].equals("1") && !split[0].equals("07")) {
				continue;
			}

			if (split[0].equals("02")) {// 是自定义PopuWindow
				mViews.get(key).setEnabled(true);
			} else if (split[0].equals("04")) {
				mViews.get(key).setClickable(true);
				mViews.get(key).setEnabled(true);
			} else if (split[0].equals("03") || split[0].equals("06")) {
				View view = mViews.get(key);
				EditText editText = (EditText) view
						.findViewById(R.id.gapp_attachment_et);
				LinearLayout ll_item = (LinearLayout) view
						.findViewById(R.id.gapp_attachment_item);
				editText.setEnabled(true);
				editText.setFocusable(true);
				editText.setClickable(true);
				editText.setFocusableInTouchMode(true);
				for (int j = 0; j < ll_item.getChildCount(); j++) {
					RelativeLayout mLayout = (RelativeLayout) ll_item
							.getChildAt(j);
					mLayout.getChildAt(1).setVisibility(View.VISIBLE);
				}
			} else if (split[0].equals("11")) {
				final EditText editText = (EditText) mViews.get(key);
				editText.setTextColor(Color.BLACK);
				// The map click goes back to GpsActivity with the full key and state 1, and its
				// result returns through request 11.
				setOnETClickListener(editText, new onETClickListener() {
					@Override
					public void onClick() {
						Intent intent = new Intent(mContext, GpsActivity.class);
						intent.putExtra("col_id", key);
						intent.putExtra("LanLon", TextUtils.isEmpty(LanLon) ? "" : LanLon.split("\\|")[0]);
						intent.putExtra("state", 1);
						activity.startActivityForResult(intent, 11);
					}
				});
			} else {
				mViews.get(key).setEnabled(true);
				mViews.get(key).setFocusable(true);
				mViews.get(key).setClickable(true);
				mViews.get(key).setFocusableInTouchMode(true);
			}
		}
	}

	/**
	 * 所有标识*项是否为空
	 * 
	 * @return
	 */
	public boolean isMustFillIn() {
		boolean flag = true;
		if (mustMap.size() > 0) {
			// mustMap is walked in insertion order and only the first empty or malformed field is
			// reported.
			Iterator<String> iterator = mustMap.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				if (TextUtils.isEmpty(mustMap.get(key))) {
					flag = false;
					Toast.makeText(mContext, "请填写" + key, Toast.LENGTH_SHORT)
							.show();
					return flag;
				}
				if (mustMap.get(key).equals("格式错误")) {
					flag = false;
					Toast.makeText(mContext, key + "格式错误", Toast.LENGTH_SHORT)
							.show();
					return flag;
				}
			}
		}
		return flag;
	}

	/**
	 * 处理回调过来的值
	 */
	public void callBackData(int requestCode, int resultCode, Intent data) {
		// Request 1 returns the key in "col_id" plus "id" and "name": split[2] is COL_ID, split[3]
		// COL_NAME and split[4] IS_MUST.
		if (requestCode == 1 && resultCode == activity.RESULT_OK) {

			String col_id = data.getStringExtra("col_id");
			String id = data.getStringExtra("id");
			String name = data.getStringExtra("name");

			String[] split = col_id.split("\\|");

			map.put(split[2], id);

			if (split[4].equals("1")) {
				mustMap.put(split[3], name);
			}

			// The field text changes only when the returned key exactly matches a registered one.
			if (mViews.containsKey(col_id)) {
				((EditText) mViews.get(col_id)).setText(name);
			}
		} else if (requestCode == 2 && resultCode == activity.RESULT_OK) {
			String col_id = data.getStringExtra("col_id");
			String name = data.getStringExtra("name");

			String[] split = col_id.split("\\|");

			map.put(split[2], name);

			if (split[4].equals("1")) {
				mustMap.put(split[3], name);
			}

			if (mViews.containsKey(col_id)) {
				((EditText) mViews.get(col_id)).setText(name);
			}
		} else if (requestCode == 3
				&& (resultCode == activity.RESULT_OK || resultCode == 5)) {
			String col_id = data.getStringExtra("col_id");
			String[] split = col_id.split("\\|");
			View view = mViews.get(col_id);
			view.findViewById(R.id.gapp_attachment_line).setVisibility(
					View.VISIBLE);
			final LinearLayout ll_item = (LinearLayout) view
					.findViewById(R.id.gapp_attachment_item);
			// New rows are built only from the old size onward, so pictures already shown are not
			// added twice.
			int count = picList.size();
			ArrayList<String> list = data
					.getStringArrayListExtra("android.intent.extra.RETURN_RESULT");
			picList.addAll(list);
			if (split[4].equals("1")) {
				if (picList.size() > 0) {
					mustMap.put(split[3], "图片");
				} else {
					mustMap.put(split[3], "");
				}
			}

			for (int i = count; i < picList.size(); i++) {
				View inflate = LayoutInflater.from(mContext).inflate(
						R.layout.item_gapp_attachment_item, null);
				ImageView iv = (ImageView) inflate.findViewById(R.id.gapp_item_iv);
				ImageView del = (ImageView) inflate.findViewById(R.id.gapp_item_del);

				UtilsTool.imageload(mContext, iv, picList.get(i));

				del.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						for (int j = 0; j < ll_item.getChildCount(); j++) {
							RelativeLayout mLayout = (RelativeLayout) ll_item.getChildAt(j);
							View childAt = mLayout.getChildAt(1);
							if (v == childAt) {
								picList.remove(j);
								ll_item.removeViewAt(j);
							}
						}
						if (picList.size() == 0) {
							view.findViewById(R.id.gapp_attachment_line)
									.setVisibility(View.GONE);
						}
						if (split[4].equals("1") && picList.size() == 0)
							mustMap.put(split[3], "");
					}
				});

				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						for (int j = 0; j < ll_item.getChildCount(); j++) {
							RelativeLayout mLayout = (RelativeLayout) ll_item
									.getChildAt(j);
							View childAt = mLayout.getChildAt(0);
							if (v == childAt) {
								ShowPic("图片", j);
							}
						}
					}
				});

				ll_item.addView(inflate);
			}
		} else if (requestCode == 4 && resultCode == activity.RESULT_OK) {
			// Request 4 returns a list of values for several consecutive fields, starting at the
			// first registry key whose COL_ID matches.
			String col_id = data.getStringExtra("col_id");
			ArrayList<String> mList = data.getStringArrayListExtra("data");
			Iterator<String> iterator = mViews.keySet().iterator();
			String key = null;
			String[] split = col_id.split("\\|");
			boolean found = false;
			while (iterator.hasNext()) {
				key = iterator.next();
				if (key.split("\\|")[2].equals(split[2])) {
					found = true;
					break;
				}
			}
			if (!found) {
				return;
			}
			// Each value is applied to the current key and then the iterator moves on. Example:
			// values ["A|x","B"] starting at COL3 show "A" and store "A|x" for COL3, then "B" for
			// the next registered field.
			for (int i = 0; i < mList.size(); i++) {
				String[] split1 = key.split("\\|");

				if (split1[0].equals("01") || split1[0].equals("07")) {

					EditText editText = (EditText) mViews.get(key);

					String[] split2 = mList.get(i).split("\\|");
					if (split2.length >= 2) {
						editText.setText(split2[0]);
					} else {
						editText.setText(mList.get(i));
					}
				} else if (split1[0].equals("02")) {
					if (mViews.containsKey(key)) {
						((TextView) mViews.get(key)).setText(mList.get(i));
					}

				} else if (split1[0].equals("04")) {
					// A radio group uses one key per option: each key is checked against the
					// value, and the loop stops at the last option without advancing, so the outer
					// step moves past the group. map and mustMap still use split1 from the group's
					// first key.
					for (int j = 0; j < Integer.parseInt(split1[6]); j++) {
						String[] split2 = key.split("\\|");
						RadioButton rb = (RadioButton) mViews.get(key);
						if (mList.get(i).equals(split2[5])) {
							rb.setChecked(true);
						}
						if (iterator.hasNext()) {
							if (j == Integer.parseInt(split2[6]) - 1) {
								break;
							}
							key = iterator.next();
						}
					}
				}

				// Required columns are updated only for non-empty values, so an empty result
				// leaves the earlier entry in mustMap.
				if (!TextUtils.isEmpty(mList.get(i)) && split1[4].equals("1")) {
					mustMap.put(split1[3], mList.get(i));
				}

				map.put(split1[2], mList.get(i));

				if (iterator.hasNext()) {
					key = iterator.next();
				}
			}
		} else if (requestCode == 11 && resultCode == activity.RESULT_OK) {
			// The location result "coords|label" becomes the shared LanLon, and the field shows
			// the label.
			if (data.hasExtra("data") && data.hasExtra("col_id")) {
				String col_id = data.getStringExtra("col_id");
				String msg = data.getStringExtra("data");

				String[] split = col_id.split("\\|");
				map.put(split[2], msg);
				if (split[4].equals("1"))
					mustMap.put(split[3], msg);

				LanLon = msg;
				if (mViews.containsKey(col_id)) {
					((EditText) mViews.get(col_id)).setText(LanLon.split("\\|")[1]);
				}
			}
		} else if (requestCode == 6 && resultCode == activity.RESULT_OK) {
			if (data.getExtras() != null) {
				Bundle bundle = data.getExtras();
				final String col_id = bundle.getString("col_id");
				// The files come as a HashSet, so the order of the added rows follows set
				// iteration, not the order the user picked.
				HashSet<String> path = (HashSet<String>) bundle.getSerializable("file");
				for (String file : path) {
					final String filePath = file;
					final String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
					final String fileType = fileName.substring(fileName.lastIndexOf(".") + 1);

					String[] split = col_id.split("\\|");

					attList.add(filePath);

					View view = mViews.get(col_id);
					view.findViewById(R.id.gapp_attachment_line).setVisibility(
							View.VISIBLE);
					final LinearLayout ll_item = (LinearLayout) view
							.findViewById(R.id.gapp_attachment_item);
					View inflate = LayoutInflater.from(mContext).inflate(
							R.layout.item_gapp_attachment_item, null);
					ImageView iv = (ImageView) inflate.findViewById(R.id.gapp_item_iv);
					ImageView del = (ImageView) inflate.findViewById(R.id.gapp_item_del);

					setDifferentPicture(filePath, fileType, iv);

					ll_item.addView(inflate);

					if (split[4].equals("1")) {
						if (attList.size() == 0) {
							mustMap.put(split[3], "");
						} else {
							mustMap.put(split[3], "附件");
						}
					}
					del.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							for (int j = 0; j < ll_item.getChildCount(); j++) {
								RelativeLayout mLayout = (RelativeLayout) ll_item
										.getChildAt(j);
								View childAt = mLayout.getChildAt(1);
								if (v == childAt) {
									attList.remove(j);
									ll_item.removeViewAt(j);
									if (split[4].equals("1")
											&& attList.size() == 0)
										mustMap.put(split[3], "");
								}

							}
							if (attList.size() == 0) {
								view.findViewById(R.id.gapp_attachment_line)
										.setVisibility(View.GONE);
							}

							if (split[4].equals("1") && attList.size() == 0)
								mustMap.put(split[3], "");
						}
					});
					iv.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							showpop(filePath, fileName, fileType, "附件");
						}
					});
				}
			}
		} else if (requestCode == 7 && resultCode == activity.RESULT_OK) {
			// The phone picker's result is stored and shown only when it carries a "phone" extra.
			if (data.hasExtra("phone")) {
				String phone = data.getStringExtra("phone");
				String col_id = data.getStringExtra("col_id");
				String[] split = col_id.split("\\|");
				map.put(split[2], phone);
				if (split[4].equals("1")) {
					mustMap.put(split[3], phone);
				}
				if (mViews.containsKey(col_id)) {
					((EditText) mViews.get(col_id)).setText(phone);
				}
			}
		}
	}

	private void showpop(final String filePath, final String fileName,
			final String fileType, final String appType) {
		// Bottom sheet of file actions; the window is dimmed to 0.5 while it is shown and restored
		// to 1 on any dismissal.
		View popupwindow = View.inflate(mContext, R.layout.pop_file, null);
		final PopupWindow mPopupWindow = new PopupWindow(popupwindow,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(R.style.AnimBottom);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		// A transparent background is set so outside touches can close the sheet.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#00000000")));
		backgroundAlpha(0.5f);
		mPopupWindow.showAtLocation(popupwindow, Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0);
		mPopupWindow.update();
		Button bt_file_preview = (Button) popupwindow
				.findViewById(R.id.pop_file_preview);
		Button bt_file_forward = (Button) popupwindow
				.findViewById(R.id.pop_file_forward);
		Button bt_file_download = (Button) popupwindow
				.findViewById(R.id.pop_file_download);
		Button bt_file_cancel = (Button) popupwindow
				.findViewById(R.id.pop_file_cancel);
		// The "tongda" forward option and its divider are always hidden; remote paths also hide
		// the e-mail forward button.
		popupwindow.findViewById(R.id.pop_file_forward_tongda).setVisibility(
				View.GONE);
		popupwindow.findViewById(R.id.line3).setVisibility(View.GONE);
		if (filePath.startsWith("http")) {
			popupwindow.findViewById(R.id.line1).setVisibility(View.GONE);
			bt_file_forward.setVisibility(View.GONE);
		}
		bt_file_preview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDocuMent(filePath, fileType, fileName, appType);
				mPopupWindow.dismiss();
				backgroundAlpha(1f);
			}
		});
		bt_file_forward.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mContext.startActivity(new Intent(mContext,
						EmailWriteActivity.class).putExtra("chooseintent", 4)
						.putExtra("fileName", fileName)
						.putExtra("filePath", filePath));
			}
		});
		bt_file_download.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				attachshow(filePath, fileName, fileType, "down");
				mPopupWindow.dismiss();
				backgroundAlpha(1f);
			}
		});
		bt_file_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mPopupWindow.dismiss();
				backgroundAlpha(1f);
			}
		});
	}

	private void showDocuMent(String filePath, String fileType,
			final String fileName, String appType) {
		// mp3, exe and swf open through ACTION_VIEW; remote jpg/jpeg/png open the image viewer at
		// position 0; other remote files open DownloadActivity in "reader" mode; local files go to
		// FileUtil.OpenSystemService.
		if (fileType.contains("mp3") || fileType.contains("exe")
				|| fileType.contains("swf")) {
			mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse(filePath)));
		} else {
			if (filePath.startsWith("http")) {
				if (fileType.equals("jpg") || fileType.equals("jpeg")
						|| fileType.equals("png")) {
					ShowPic(appType, 0);
				} else {
					attachshow(filePath, fileName, fileType, "reader");
				}

			} else {
				FileUtil.OpenSystemService(mContext, filePath, fileType);
			}
		}
	}

	public void ShowPic(String appType, int position) {
		Intent intent = new Intent(mContext, ImageActivity.class);
		StringBuilder picUrl = new StringBuilder();
		// For attachments only remote paths ending in jpg, jpeg or png are collected; a remote
		// a.png followed by a local b.doc appends "…a.png," and the trailing comma is then
		// removed.
		if (appType.equals("附件")) {
			ArrayList<String> mList = attList;
			for (int i = 0; i < mList.size(); i++) {
				if (mList.get(i).startsWith("http")
						&& (mList.get(i).endsWith("jpg")
								|| mList.get(i).endsWith("jpeg") || mList
								.get(i).endsWith("png"))) {
					picUrl.append(mList.get(i));
					if (i < mList.size() - 1) {
						picUrl.append(",");
					}
				}
			}
			if (picUrl.length() > 0
					&& picUrl.charAt(picUrl.length() - 1) == ',') {
				picUrl.deleteCharAt(picUrl.length() - 1);
			}
		} else {
			ArrayList<String> mList = picList;
			// For pictures every path in picList is joined with commas in row order.
			for (int i = 0; i < mList.size(); i++) {
				picUrl.append(mList.get(i));
				if (i < mList.size() - 1) {
					picUrl.append(",");
				}
			}
		}
		intent.putExtra("picurl", picUrl.toString());
		intent.putExtra("position", position);
		mContext.startActivity(intent);
	}

	/**
	 * 打开附件
	 * 
	 * @param filePath
	 */
	public void attachshow(String filePath, final String fileName,
			final String fileType, String isReader) {
		final Intent intent = new Intent(mContext, DownloadActivity.class);
		intent.putExtra("url", filePath);
		intent.putExtra("mime", fileType);
		intent.putExtra("location_folder", isReader);
		// "reader" mode opens the file directly. Other modes first check the download folder; if
		// the file is already there, a dialog offers to keep a new copy under a unique name, and
		// only the final name part is passed on.
		if (isReader.equals("reader")) {
			intent.putExtra("filename", fileName);
			mContext.startActivity(intent);
		} else {
			// 判断附件是否已下载
			if (!FileUtil.FindFileFromSDCard(FileUtil.getDownPath(), fileName)) {
				intent.putExtra("filename", fileName);
				mContext.startActivity(intent);
			} else {
				intent.putExtra("filename", fileName);
				MyDialogTool.showCustomDialog(activity,
						mContext.getString(R.string.pictures_saved),
						mContext.getString(R.string.text_keep),
						mContext.getString(R.string.text_cancel),
						new MyDialogTool.DialogCallBack() {

							@Override
							public void setOnConfrimListener() {
								String filename = FileUtil.getDownPath() + "/"
										+ fileName;
								filename = FileUtil.ChooseUniqueFilename(
										filename, "." + fileType);
								intent.putExtra("filename", filename.substring(
										filename.lastIndexOf("/") + 1,
										filename.length()));
								mContext.startActivity(intent);
							}

							@Override
							public void setOnCancelListener() {
							}
						});
			}
		}

	}

	/**
	 * 设置window访问背景透明度
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the whole activity window; showpop uses 0.5 to dim and 1 to
		// restore.
		final WindowManager.LayoutParams lp = activity.getWindow()
				.getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		activity.getWindow().setAttributes(lp);
	}

	private void setDifferentPicture(String filePath, String fileType,
			ImageView iv) {
		// UtilsTool.getDrawable returns 1 for a type shown as a thumbnail, 0 for the default icon,
		// or a drawable resource id for the file type.
		int drawable = UtilsTool.getDrawable(fileType);

		if (drawable == 1) {
			if (!filePath.startsWith("http")) {
				UtilsTool.imageload(mContext, iv, filePath);
			} else {
				UtilsTool.imageload(mContext, iv, filePath);
			}
		} else if (drawable == 0) {
			iv.setImageResource(R.drawable.filemanager_default);
		} else {
			iv.setImageResource(drawable);
		}
	}

	/**
	 * 设置字体样式
	 * 
	 * @param fontType
	 *            默认 加粗 斜体
	 */
	public Typeface setFont(String fontType) {
		Typeface tf = null;
		// Any code other than "01", "02" or "03" returns null.
		switch (fontType) {
		case "01":// 默认
			tf = Typeface.defaultFromStyle(Typeface.NORMAL);
			break;
		case "02":// 加粗
			tf = Typeface.defaultFromStyle(Typeface.BOLD);
			break;
		case "03":// 斜体
			tf = Typeface.defaultFromStyle(Typeface.ITALIC);
			break;
		}
		return tf;
	}

	/**
	 * 设置字体颜色样式
	 * 
	 * @param fontColor
	 * @return
	 */
	public String setFontColor(String fontColor) {
		String colorStr = null;
		// "01" and unknown codes return null; callers skip this call for "01".
		switch (fontColor) {
		case "02":// 红色
			colorStr = "#FF0000";
			break;
		case "03":// 白色
			colorStr = "#FFFFFF";
			break;
		case "04":// 黑色
			colorStr = "#000000";
			break;
		case "05":// 绿色
			colorStr = "#008000";
			break;
		case "06":// 蓝色
			colorStr = "#0000FF";
			break;
		case "07":// 紫色
			colorStr = "#800080";
			break;
		case "08":// 湖蓝色
			colorStr = "#00FFFF";
			break;
		case "09":// 金色
			colorStr = "#FFD700";
			break;
		case "10":// 褐色
			colorStr = "#A52A2A";
			break;
		case "11":// 灰色
			colorStr = "#808080";
			break;
		}
		return colorStr;
	}

	public String secondProcess(String type, String msg) {
		String str = "^\\-?[0-9]+(.[0-9]+)?$";
		// The eight currency-like styles parse msg as a double without a pattern check first, so
		// the value must already be numeric.
		if (type.equals("020401") || type.equals("020402")
				|| type.equals("020403") || type.equals("020404")
				|| type.equals("020501") || type.equals("020502")
				|| type.equals("020503") || type.equals("020504")) {
			msg = Utils_DataFormat.doubleToRMB(type, Double.parseDouble(msg));
		} else if (type.equals("020505")) {
			// Style "020505" converts only unsigned values and returns anything else unchanged.
			if (msg.matches("^[0-9]+(.[0-9]+)?$")) {
				msg = Utils_DataFormat.digitUppercase(Double.parseDouble(msg));
			}
		} else {
			if (msg.matches(str)) {
				DecimalFormat dataFormat = Utils_DataFormat.getDataFormat(type);
				msg = dataFormat.format(Double.parseDouble(msg));
			}
		}
		return msg;
	}

	public void saveNumeric(String type, String msg, String key,
			String is_must, String must_name) {
		String str = "^\\-?[0-9]+(.[0-9]+)?$";
		// Currency-like styles store the checkFormat output when it fits the pattern; otherwise
		// the key is removed and a required column gets "" for empty text or the marker "格式错误".
		if (type.equals("020401") || type.equals("020402")
				|| type.equals("020403") || type.equals("020404")
				|| type.equals("020501") || type.equals("020502")
				|| type.equals("020503") || type.equals("020504")) {
			String format = Utils_DataFormat.checkFormat(msg);
			if (format.matches(str)) {
				map.put(key, format);
				if (is_must.equals("1")) {
					mustMap.put(must_name, format);
				}
			} else {
				map.remove(key);
				if (is_must.equals("1")) {
					if (TextUtils.isEmpty(msg)) {
						mustMap.put(must_name, msg);
					} else {
						mustMap.put(must_name, "格式错误");
					}
				}
			}
		} else if (type.equals("020505")) {
			if (msg.matches("^[0-9]+(.[0-9]+)?$")) {
				map.put(key, msg);
				if (is_must.equals("1")) {
					mustMap.put(must_name, msg);
				}
			} else {
				if (is_must.equals("1")) {
					if (TextUtils.isEmpty(msg)) {
						mustMap.put(must_name, msg);
					} else {
						mustMap.put(must_name, "格式错误");
					}
				}
				// When text no longer matches because the done action replaced it with the
				// uppercase form, upStr supplies the typed digits: "12" stays stored in map and
				// upStr is cleared.
				if (TextUtils.isEmpty(upStr)) {
					map.remove(key);
				} else {
					if (is_must.equals("1")) {
						mustMap.put(must_name, upStr);
					}
					map.put(key, upStr);
					upStr = "";
				}
			}
		} else {
			// DecimalFormat.parse returns a Long when it can, otherwise a Double, so "12" stores
			// "12" and "12.5" stores "12.5".
			DecimalFormat dataFormat = Utils_DataFormat.getDataFormat(type);
			try {
				Number parse = dataFormat.parse(msg);
				map.put(key, parse + "");
				if (is_must.equals("1")) {
					mustMap.put(must_name, parse + "");
				}
			} catch (ParseException e) {
				if (msg.matches(str)) {
					map.put(key, msg);
					if (is_must.equals("1")) {
						mustMap.put(must_name, msg);
					}
				} else {
					map.remove(key);
					if (is_must.equals("1")) {
						if (TextUtils.isEmpty(msg)) {
							mustMap.put(must_name, msg);
						} else {
							mustMap.put(must_name, "格式错误");
						}
					}
				}
			}
		}
	}

	// Digits typed into a "020505" field, kept between the done action and the watcher call it
	// causes.
	private String upStr = "";

	/**
	 * 从表
	 * 
	 * @param detail
	 * @return
	 */
	public View SlaveTableView(List<ClientManageDetailBean> detail,
			final AdapterCallBack callBack, final onListItemCallBack listener) {
		// The detail list is built from the shared bottom layout; the adapter goes to callBack
		// before the view is returned, and item clicks only forward their position.
		View view = View.inflate(mContext, R.layout.item_gapp_bottom, null);
		((ImageView) view.findViewById(R.id.pop_gapp_iv))
				.setBackgroundResource(R.drawable.gapp_icon_table);
		((TextView) view.findViewById(R.id.pop_gapp_tv)).setText("明细表");
		ListView lv = (ListView) view.findViewById(R.id.pop_gapp_lv);
		final GappSlaveTableAdapter mAdapter = new GappSlaveTableAdapter(
				mContext, detail);
		lv.setAdapter(mAdapter);
		callBack.getAdapter(mAdapter);

		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				listener.onClick(position);
			}
		});
		return view;
	}

	public static interface onListItemCallBack {
		void onClick(int position);
	}

	public static interface AdapterCallBack {
		void getAdapter(Object adapter);
	}

	/**
	 * 关联应用
	 * 
	 * @param mList
	 * @return
	 */
	public View RelevanceView(List<ConnectBean> mList,
			AdapterCallBack adapterCallBack, onNewTableCallBack listener) {
		View view = View.inflate(mContext, R.layout.item_gapp_bottom, null);
		((ImageView) view.findViewById(R.id.pop_gapp_iv))
				.setBackgroundResource(R.drawable.gapp_icon_relevance);
		((TextView) view.findViewById(R.id.pop_gapp_tv)).setText("关联应用");
		ListView lv = (ListView) view.findViewById(R.id.pop_gapp_lv);
		// Uses the background colour as a 5 dp gap between rows; the adapter itself calls the
		// onNewTableCallBack listener.
		lv.setDivider(view.getResources().getDrawable(R.color.backgroundColor));
		lv.setDividerHeight(DensityUtil.dip2px(5));
		GappRelevanceAdapter mAdapter = new GappRelevanceAdapter(mContext,
				mList, listener);
		lv.setAdapter(mAdapter);
		adapterCallBack.getAdapter(mAdapter);
		return view;
	}

	public static interface onNewTableCallBack {
		void onItem(int position);

		void onAdd(int position);
	}

	/**
	 * 判断map集合是否有更改
	 * 
	 * @return
	 */
	public boolean isDifferentToMap() {
		boolean isChange = false;

		// With no snapshot the form counts as changed; a size difference also counts, otherwise
		// every key's value is compared with the snapshot.
		if (secondMap == null) {
			return true;
		}

		if (map.size() > secondMap.size() || map.size() < secondMap.size())
			return true;
		Iterator<String> iterator = map.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			if (!secondMap.get(key).equals(map.get(key))) {
				isChange = true;
				break;
			}
		}
		return isChange;
	}

	/**
	 * 判断map集合是否有更改
	 * 
	 * @return
	 */
	public boolean isDifferentToMap(String msg) {
		boolean isChange = false;

		// An empty marker or "编辑" means no change is reported, whatever the maps hold.
		if (TextUtils.isEmpty(msg) || msg.equals("编辑")) {
			return false;
		}

		// The two comparisons together mean the sizes are equal.
		if (map.size() <= secondMap.size() && map.size() >= secondMap.size()) {
			Iterator<String> iterator = map.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				if (!secondMap.get(key).equals(map.get(key))) {
					isChange = true;
					break;
				}
			}
		} else {
			isChange = true;
		}

		return isChange;
	}

	/**
	 * 判断map集合是否有更改
	 * 
	 * @param isNew
	 * @return
	 */
	public boolean isDifferentToMap(Boolean isNew, int state) {
		boolean isChange = false;
		// New records follow the first overload's rules; existing ones compare like the second
		// overload when state is 0, and report no change for any other state.
		if (isNew) {
			if (secondMap == null) {
				isChange = true;
			} else {
				if (map.size() > secondMap.size()
						|| map.size() < secondMap.size()) {
					isChange = true;
				} else {
					Iterator<String> iterator = map.keySet().iterator();
					while (iterator.hasNext()) {
						String key = iterator.next();
						if (!secondMap.get(key).equals(map.get(key))) {
							isChange = true;
							break;
						}
					}
				}
			}
		} else {
			if (state == 0) {
				if (map.size() <= secondMap.size()
						&& map.size() >= secondMap.size()) {
					Iterator<String> iterator = map.keySet().iterator();
					while (iterator.hasNext()) {
						String key = iterator.next();
						if (!secondMap.get(key).equals(map.get(key))) {
							isChange = true;
							break;
						}
					}
				} else {
					isChange = true;
				}
			} else if (state == 1) {
				isChange = false;
			}
		}
		return isChange;
	}

	/**
	 * 解析运算公式
	 * 
	 * @param getmList
	 */
	public void formula(List<NewItemBean> getmList) {
		// Style "2" is the default when a date formula gives no unit part.
		String formual_style = "2";
		String formual_text = "";
		StringBuilder sb = new StringBuilder();
		HashSet<String> set = new HashSet<String>();
		for (int i = 0; i < getmList.size(); i++) {
			// Columns without both FORMULA_STYLE and FORMULA_TEXT are skipped; styles "3"
			// (arithmetic) and "4" (date difference) build FormulaBeans.
			if (getmList.get(i).getFORMULA_STYLE() == null
					|| getmList.get(i).getFORMULA_TEXT() == null)
				continue;

			if (getmList.get(i).getFORMULA_STYLE().equals("4")
					|| getmList.get(i).getFORMULA_STYLE().equals("3")) {
				// Style "4" text is "unit,expression"; a single part is taken as the expression
				// with unit "2".
				if (getmList.get(i).getFORMULA_STYLE().equals("4")) {
					String[] split2 = getmList.get(i).getFORMULA_TEXT()
							.split(",");
					if (split2.length >= 2) {
						formual_style = split2[0];
						formual_text = split2[1];
					} else {
						formual_style = "2";
						formual_text = split2[0];
					}
				} else if (getmList.get(i).getFORMULA_STYLE().equals("3")) {
					formual_text = getmList.get(i).getFORMULA_TEXT();
				}
				// 准备进行2次遍历集合
				set.clear();
				sb.delete(0, sb.length());

				// 对公式进行切割
				StringTokenizer st = new StringTokenizer(formual_text,
						"+-*/()", true);

				while (st.hasMoreTokens()) {
					String letter = st.nextToken().toString();

					if (letter.equals("+") || letter.equals("-")
							|| letter.equals("*") || letter.equals("/")
							|| letter.equals("(") || letter.equals(")")) {
					} else {
						set.add(letter);
					}
				}

				Iterator<String> iterator2 = set.iterator();
				while (iterator2.hasNext()) {
					String str2 = iterator2.next();
					sb.append(str2);
					sb.append("&");
				}

				// split drops the trailing empty piece, so "1&2&" gives ["1","2"].
				String[] split = sb.toString().split("&");
				if (split != null) {
					for (int j = 0; j < split.length; j++) {
						for (int k = 0; k < getmList.size(); k++) {
							// A FormulaBean is added to each operand column, with the result
							// column's "01|" key, so editing any operand recalculates the result.
							if (("COL" + split[j]).equals(getmList.get(k)
									.getCOL_ID())) {
								String vaule = "01|"
										+ getmList.get(i).getIS_READONLY()
										+ "|" + getmList.get(i).getCOL_ID()
										+ "|" + getmList.get(i).getCOL_NAME()
										+ "|" + getmList.get(i).getIS_MUST();
								if (getmList.get(k).getFormula() == null)
									getmList.get(k).setFormula(
											new ArrayList<FormulaBean>());

								FormulaBean mBean = new FormulaBean();
								mBean.setKey(vaule);
								mBean.setFormual_text(formual_text);
								mBean.setFormual_data(sb.toString());

								// For date formulas the bean records the other operand's
								// COL_STYLE, which the date watcher compares with the edited
								// column's format.
								if (getmList.get(i).getFORMULA_STYLE()
										.equals("4")) {
									mBean.setFormual_style(formual_style);

									if (j == 0) {
										for (int l = 0; l < getmList.size(); l++) {
											if (("COL" + split[1]).equals(getmList
													.get(l).getCOL_ID())) {
												mBean.setFormual_dateFormat(getmList
														.get(l).getCOL_STYLE());
											}
										}
									} else if (j == 1) {
										for (int l = 0; l < getmList.size(); l++) {
											if (("COL" + split[0]).equals(getmList
													.get(l).getCOL_ID())) {
												mBean.setFormual_dateFormat(getmList
														.get(l).getCOL_STYLE());
											}
										}
									}
								}
								getmList.get(k).getFormula().add(mBean);
								// Only the first column whose id matches the operand gets the
								// bean.
								break;
							}
						}
					}
				}
			}
		}
	}

	// Shared flag between isContains and the numeric watcher: true while a recalculation is
	// running, so the watcher of a changed result field does not feed back into the column that
	// started it.
	private boolean isChange = false;

	private String col_id;

	public void isContains(NewItemBean bean, String msg) {
		String formula_TEXT = bean.getFORMULA_TEXT();

		// The formula key's COL_ID minus its "COL" prefix is searched as a whole operand in this
		// column's own formula text: key "01|0|COL12|Total|1" looks for "12", and a match records
		// this column in col_id.
		if (!TextUtils.isEmpty(formula_TEXT)
				&& Pattern.compile(operandPattern(msg.split("\\|")[2].substring(3)))
						.matcher(formula_TEXT).find()) {
			isChange = true;
			col_id = bean.getCOL_ID();
		}
	}

	// Matches an operand number only as a whole number, not inside a longer one.
	private static String operandPattern(String operand) {
		// "12" matches in "12*2" and "3+12" but not inside "112" or "1.12".
		return "(?<![0-9.])" + Pattern.quote(operand) + "(?![0-9.])";
	}

	// Adds the stored pictures to picList in row order once every download has finished.
	private void addLoadedPictures(String[] loaded, int[] finished) {
		// Failed downloads leave null slots and are skipped, so picList ends with one path per
		// remaining row.
		finished[0]++;
		if (finished[0] == loaded.length) {
			for (String path : loaded) {
				if (path != null) {
					picList.add(path);
				}
			}
		}
	}

	public static interface onRequestCallBack {
		void onHandlerData();
	}

	public void CloseKeyBoard() {
		// 隐藏软键盘
		View view = activity.getWindow().peekDecorView();
		// peekDecorView returns null before the window has a decor view, in which case there is
		// nothing to hide.
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public void setOnETClickListener(final EditText et,
			final onETClickListener listener) {
		// Replaces any earlier click listener on the field, which is how setDisable and setUsable
		// swap the location field's handler.
		et.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick();
			}
		});
	}

	public void ShowToast(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

}
