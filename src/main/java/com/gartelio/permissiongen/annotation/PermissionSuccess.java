/*
 * Marks a no-argument method that PermissionGen calls by reflection when every permission of a
 * request with this code is granted or already held.
 */
package com.gartelio.permissiongen.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记申请码为 requestCode 的权限全部获得后调用的方法
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PermissionSuccess {
	int requestCode();
}
