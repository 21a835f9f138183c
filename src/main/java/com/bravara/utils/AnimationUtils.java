/*
 * Gives an ImageView a pressed look by tinting it while a finger is down. Whether the touch then
 * goes on to click handling is chosen per call.
 */
package com.bravara.utils;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 类介绍		触摸效果
 */
public class AnimationUtils {

	/**
	 * 按下时图片变暗，松开恢复；isClick 为 true 时触摸继续交给点击事件
	 */
	public static void addTouchDark(final ImageView view, final boolean isClick) {
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// MULTIPLY with gray darkens every pixel of the image, giving the pressed
					// state.
					view.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					// CANCEL also clears the tint, so it does not stick when a scrolling parent
					// takes over the gesture.
					view.clearColorFilter();
				}
				// Returning false leaves the events to the view's own handling, so clicks still
				// fire. Returning true consumes them, and no click fires.
				return !isClick;
			}
		});
	}
}
