/*
 * ListView that measures to its full content height so an outer ScrollView does the scrolling: the
 * height spec is AT_MOST with Integer.MAX_VALUE >> 2, a size no real content reaches that still
 * leaves MeasureSpec's two mode bits intact.
 */
package com.galtalin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 ScrollView 中的列表：展开显示全部行，由外层滚动
 */
public class ScrollViewWithListView extends ListView {

	public ScrollViewWithListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
