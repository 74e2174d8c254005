package com.alvino.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvino.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用工具：版本、设备、图片加载（Glide）、文字处理
 */
public class UtilsTool {

	/** 版本名，取不到时返回 "" */
	public static String getVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (Exception e) {
			return "";
		}
	}

	/** 是否为调试包 */
	public static boolean isApkInDebug(Context context) {
		// Reads the FLAG_DEBUGGABLE bit from the installed application's flags.
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/** 设备名称（型号） */
	public static String getDevice() {
		return Build.MODEL;
	}

	/** 设备描述：厂商 + 型号 */
	public static String getDevice2() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	/** 清除 Glide 磁盘缓存（需在子线程调用） */
	public static void GuideClearDiskCache(Context context) {
		// Glide's clearDiskCache must not be called on the main thread, because it throws there.
		Glide.get(context).clearDiskCache();
	}

	/** 全角字符转半角 */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// 12288 is the ideographic space, which becomes an ASCII space. The range 65281 to
			// 65374 holds full-width forms of ASCII 33 to 126, so subtracting 65248 maps them
			// back. For example, 65313 becomes 65, which is 'A'.
			if (c[i] == 12288) {
				c[i] = (char) 32;
			} else if (c[i] > 65280 && c[i] < 65375) {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	/** 还原文本中的 \\uXXXX 转义（表情等以 unicode 转义保存） */
	public static String decode(String str) {
		if (str == null) {
			return null;
		}
		Matcher m = Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(str);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			// quoteReplacement is needed because a decoded '$' or '\' would otherwise be treated
			// as a group reference or escape by appendReplacement.
			m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/**
	 * 附件图标：图片返回 1，apk 返回 R.drawable.ic_launcher，已知文档类型返回对应图标，其余返回 0
	 */
	public static int getDrawable(String suffix) {
		String s = suffix == null ? "" : suffix.toLowerCase();
		if (s.equals("jpg") || s.equals("jpeg") || s.equals("png") || s.equals("gif") || s.equals("bmp")) {
			// 1 is not a resource id; it marks images apart from the icon results. 0 is returned
			// for suffixes that are not listed.
			return 1;
		} else if (s.equals("apk")) {
			return R.drawable.ic_launcher;
		} else if (s.equals("doc") || s.equals("docx") || s.equals("wps")) {
			return R.drawable.filemanager_word;
		} else if (s.equals("xls") || s.equals("xlsx") || s.equals("csv")) {
			return R.drawable.filemanager_excel;
		} else if (s.equals("ppt") || s.equals("pptx") || s.equals("pps")) {
			return R.drawable.filemanager_powerpoint;
		} else if (s.equals("pdf")) {
			return R.drawable.filemanager_pdf;
		} else if (s.equals("txt") || s.equals("log")) {
			return R.drawable.filemanager_txt;
		} else if (s.equals("zip") || s.equals("7z") || s.equals("gz")) {
			return R.drawable.filemanager_zip;
		} else if (s.equals("rar")) {
			return R.drawable.filemanager_rar;
		} else if (s.equals("html") || s.equals("htm")) {
			return R.drawable.filemanager_html;
		} else if (s.equals("xmind")) {
			return R.drawable.filemanager_xmind;
		}
		return 0;
	}

	/** 设置 View 的外边距（px） */
	public static void setMargins(View view, int left, int top, int right, int bottom) {
		// Margins are set only when the current layout params support them; otherwise the call
		// does nothing. requestLayout makes the change take effect.
		if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			p.setMargins(left, top, right, bottom);
			view.requestLayout();
		}
	}

	/** 显示文本并高亮其中的关键字 */
	public static void showTextHighlight(TextView textView, String text, String keyword) {
		if (text == null) {
			textView.setText(null);
			return;
		}
		SpannableString span = new SpannableString(text);
		if (!TextUtils.isEmpty(keyword)) {
			int index = text.indexOf(keyword);
			while (index >= 0) {
				span.setSpan(new ForegroundColorSpan(Color.parseColor("#1E88E5")), index, index + keyword.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The search resumes at the end of each match, so matches don't overlap. For
				// example, "aaa" with the keyword "aa" gets one span at 0 to 2. Matching is
				// case-sensitive.
				index = text.indexOf(keyword, index + keyword.length());
			}
		}
		textView.setText(span);
	}

	// ---------------- 图片加载 ----------------

	/** 加载网络或本地图片 */
	public static void imageload(Context context, ImageView imageView, String url) {
		Glide.with(context).load(url).into(imageView);
	}

	/** 原图加载，不做渐显动画 */
	public static void imageloadnormal(Context context, ImageView imageView, String url) {
		Glide.with(context).load(url).dontAnimate().into(imageView);
	}

	/** 缩略图加载（原图的十分之一大小） */
	public static void imageloadlittle(Context context, ImageView imageView, String url) {
		// thumbnail(0.1f) first shows a copy at a tenth of the target size while the full image
		// loads.
		Glide.with(context).load(url).thumbnail(0.1f).into(imageView);
	}

	/** 按指定宽高加载 */
	public static void imageloadSize(Context context, ImageView imageView, int width, int height, String url) {
		Glide.with(context).load(url).override(width, height).into(imageView);
	}

	/** 头像加载（圆形控件自行裁剪，不做动画） */
	public static void imageload_Circle(Context context, ImageView imageView, String url) {
		Glide.with(context).load(url).dontAnimate().into(imageView);
	}

	/**
	 * 头像加载：没有头像或是默认头像（avatar0.png / avatar1.png）时，显示由姓名生成的文字头像
	 */
	public static void imageload_Circle(Context context, ImageView imageView, String url, String name, String uid) {
		// The text avatar is used for an empty URL or for either default avatar file name. If the
		// avatar can't be written, null is passed to Glide as the model.
		if (TextUtils.isEmpty(url) || url.contains("avatar0.png") || url.contains("avatar1.png")) {
			String path = TextAvatar.generateDefaultAvatar(name, uid);
			Glide.with(context).load(path == null ? null : new File(path)).dontAnimate().into(imageView);
		} else {
			imageload_Circle(context, imageView, url);
		}
	}

	/** 头像位图加载，交给调用方处理 */
	public static void imageload_Circle(Context context, String url, SimpleTarget<Bitmap> target) {
		// asBitmap hands the decoded Bitmap to the caller's target instead of an ImageView.
		Glide.with(context).load(url).asBitmap().into(target);
	}
}
