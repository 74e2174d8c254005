/*
 * Writes new contacts into the system contacts provider as one batch of ContentProviderOperations.
 * Each batch begins with an insert into RawContacts, and every data row built by data() points
 * back to that first operation's result for its raw contact id, so that insert must stay at index
 * 0. saveContactSafe first looks up the mobile number and returns without writing if the number is
 * already present. Empty fields are left out rather than written blank, and applyBatch errors
 * propagate to the caller.
 */
package com.alvino.utils;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.alvino.model.UserBean;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * 把同事信息写入手机通讯录
 */
public class ContactsTool {

	/** 新建联系人：姓名 + 手机号 */
	public void testAddContact(Context context, String name, String phone) throws Exception {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// Must come first, because data() back-references operation index 0.
		addRawContact(ops);
		// The name row is added even when name is null or empty.
		addName(ops, name);
		addPhone(ops, phone, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
		context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
	}

	/**
	 * 保存同事到通讯录：手机号已在通讯录中时不重复添加；写入姓名、手机、工作电话、邮箱、公司部门和头像
	 */
	public void saveContactSafe(UserBean bean, Context context, Bitmap photo) throws Exception {
		// Only the mobile number is checked for duplicates, so a user with no mobile number skips
		// the check and is written every time.
		if (!TextUtils.isEmpty(bean.getPhone()) && phoneExists(context, bean.getPhone())) {
			return;
		}
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		addRawContact(ops);
		addName(ops, bean.getName());
		addPhone(ops, bean.getPhone(), ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
		addPhone(ops, bean.getTel_work(), ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
		if (!TextUtils.isEmpty(bean.getEmail())) {
			ops.add(data(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Email.DATA, bean.getEmail())
					.withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK)
					.build());
		}
		// One organization row is written when either the company or the department is present;
		// the other value may then be null.
		if (!TextUtils.isEmpty(bean.getEname()) || !TextUtils.isEmpty(bean.getDname())) {
			ops.add(data(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, bean.getEname())
					.withValue(ContactsContract.CommonDataKinds.Organization.DEPARTMENT, bean.getDname())
					.withValue(ContactsContract.CommonDataKinds.Organization.TYPE, ContactsContract.CommonDataKinds.Organization.TYPE_WORK)
					.build());
		}
		if (photo != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The bitmap is encoded as PNG bytes for the Photo row.
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
			ops.add(data(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, out.toByteArray())
					.build());
		}
		context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
	}

	private boolean phoneExists(Context context, String phone) {
		// The number is URL-encoded into the filter path of the PhoneLookup URI.
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
		Cursor cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup._ID}, null, null, null);
		// A null cursor counts as not found, so the save goes ahead.
		if (cursor == null) {
			return false;
		}
		try {
			return cursor.getCount() > 0;
		} finally {
			cursor.close();
		}
	}

	private void addRawContact(ArrayList<ContentProviderOperation> ops) {
		// A null account type and name create a local contact that is not tied to any sync
		// account.
		ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
				.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
				.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
				.build());
	}

	private ContentProviderOperation.Builder data(String mimeType) {
		// The raw contact id is taken from the result of operation 0 in the same batch.
		return ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE, mimeType);
	}

	private void addName(ArrayList<ContentProviderOperation> ops, String name) {
		ops.add(data(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
				.build());
	}

	private void addPhone(ArrayList<ContentProviderOperation> ops, String phone, int type) {
		// An empty or null number adds no row.
		if (!TextUtils.isEmpty(phone)) {
			ops.add(data(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone)
					.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, type)
					.build());
		}
	}
}
