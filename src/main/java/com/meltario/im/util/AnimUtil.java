/*
 * Static helpers that each wrap one rotate, translate, scale or alpha animation in a new
 * AnimationSet and start it on the given view. Nothing is stored between calls, so each call runs
 * on its own and restarts the view's current animation.
 */
package com.meltario.im.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimUtil {
	

	/**
	 * 实现旋转的动画
	 */
	public static void RotateAnim(View v) {
		// With true, the animations in the set use the set's interpolator rather than their own.
		AnimationSet animationSet = new AnimationSet(true);
		// The pivot at 0.5f, 0.5f relative to the view itself is the view's centre. One full turn
		// takes 1000 ms.
		RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(1000);
		animationSet.addAnimation(rotateAnimation);
		v.startAnimation(animationSet);

	}
	
	/**
	 * 实现平移动画
	 */
	public static void TranslateAnim(View v) {
		AnimationSet animationSet = new AnimationSet(true);
		// Start and end are fractions of the view's own size. The view starts shifted right by
		// half its width and down by half its height, then moves back to its place over 2000 ms.
		TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				.5f, Animation.RELATIVE_TO_SELF, 0);
		translateAnimation.setDuration(2000);
		animationSet.addAnimation(translateAnimation);
		v.startAnimation(animationSet);
	}
	
	/**
	 * 实现缩放动画
	 */
	public static void ScaleAnim(View v) {
		AnimationSet animationSet = new AnimationSet(true);//如果为false,就不响应animationSet的插补器，动画就会按照给定的时间来执行。
		
		// Grows from zero size to one tenth of full size about the view's centre over 3000 ms.
		// Because fill-after is not set, the view is drawn at normal size again once the animation
		// ends.
		ScaleAnimation scaleAnimation = new ScaleAnimation(0, 0.1f, 0, 0.1f, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(3000);
		animationSet.addAnimation(scaleAnimation);
		v.startAnimation(animationSet);
	}

	/**
	 * 实现透明
	 */

	public static void AlphaAnim(float i,float j,long time,View v) {
		AnimationSet animationSet = new AnimationSet(true);
		//AlphaAnimation(float fromAlpha, float toAlpha) 参数意义为开始渐变时透明度从 0.0 到 1.0 之间 ,结束时，透明度从 1.0到 0.0 之间。
		AlphaAnimation alphaAnim = new AlphaAnimation(i, j);
		//当执行这个动画时，动画播放模式，此时是播放两边
		alphaAnim.setRepeatMode(Animation.REVERSE);
		// With REVERSE, one repeat plays fromAlpha to toAlpha and then back again, so the whole
		// run takes twice the given time. For example, AlphaAnim(1f, 0f, 500, v) fades out in 500
		// ms and back in over the next 500 ms.
		alphaAnim.setRepeatCount(1);
		//动画 从开始到 结束的时间
		alphaAnim.setDuration(time);
		animationSet.addAnimation(alphaAnim);
		v.startAnimation(animationSet);
	}




}
