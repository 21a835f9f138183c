/*
 * Replacement for the handmark pull-to-refresh library (com.handmark.pulltorefresh.library), which no
 * registry serves: a small working layout with only the members the app calls. It stacks a header
 * over the refreshable view that holds the layout's children; a pull down while that view is at its
 * top calls the refresh listener, and onRefreshComplete ends the refresh.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final float PULL_DISTANCE = 120;
	private final TextView header;
	protected final T refreshableView;
	private OnRefreshListener<T> listener;
	private boolean refreshing;
	private float downY = -1;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, 16, 0, 16);
		header.setText("正在刷新...");
		header.setVisibility(View.GONE);
		super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		refreshableView = createRefreshableView(context, attrs);
		super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the refreshable view shows its top, so that a pull down refreshes. */
	protected abstract boolean isReadyForPull();

	/** The layout's children go into the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) refreshableView).addView(child, index, params);
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(View.GONE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = isReadyForPull() ? ev.getRawY() : -1;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (downY >= 0 && ev.getRawY() - downY > PULL_DISTANCE && !refreshing && listener != null) {
				refreshing = true;
				header.setVisibility(View.VISIBLE);
				listener.onRefresh(this);
			}
			downY = -1;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
