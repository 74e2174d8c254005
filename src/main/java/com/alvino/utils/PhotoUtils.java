/*
 * Starts a picture picker, the camera, file choosers and a crop activity for an Activity, then
 * turns their results into path maps delivered to one OnPhotoResultListener. Callers launch a
 * request through one of the select or take methods and must forward the host's onActivityResult
 * here, where the request code picks the branch. The camera and crop flows keep state across the
 * round trip: mUri names the camera output and mCurrentPhotoFile the crop output, so the same
 * instance must handle both the launch and the result. Camera shots and non-original picks are
 * compressed with Luban before delivery, while the *_TO_CUT codes chain into a second result under
 * FILE_RESULT_CUT.
 */
package com.alvino.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.alvino.R;
import com.alvino.ui.content.KnowChooseFileActivity;
import com.alvino.ui.tool.FileManagerActivity;
import com.gartelio.advancedluban.Luban;
import com.gartelio.advancedluban.OnCompressListener;
import com.gartelio.advancedluban.OnMultiCompressListener;
import com.gartelio.rongPic.PictureSelectorActivity;
import com.gartelio.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 拍照及图片工具类
 */
public class PhotoUtils {
	/**
	 * 拍照申请code
	 */
	public static final int FILE_RESULT_CAMERA = 5;
	/**
	 * 图库选择申请code
	 */
	public static final int FILE_RESULT_PHOTO = 4;
	/**
	 * 从文件管理中选择的申请code
	 */
	public static final int FILE_RESULT_CODE = 3;
	/**
	 * 裁剪申请code
	 */
	public static final int FILE_RESULT_CUT = 7;
	/**
	 * 知识文件选择申请code
	 */
	public static final int FILE_RESULT_KNOW = 8;

	/**
	 * 拍照裁剪code 会话
	 */
	public static final int FILE_RESULT_CHAT_CAMERA_TO_CUT = 9;
	/**
	 * 图库选择裁剪code 会话
	 */
	public static final int FILE_RESULT_CHAT_PHOTO_TO_CUT = 10;
	/**
	 * 拍照裁剪code 头像
	 */
	public static final int FILE_RESULT_AVATAR_CAMERA_TO_CUT = 11;
	/**
	 * 图库选择裁剪code 头像
	 */
	public static final int FILE_RESULT_AVATAR_PHOTO_TO_CUT = 12;
	/**
	 * Crop target. It is set just before a crop is launched and read when FILE_RESULT_CUT comes
	 * back.
	 */
	private File mCurrentPhotoFile;// 裁剪输出的图片
	/**
	 * File Uri of the camera output. buildUri always points it at the same takePicture.jpg in the
	 * cache path, so each shot reuses that one file.
	 */
	private Uri mUri;
	private OnPhotoResultListener onPhotoResultListener;
	private final String tag = PhotoUtils.class.getSimpleName();
	public final static int SEL_PIC_KITKAT = 6;

	/**
	 * The Map form carries file paths; key and value are the same path, except in the camera case,
	 * which uses the key filePath. The List form carries the records returned by the
	 * knowledge-file chooser. onPhotoCancel reports a failed compression, an unresolvable pick or
	 * a rejected crop.
	 */
	public interface OnPhotoResultListener {

		public void onPhotoResult(Map<String, String> map);

		/**
		 * 返回多个文件
		 */
		public void onPhotoResult(List<Map<String, String>> list);

		public void onPhotoCancel();
	}

	/**
	 * If the listener is null, onActivityResult drops every result.
	 */
	public PhotoUtils(OnPhotoResultListener onPhotoResultListener) {
		this.onPhotoResultListener = onPhotoResultListener;
	}

	/**
	 * Uses a default limit of 9, passed to the chooser as the fileSize extra.
	 */
	public void selectFileActivity(Activity activity) {
		selectFileActivity(activity, 9);
	}

	public void selectFileActivity(Activity activity, int size) {
		Intent intent = new Intent(activity, FileManagerActivity.class);
		intent.putExtra("fileSize", size);
		activity.startActivityForResult(intent, FILE_RESULT_CODE);
	}

	public void selectKnowFileActivity(Activity activity) {
		selectKnowFileActivity(activity, 9);
	}

	/**
	 * The result comes back under FILE_RESULT_KNOW as a serialized list of maps.
	 */
	public void selectKnowFileActivity(Activity activity, int size) {
		Intent intent = new Intent();
		intent.setClass(activity, KnowChooseFileActivity.class);
		intent.putExtra("fileSize", size);
		activity.startActivityForResult(intent, FILE_RESULT_KNOW);
	}

	public void selectActivity(Activity activity) {
		selectActivity(activity, 9, FILE_RESULT_PHOTO);
	}

	public void selectActivity(Activity activity, int size) {
		selectActivity(activity, size, FILE_RESULT_PHOTO);
	}

	/**
	 * 拍照及图库选择
	 * 
	 * @param activity
	 */
	@SuppressWarnings("static-access")
	public void selectActivity(Activity activity, int size, int fileCode) {
		// fileCode lets the same picker feed the avatar and chat crop flows (the *_PHOTO_TO_CUT
		// codes) as well as plain selection.
		Intent intent = new Intent(activity, PictureSelectorActivity.class);
		intent.putExtra("size", size);
		activity.startActivityForResult(intent, fileCode);
	}
	
	/**
	 * 拍照
	 * 
	 * @param activity
	 */
	public void takePicture(Activity activity) {
		takePicture(activity, FILE_RESULT_CAMERA);
	}

	/**
	 * 拍照
	 * 
	 * @param activity
	 */
	public void takePicture(Activity activity, int cameraResultCode) {
		// Without external storage no intent is sent; only a toast is shown.
		if (FileUtil.checkSDCardAvailable()) {
			try {
				// The previous shot is deleted before the fixed file name is reused, because
				// result handling only checks whether that file exists. A cancelled capture then
				// leaves no file, and nothing is reported.
				clearCropFile(mUri);
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				mUri = buildUri(activity);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
				// If no camera app resolves the intent, nothing starts and no callback fires.
				if (isIntentAvailable(activity, intent)) {
					activity.startActivityForResult(intent, cameraResultCode);
				}
			} catch (Exception e) {
				LogUtil.e(tag, e.getMessage());
			}
		} else {
			Toast.makeText(activity, R.string.no_sdcard, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 从图库选择中选择图片
	 * 
	 * @param activity
	 */
	public void selectPicture(Activity activity) {
		try {
			// The picked image comes back under FILE_RESULT_PHOTO as a content Uri, not a path
			// list, and getPickedPath resolves it.
			clearCropFile(mUri);
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			if (isIntentAvailable(activity, intent)) {
				activity.startActivityForResult(intent, FILE_RESULT_PHOTO);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must be forwarded from the activity. Only the crop branch reads resultCode; the others decide
	 * from whether an output file exists or data is non-null.
	 */
	public void onActivityResult(final Activity activity, int requestCode,
			int resultCode, Intent data) {
		if (onPhotoResultListener == null) {
			LogUtil.e(tag, "onPhotoResultListener is not null");
			return;
		}
		// A single map collects this result. In the multi-file branches key and value are the same
		// path, so a duplicate path collapses into one entry.
		Map<String, String> map = new HashMap<String, String>();
		switch (requestCode) {
		case FILE_RESULT_CAMERA:
			// 拍照之后，拿cache下拍照的图片进行压缩处理
			if (new File(mUri.getPath()).exists()) {
				// Luban receives the original shot; the compressed file it produces, not the
				// original, is what gets reported under filePath.
				File file = new File(mUri.getPath());
				// 图片压缩
				Luban.get(activity).load(file).putGear(3)
						.launch(new OnCompressListener() {
							@Override
							public void onStart() {
								// Each outcome dismisses the progress dialog that onStart shows,
								// so it never stays open after compression ends.
								DialogUtil.getInstance().showProgressDialog(
										activity);
							}

							@Override
							public void onSuccess(File file) {
								DialogUtil.getInstance().dismissProgressDialog();
								map.put("filePath", file.toString());
								onPhotoResultListener.onPhotoResult(map);
							}

							// On compression failure the listener is told the selection was cancelled.
							@Override
							public void onError(Throwable e) {
								DialogUtil.getInstance().dismissProgressDialog();
								onPhotoResultListener.onPhotoCancel();
							}
						}); // 启动压缩
			}
			break;
		case FILE_RESULT_PHOTO:
			if (data != null) {
				// sendOrigin set to true means the picker asked for the originals, which skips
				// compression.
				boolean isOri = data.getBooleanExtra(
						"sendOrigin", false);

				// PictureSelectorActivity returns a list of paths, while the system picker started
				// by selectPicture returns only a data Uri, which is turned into a one-item list
				// below.
				ArrayList<String> paths = data.getStringArrayListExtra("android.intent.extra.RETURN_RESULT");
				if (paths == null) {
					String picked = getPickedPath(activity, data.getData());
					// A Uri that yields no path is reported as a cancel, and the break leaves the
					// switch.
					if (picked == null) {
						onPhotoResultListener.onPhotoCancel();
						break;
					}
					paths = new ArrayList<String>();
					paths.add(picked);
				}
				if (!isOri) {//不是原图时启用压缩
					ArrayList<File> Filelist = new ArrayList<File>();
					for (String str : paths) {
						Filelist.add(new File(str));
					}
					Luban.get(activity).load(Filelist)
							.putGear(3)
							.launch(new OnMultiCompressListener() {

								@Override
								public void onStart() {
									DialogUtil.getInstance().showProgressDialog(
											activity);
								}

								@Override
								public void onSuccess(List<File> fileList) {
									DialogUtil.getInstance().dismissProgressDialog();
									for (File file : fileList) {
										// Keys are the compressed paths, so the listener receives
										// the new files rather than the picked ones.
										map.put(file.toString(), file.toString());
									}
									onPhotoResultListener.onPhotoResult(map);
								}

								@Override
								public void onError(Throwable e) {
									DialogUtil.getInstance().dismissProgressDialog();
									onPhotoResultListener.onPhotoCancel();
								}
							}); // 启动压缩
				} else {
					for (String path : paths) {
						map.put(path.toString(),path.toString());
					}
					onPhotoResultListener.onPhotoResult(map);
				}
			}
			break;
		case FILE_RESULT_CUT:
			// A non-OK result or no output file is read as a cancelled crop.
			if (resultCode == Activity.RESULT_OK && mCurrentPhotoFile.exists()) {
				String string = mCurrentPhotoFile.toString();
				map.put(string, string);
				onPhotoResultListener.onPhotoResult(map);
			} else
				onPhotoResultListener.onPhotoCancel();
			break;
		case FILE_RESULT_CODE:
			if (data != null && data.getExtras() != null) {
				// Expects a HashSet of path strings under the key file; each path becomes both key
				// and value.
				HashSet<String> filePaths = (HashSet<String>) data.getExtras()
						.getSerializable("file");
				for (String string : filePaths) {
					map.put(string, string);
				}
				onPhotoResultListener.onPhotoResult(map);
			}
			break;
		case FILE_RESULT_KNOW:
			if (data != null && data.getExtras() != null) {
				List<Map<String, String>> list = (List<Map<String, String>>) data
						.getExtras().getSerializable("file");
				// An empty list is not reported at all, neither as a result nor as a cancel.
				if (list.size() != 0) {
					onPhotoResultListener.onPhotoResult(list);
				}
			}
			break;

		// 以下设计到裁剪
		case FILE_RESULT_AVATAR_CAMERA_TO_CUT:
			// 用户头像，拍照处理
			if (new File(mUri.getPath()).exists()) {
				// The crop output must be set before startPhotoZoom, which writes it into
				// EXTRA_OUTPUT. The avatar crop is square: aspect 1:1 with 300x300 output.
				mCurrentPhotoFile = ImageTools.createPhotoPath();
				startPhotoZoom(activity, 1, 1, 300, 300, mUri.getPath());
			}
			break;
		case FILE_RESULT_AVATAR_PHOTO_TO_CUT:
			// 用户头像，图库选择之后返回处理
			if (data != null) {
				ArrayList<String> list1 = data.getStringArrayListExtra("android.intent.extra.RETURN_RESULT");
				mCurrentPhotoFile = ImageTools.createPhotoPath();
				// Only the first returned path is cropped.
				startPhotoZoom(activity, 1, 1, 300, 300, list1.get(0));
			}
			break;

		case FILE_RESULT_CHAT_CAMERA_TO_CUT:
			// 聊天背景，拍照处理
			if (new File(mUri.getPath()).exists()) {
				// The chat background always crops into the same chat_bg.g file, so each new
				// background replaces the last. Aspect 3:5 matches the 480x800 output, since
				// 480/800 = 0.6 = 3/5.
				mCurrentPhotoFile = new File(FileUtil.getPicturePath(),
						"chat_bg.g");
				startPhotoZoom(activity, 3, 5, 480, 800, mUri.getPath());
			}
			break;
		case FILE_RESULT_CHAT_PHOTO_TO_CUT:
			// 聊天背景，图库选择之后返回处理
			if (data != null) {
				ArrayList<String> CHAT_list = data.getStringArrayListExtra("android.intent.extra.RETURN_RESULT");
				mCurrentPhotoFile = new File(FileUtil.getPicturePath(), "chat_bg.g");
				startPhotoZoom(activity, 3, 5, 480, 800, CHAT_list.get(0));
			}
			break;
		}
	}


	/**
	 * 裁剪图片方法实现
	 * 
	 * @param activity
	 * @param pickDir 待裁剪图片路径
	 */
	private void startPhotoZoom(Activity activity, int aspectX, int aspectY,
			int outputX, int outputY, String pickDir) {
		// Requires mCurrentPhotoFile to be set already, since it becomes EXTRA_OUTPUT. With
		// return-data false the cropper writes that file instead of returning image data in the
		// Intent. Whatever code started the flow, the result arrives as FILE_RESULT_CUT.
		Intent intent = new Intent();
		intent.putExtra("aspectX", aspectX); // aspectX aspectY 是宽高的比例
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.setAction("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(pickDir)), "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(mCurrentPhotoFile));
		intent.putExtra("return-data", false);
		intent.putExtra("noFaceDetection", true);
		try {
			// If no app handles the CROP action, a toast and a log entry replace the launch, and
			// no result follows.
			activity.startActivityForResult(intent, FILE_RESULT_CUT);
		} catch (ActivityNotFoundException anfe) {
			Toast.makeText(activity, "未找到裁剪工具", Toast.LENGTH_SHORT).show();
			LogUtil.e("ActivityNotFoundException", anfe.getMessage());
		}
	}

	/**
	 * Create a file Uri for saving an image
	 */
	private Uri buildUri(Activity activity) {
		// Returns the same file every time, which is why takePicture clears it before each shot.
		return Uri.fromFile(new File(FileUtil.getCachePath(), "takePicture.jpg"));

	}

	/**
	 * Resolves the file path of an image returned as a data Uri by the system picker.
	 */
	private String getPickedPath(Activity activity, Uri uri) {
		// A file Uri carries its path directly. Any other Uri is queried for the media DATA
		// column, and a null cursor or an empty result gives null.
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = activity.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Clears a cached crop file.
	 */
	public boolean clearCropFile(Uri uri) {
		// Returns true only when an existing file was deleted; a null Uri or a missing file gives
		// false.
		boolean result = false;
		if (uri != null) {
			File file = new File(uri.getPath());
			if (file.exists()) {
				result = file.delete();
				if (result) {
					Log.i(tag, "Cached crop file cleared.");
				} else {
					Log.e(tag, "Failed to clear cached crop file.");
				}
			} else {
				Log.w(tag, "Trying to clear cached crop file but it does not exist.");
			}
		}
		return result;
	}

	/**
	 * Indicates whether the specified action can be used as an intent. This
	 * method queries the package manager for installed packages that can
	 * respond to an intent with the specified action. If no suitable package is
	 * found, this method returns false.
	 * 
	 * @param activity
	 *            The activity whose package manager is queried.
	 * @param intent
	 *            The Intent action to check for availability.
	 * 
	 * @return True if an Intent with the specified action can be sent and
	 *         responded to, false otherwise.
	 */
	protected boolean isIntentAvailable(Activity activity, Intent intent) {
		// MATCH_DEFAULT_ONLY keeps only activities that accept the DEFAULT category, which are the
		// ones an implicit startActivityForResult can reach.
		final PackageManager packageManager = activity.getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}
}
