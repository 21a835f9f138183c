/*
 * ViewPager for use inside a scrolling parent. It stops the parent from intercepting its touches
 * and reports a tap through OnSingleTouchListener, while still paging normally.
 */
package com.bravara.main.dating;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放在可滚动页面里的轮播 ViewPager：滑动时不让父控件拦截，单击（按下后原地松开）时回调 OnSingleTouchListener
 */
public class ChildViewPager extends ViewPager {

	public interface OnSingleTouchListener {
		void onSingleTouch();
	}

	private OnSingleTouchListener onSingleTouchListener;
	/**
	 * Position of the last ACTION_DOWN, compared against the release point.
	 */
	private float downX, downY;

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		}
		// This is requested on every event, not just DOWN, so the parent cannot take over partway
		// through a gesture.
		getParent().requestDisallowInterceptTouchEvent(true);
		// A release less than 5 pixels from the press on both axes counts as a tap. For example,
		// down at (100,40) and up at (103,42) fires, but up at (110,40) does not.
		if (ev.getAction() == MotionEvent.ACTION_UP && Math.abs(ev.getX() - downX) < 5
				&& Math.abs(ev.getY() - downY) < 5 && onSingleTouchListener != null) {
			onSingleTouchListener.onSingleTouch();
		}
		return super.onTouchEvent(ev);
	}
}
