/*
 * Gives the list a huge AT_MOST height to measure against, so it grows to hold every row instead
 * of scrolling.
 */
package library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动的列表：放在可滚动的页面里，按全部行的高度显示
 */
public class MenuListView extends ListView {

	public MenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting by two leaves the top two bits free for the mode.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
