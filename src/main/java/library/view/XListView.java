/*
 * A ListView with a hidden text header and a text footer. A downward drag of more than 120 raw
 * pixels, ended while position 0 is visible, calls onRefresh; tapping the footer, or scrolling to
 * the end while a finger is down, calls onLoadMore. The refreshing and loading flags block repeat
 * calls until the owner calls stopRefresh or stopLoadMore. downY is set on a press and cleared on
 * release, and it links the touch handlers to the scroll check.
 */
package library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 可下拉刷新、上拉加载更多的 ListView：在顶部下拉后松开刷新，点击或滑到底部的“加载更多”加载下一页
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final float PULL_DISTANCE = 120;
	private IXListViewListener listener;
	private final TextView header;
	private final TextView footer;
	private boolean pullLoadEnable;
	private boolean refreshing;
	private boolean loading;
	private float downY = -1;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setPadding(0, 16, 0, 16);
		header.setGravity(android.view.Gravity.CENTER);
		header.setVisibility(View.GONE);
		// Passing false makes the header, and below it the footer, not selectable as list items;
		// the footer still reacts to its own click listener.
		addHeaderView(header, null, false);
		footer = new TextView(context);
		footer.setPadding(0, 24, 0, 24);
		footer.setGravity(android.view.Gravity.CENTER);
		footer.setText("加载更多");
		footer.setVisibility(View.GONE);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(android.widget.AbsListView view, int state) {
			}

			@Override
			public void onScroll(android.widget.AbsListView view, int first, int visible, int total) {
				// The total counts the header and footer, so more than 2 needs at least one data
				// row; downY >= 0 limits this to scrolls made while a finger is down.
				if (state() && total > 2 && first + visible >= total && downY >= 0) {
					startLoadMore();
				}
			}
		});
	}

	private boolean state() {
		return pullLoadEnable && !loading;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void stopRefresh() {
		refreshing = false;
		header.setVisibility(View.GONE);
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText("加载更多");
	}

	public void setRefreshTime(String time) {
		header.setText("最近更新：" + time);
	}

	private void startLoadMore() {
		if (state() && listener != null) {
			loading = true;
			footer.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	/** 按下落在可点击的行上时，这里也记下起点 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getRawY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Example: a press at 300 released at 450 is a pull of 150, which is over 120, so the
			// refresh starts if position 0 is visible and no refresh is running.
			if (downY >= 0 && getFirstVisiblePosition() == 0 && ev.getRawY() - downY > PULL_DISTANCE
					&& !refreshing && listener != null) {
				refreshing = true;
				header.setVisibility(View.VISIBLE);
				listener.onRefresh();
			}
			downY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
