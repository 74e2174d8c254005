/*
 * Maps file extensions to MIME types using a fixed table. Keys are lowercase and include the
 * leading dot.
 */
package com.alvino.utils;

/**
 * 文件扩展名与 MIME 类型对照
 */
public class MIME {

	/**
	 * Each row holds an extension and its MIME type. Lookups scan the rows in order and use the
	 * first row that matches.
	 */
	public static final String[][] MIME_MapTable = {
			{".3gp", "video/3gpp"},
			{".aac", "audio/aac"},
			{".amr", "audio/amr"},
			{".apk", "application/vnd.android.package-archive"},
			{".avi", "video/x-msvideo"},
			{".bmp", "image/bmp"},
			{".c", "text/plain"},
			{".conf", "text/plain"},
			{".cpp", "text/plain"},
			{".csv", "text/csv"},
			{".doc", "application/msword"},
			{".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
			{".gif", "image/gif"},
			{".gz", "application/x-gzip"},
			{".h", "text/plain"},
			{".htm", "text/html"},
			{".html", "text/html"},
			{".java", "text/plain"},
			{".jpeg", "image/jpeg"},
			{".jpg", "image/jpeg"},
			{".js", "application/x-javascript"},
			{".log", "text/plain"},
			{".m4a", "audio/mp4a-latm"},
			{".mov", "video/quicktime"},
			{".mp3", "audio/x-mpeg"},
			{".mp4", "video/mp4"},
			{".mpeg", "video/mpeg"},
			{".mpg", "video/mpeg"},
			{".ogg", "audio/ogg"},
			{".pdf", "application/pdf"},
			{".png", "image/png"},
			{".pps", "application/vnd.ms-powerpoint"},
			{".ppt", "application/vnd.ms-powerpoint"},
			{".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
			{".prop", "text/plain"},
			{".rar", "application/x-rar-compressed"},
			{".rtf", "application/rtf"},
			{".sh", "text/plain"},
			{".tar", "application/x-tar"},
			{".tgz", "application/x-compressed"},
			{".txt", "text/plain"},
			{".wav", "audio/x-wav"},
			{".wma", "audio/x-ms-wma"},
			{".wmv", "audio/x-ms-wmv"},
			{".wps", "application/vnd.ms-works"},
			{".xls", "application/vnd.ms-excel"},
			{".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
			{".xml", "text/plain"},
			{".z", "application/x-compress"},
			{".zip", "application/zip"},
	};

	/**
	 * 由扩展名（"pdf"、".pdf" 或文件名）取 MIME 类型，未知时返回任意类型
	 */
	public static String getMIMEType(String type) {
		if (type == null) {
			return "*/*";
		}
		// Everything from the last dot on is kept; input without a dot gets a dot added in front.
		// For example, "report.PDF" becomes ".PDF", "pdf" becomes ".pdf", and "a.tar.gz" becomes
		// ".gz".
		String end = type.lastIndexOf(".") >= 0 ? type.substring(type.lastIndexOf(".")) : "." + type;
		// The table keys are lowercase, so the input is lowercased to match regardless of case.
		end = end.toLowerCase();
		for (String[] pair : MIME_MapTable) {
			if (pair[0].equals(end)) {
				return pair[1];
			}
		}
		return "*/*";
	}
}
