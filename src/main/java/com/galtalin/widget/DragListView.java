/*
 * ListView with a header showing pull state and last refresh time, and a footer that loads more
 * when tapped. onTouchEvent arms a pull only if the touch starts while row 0 is visible; releasing
 * more than PULL_DISTANCE below the touch-down point sets refreshing and calls onRefresh. A footer
 * tap sets loadingMore and calls onLoadMore. Each flag blocks repeat calls until the owner calls
 * onRefreshComplete or onLoadMoreComplete.
 */
package com.galtalin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galtalin.util.AppSettings;

/**
 * 下拉刷新、点击底部加载更多的列表。第 0 行是显示上次刷新时间的头部，数据从第 1 行开始。
 */
public class DragListView extends ListView {

	public interface OnRefreshLoadingMoreListener {
		void onRefresh();

		void onLoadMore();
	}

	/** 下拉超过这个距离（像素）松开即刷新 */
	private static final int PULL_DISTANCE = 80;

	private OnRefreshLoadingMoreListener listener;
	private TextView headText, lastRefreshText, footView;
	/**
	 * -1 means the current gesture did not start with the header visible.
	 */
	private float downY = -1;
	private boolean refreshing, loadingMore;

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout head = new LinearLayout(context);
		head.setOrientation(LinearLayout.VERTICAL);
		head.setGravity(Gravity.CENTER);
		head.setPadding(0, 8, 0, 8);
		headText = new TextView(context);
		headText.setText("下拉刷新");
		lastRefreshText = new TextView(context);
		head.addView(headText);
		head.addView(lastRefreshText);
		// Not selectable, but it still takes row 0, so adapter rows start at 1 in item callbacks.
		addHeaderView(head, null, false);

		footView = new TextView(context);
		footView.setGravity(Gravity.CENTER);
		footView.setPadding(0, 24, 0, 24);
		footView.setText("加载更多");
		// Hidden until the owner shows it through getFootView.
		footView.setVisibility(View.GONE);
		footView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null && !loadingMore) {
					loadingMore = true;
					footView.setText("正在加载...");
					listener.onLoadMore();
				}
			}
		});
		addFooterView(footView, null, false);
	}

	public void setOnRefreshListener(OnRefreshLoadingMoreListener listener) {
		this.listener = listener;
	}

	public View getFootView() {
		return footView;
	}

	/** time 为 AppSettings.getCurrentTime() 给出的分钟数 */
	public void setLastRefreshTime(String time) {
		// Converts minutes to seconds for formatTime, e.g. 2 becomes 120.
		lastRefreshText.setText("最近更新: " + AppSettings.formatTime(Long.toString(Long.parseLong(time) * 60), null));
	}

	public void onRefreshComplete() {
		refreshing = false;
		headText.setText("下拉刷新");
	}

	/** noMore 为 true 时已没有更多内容，隐藏底部 */
	public void onLoadMoreComplete(boolean noMore) {
		loadingMore = false;
		footView.setText("加载更多");
		if (noMore) {
			footView.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Arms the pull only when the first visible position is 0, i.e. the header row is on
			// screen.
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY >= 0 && !refreshing) {
				headText.setText(ev.getY() - downY > PULL_DISTANCE ? "松开刷新" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
			// Worked case: touching down at y 100 and releasing at y 200 gives 100 > 80 and
			// refreshes; releasing at y 170 gives 70 and does nothing.
			if (downY >= 0 && !refreshing && ev.getY() - downY > PULL_DISTANCE && listener != null) {
				refreshing = true;
				headText.setText("正在刷新...");
				listener.onRefresh();
			}
			downY = -1;
			break;
		}
		// Passes every event on, so normal scrolling and clicks keep working.
		return super.onTouchEvent(ev);
	}
}
