/*
 * Replacement for the jingchen pull-to-refresh library (com.jingchen.pulltorefresh), which no registry
 * serves: a small layout holding the page content, written from its callers. Pulling down while the
 * content is at its top calls onRefresh, pulling up at its bottom calls onLoadMore; refreshFinish and
 * loadmoreFinish end them, showing the result for a second.
 */
package com.jingchen.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PullToRefreshLayout extends LinearLayout {

	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	private OnRefreshListener listener;
	private final TextView head;
	private final TextView foot;
	private final float distance;
	private float downY = -1;
	private boolean refreshing, loading;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		distance = 60 * getResources().getDisplayMetrics().density;
		head = bar(context);
		foot = bar(context);
	}

	private TextView bar(Context context) {
		TextView t = new TextView(context);
		t.setGravity(Gravity.CENTER);
		t.setPadding(0, 16, 0, 16);
		t.setTextColor(getResources().getColor(R.color.black));
		t.setBackgroundColor(getResources().getColor(R.color.white));
		t.setVisibility(View.GONE);
		return t;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		addView(head, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(foot, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/** The scrolling page content: the child between head and foot. */
	private View content() {
		return getChildAt(1);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float dy = downY < 0 ? 0 : ev.getY() - downY;
		boolean down = dy > 0 && !content().canScrollVertically(-1);
		boolean up = dy < 0 && !content().canScrollVertically(1);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (down && !refreshing) {
				show(head, dy > distance ? "释放立即刷新" : "下拉刷新");
			} else if (up && !loading) {
				show(foot, -dy > distance ? "释放立即加载" : "上拉加载更多");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			if (down && dy > distance && !refreshing && listener != null) {
				refreshing = true;
				show(head, "正在刷新...");
				listener.onRefresh(this);
			} else if (up && -dy > distance && !loading && listener != null) {
				loading = true;
				show(foot, "正在加载...");
				listener.onLoadMore(this);
			} else {
				head.setVisibility(refreshing ? View.VISIBLE : View.GONE);
				foot.setVisibility(loading ? View.VISIBLE : View.GONE);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void show(TextView bar, String text) {
		bar.setText(text);
		bar.setVisibility(View.VISIBLE);
	}

	private void hideLater(final TextView bar) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				bar.setVisibility(View.GONE);
			}
		}, 1000);
	}

	/** Ends a refresh started by a pull; refreshState is SUCCEED or FAIL. */
	public void refreshFinish(int refreshState) {
		if (refreshing) {
			refreshing = false;
			show(head, refreshState == SUCCEED ? "刷新成功" : "刷新失败");
			hideLater(head);
		}
	}

	/** Ends a load started by a pull up; refreshState is SUCCEED or FAIL. */
	public void loadmoreFinish(int refreshState) {
		if (loading) {
			loading = false;
			show(foot, refreshState == SUCCEED ? "加载成功" : "加载失败");
			hideLater(foot);
		}
	}
}
