/*
 * Builds modal dialogs from inflated layouts and passes button or list taps to callbacks the
 * caller supplies. Every method follows the same order: inflate a layout, fill its text views,
 * create and show an AlertDialog, then swap in the inflated view and attach click listeners. Most
 * methods reuse view_mydialog and hide whichever parts a variant does not need, while the contact
 * chooser inflates dialog_contact. Button handlers dismiss the dialog before calling back, but the
 * list variant calls back first and dismisses afterwards. Nothing is kept between calls, so each
 * call builds a new dialog.
 */
package com.alvino.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvino.R;

/**
 * Holds no fields; every dialog method is static and works only on the views it inflates.
 */
@SuppressLint({ "InflateParams", "NewApi" })
public class MyDialogTool {

	// Two-button confirm dialog that keeps the labels from the layout itself. The left view acts
	// as confirm and the right as cancel. Because the dialog is not cancelable, a back press or an
	// outside touch cannot close it, so the user must tap one of the two and the callback must be
	// non-null.
	public static void showCustomDialog(Context context,String title, final DialogCallBack callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		LayoutInflater inflater = LayoutInflater.from(context);
		View dialogView = inflater.inflate(R.layout.view_mydialog, null);
		TextView confrim = (TextView) dialogView.findViewById(R.id.view_dialog_left);
		TextView cancel = (TextView) dialogView.findViewById(R.id.view_dialog_right);
		TextView mTitle = (TextView) dialogView.findViewById(R.id.view_dialog_title);
		mTitle.setText(title);
		
		final AlertDialog mDialog = builder.create();
		// show() has to come before setContentView: AlertDialog installs its own content the first
		// time it is shown, so a custom view set earlier would be replaced by the default alert
		// layout.
		mDialog.show();
		mDialog.setContentView(dialogView);
		mDialog.setCancelable(false); 
		confrim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is closed before the callback runs, so the callback always sees it
				// already dismissed.
				mDialog.dismiss();
				callback.setOnConfrimListener();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				callback.setOnCancelListener();
			}
		});
	}
	
	// Same flow as the three-argument form, except that the caller sets the button labels: left is
	// the confirm view and right is the cancel view.
	public static void showCustomDialog(Context context,String title,String left,String right, final DialogCallBack callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		LayoutInflater inflater = LayoutInflater.from(context);
		View dialogView = inflater.inflate(R.layout.view_mydialog, null);
		TextView confrim = (TextView) dialogView.findViewById(R.id.view_dialog_left);
		TextView cancel = (TextView) dialogView.findViewById(R.id.view_dialog_right);
		TextView mTitle = (TextView) dialogView.findViewById(R.id.view_dialog_title);
		mTitle.setText(title);
		cancel.setText(right);
		confrim.setText(left);
		
		final AlertDialog mDialog = builder.create();
		mDialog.show();
		mDialog.setContentView(dialogView);
		mDialog.setCancelable(false); 
		confrim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				callback.setOnConfrimListener();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				callback.setOnCancelListener();
			}
		});
	}

	// Shows a title above a list of items instead of buttons. The button row is hidden, and a
	// ListView built in code is appended to my_dialog_ll. This dialog is cancelable, so a back
	// press or an outside touch closes it without calling the listener.
	@SuppressLint("NewApi")
	public static void showCustomDialog(Context context,String title,final String[] items,final AdapterView.OnItemClickListener callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		LayoutInflater inflater = LayoutInflater.from(context);
		View dialogView = inflater.inflate(R.layout.view_mydialog, null);
		LinearLayout dialogLayout=(LinearLayout) dialogView.findViewById(R.id.my_dialog_ll);
		TextView mTitle = (TextView) dialogView.findViewById(R.id.view_dialog_title);
		// Padding is set in pixels: 5 on top and 15 below the title.
		mTitle.setPadding(0, 5, 0, 15);
		mTitle.setText(title);
		dialogView.findViewById(R.id.button_set_ll).setVisibility(View.GONE);
		
		ListView listView = new ListView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  
                LinearLayout.LayoutParams.WRAP_CONTENT);  
	    listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,items));
	    listView.setLayoutParams(params);
	    listView.setSelector(R.drawable.select_item);
	    dialogLayout.setBackgroundResource(R.drawable.im_box);
	    // addView appends, so the list goes after whatever my_dialog_ll already contains in the
	    // layout.
	    dialogLayout.addView(listView);
		final AlertDialog mDialog = builder.create();
		mDialog.show();
		mDialog.setContentView(dialogView);
		mDialog.setCancelable(true); 
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The caller's listener runs before the dialog is dismissed. Its third argument is
				// the tapped position, which indexes items.
				callback.onItemClick(arg0, arg1, arg2, arg3);
				mDialog.dismiss();
			}
		});
	}
	
	@SuppressLint("CutPasteId")
	public static void showSigleDialog(Context context,String message,String confrimtext,boolean flag) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View dialogView = inflater.inflate(R.layout.view_mydialog, null);
		TextView confrim = (TextView) dialogView.findViewById(R.id.view_dialog_left);
		TextView title=(TextView) dialogView.findViewById(R.id.view_dialog_title);
		dialogView.findViewById(R.id.view_dialog_right).setVisibility(View.GONE);
		dialogView.findViewById(R.id.veiw_dialog_line).setVisibility(View.GONE);
		title.setText(message);
		confrim.setText(confrimtext);
		confrim.setBackgroundResource(R.drawable.dialog_sign_selector);
		final AlertDialog mDialog = builder.create();
		mDialog.show();
		mDialog.setContentView(dialogView);
		mDialog.setCancelable(flag); 
		confrim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}
	
	// Same single-button layout as above, but the label comes from R.string.text_right, and
	// callBack's confirm method runs after the dialog is dismissed. Its cancel method is not
	// called from this variant.
	public static void showSigleDialog(Context context,String message,boolean flag,final DialogCallBack callBack) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View dialogView = inflater.inflate(R.layout.view_mydialog, null);
		TextView confrim = (TextView) dialogView.findViewById(R.id.view_dialog_left);
		TextView title=(TextView) dialogView.findViewById(R.id.view_dialog_title);
		dialogView.findViewById(R.id.view_dialog_right).setVisibility(View.GONE);
		dialogView.findViewById(R.id.veiw_dialog_line).setVisibility(View.GONE);
		title.setText(message);
		confrim.setText(R.string.text_right);
		confrim.setBackgroundResource(R.drawable.dialog_sign_selector);
		final AlertDialog mDialog = builder.create();
		mDialog.show();
		mDialog.setContentView(dialogView);
		mDialog.setCancelable(flag); 
		confrim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				callBack.setOnConfrimListener();
			}
		});
	}

	// Receives taps from the two-button dialogs: setOnConfrimListener for the left view and
	// setOnCancelListener for the right. The single-button callback variant calls only the first.
	public interface DialogCallBack {
		public void setOnConfrimListener();
		public void setOnCancelListener();
	}
	
	// 拨打电话 / 发送短信 / 取消 选择框
	 public static void showCustomDialog(Context context,
			Boolean flag,
			final MyDialogCallBack callback) {
			// Contact chooser built from dialog_contact, with phone, SMS and cancel entries. No
			// setCancelable call is made, so AlertDialog's default leaves it cancelable, and
			// closing it that way calls none of the three callbacks.
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			LayoutInflater inflater = LayoutInflater.from(context);
			View dialogView = inflater.inflate(R.layout.dialog_contact, null);
			TextView select_phone = (TextView) dialogView.findViewById(R.id.select_phone);// 拨打电话
			TextView select_sms = (TextView) dialogView.findViewById(R.id.select_sms);// 发送短信
			TextView select_cancel = (TextView) dialogView.findViewById(R.id.daily_cancel);// 取消
	 
			final AlertDialog mDialog = builder.create();
			mDialog.show();
			mDialog.setContentView(dialogView);
			select_phone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
					callback.setOnPhoneListener();
				}
			});
			select_sms.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
					callback.setOnSmsListener();
				}
			});
			select_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
					callback.setOnCancelListener();
				}
			});
	    }
	 
	    //接口类
	    public interface MyDialogCallBack{
			/**
			 * Each method matches one entry of the contact chooser and is called after the dialog
			 * has been dismissed.
			 */
			public void setOnPhoneListener();// 电话事件
			public void setOnSmsListener();// 短信事件
			public void setOnCancelListener();// 取消事件
	    }
}
