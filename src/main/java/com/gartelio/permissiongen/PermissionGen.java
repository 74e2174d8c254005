/*
 * Requests runtime permissions for an Activity or a support Fragment and reports the outcome by
 * calling the target's annotated method with a matching request code. needPermission either calls
 * the success method at once or asks the system only for the permissions not yet held. The host
 * must forward its onRequestPermissionsResult here, and dispatch then picks the success or fail
 * method.
 */
package com.gartelio.permissiongen;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.gartelio.permissiongen.annotation.PermissionFail;
import com.gartelio.permissiongen.annotation.PermissionSuccess;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请：权限已有时直接调用 @PermissionSuccess(requestCode) 方法；否则向系统申请，
 * 结果经 onRequestPermissionsResult 转给对应申请码的 @PermissionSuccess 或 @PermissionFail 方法
 */
public class PermissionGen {

	public static void needPermission(Activity activity, int requestCode, String... permissions) {
		List<String> denied = findDenied(activity, permissions);
		if (denied.isEmpty()) {
			invoke(activity, PermissionSuccess.class, requestCode);
		} else {
			ActivityCompat.requestPermissions(activity, denied.toArray(new String[denied.size()]), requestCode);
		}
	}

	public static void needPermission(Fragment fragment, int requestCode, String... permissions) {
		List<String> denied = findDenied(fragment.getActivity(), permissions);
		if (denied.isEmpty()) {
			invoke(fragment, PermissionSuccess.class, requestCode);
		} else {
			fragment.requestPermissions(denied.toArray(new String[denied.size()]), requestCode);
		}
	}

	public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		dispatch(activity, requestCode, grantResults);
	}

	public static void onRequestPermissionsResult(Fragment fragment, int requestCode, String[] permissions, int[] grantResults) {
		dispatch(fragment, requestCode, grantResults);
	}

	private static List<String> findDenied(Context context, String[] permissions) {
		List<String> denied = new ArrayList<String>();
		// Before API 23 nothing is checked, so the list stays empty and success is reported at
		// once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			for (String permission : permissions) {
				if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					denied.add(permission);
				}
			}
		}
		return denied;
	}

	private static void dispatch(Object target, int requestCode, int[] grantResults) {
		// An empty result array counts as failure; otherwise every entry must be granted.
		boolean granted = grantResults.length > 0;
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				granted = false;
			}
		}
		invoke(target, granted ? PermissionSuccess.class : PermissionFail.class, requestCode);
	}

	/** 调用 target（含父类）中带 annotation 且 requestCode 相同的方法 */
	private static void invoke(Object target, Class<? extends Annotation> annotation, int requestCode) {
		// Walks from the target's class up to, but not including, Object, so annotated methods in
		// superclasses are found too. The first method whose request code matches is invoked and
		// the search stops; if none matches, nothing happens.
		for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Method method : c.getDeclaredMethods()) {
				Annotation a = method.getAnnotation(annotation);
				if (a == null) {
					continue;
				}
				// The annotation type passed in is always one of the two, so this cast reads the
				// right requestCode.
				int code = a instanceof PermissionSuccess ? ((PermissionSuccess) a).requestCode() : ((PermissionFail) a).requestCode();
				if (code == requestCode) {
					try {
						// setAccessible allows private handler methods; the method is invoked with
						// no arguments, and any failure is rethrown unchecked.
						method.setAccessible(true);
						method.invoke(target);
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
					return;
				}
			}
		}
	}
}
