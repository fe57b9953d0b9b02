/*
 * Stacks a hidden refresh bar above a ListView whose footer holds a load-more button. Every touch
 * passes through onTouch, which starts a pull only when the list is scrolled to its very top,
 * shows the bar once the finger has moved down more than the bar's height, and calls onRefresh on
 * release past that height; onLoadMore comes from the button. The owner sets a listener before
 * either can fire and calls onRefreshComplete and onLoadMoreComplete when its load is done.
 */
package views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welrofen.android.R;

/**
 * A list that refreshes when pulled down from its top, and loads more from a button under its
 * last row while setMore(true).
 */
public class FlightDynamicPullDownListView extends LinearLayout implements View.OnTouchListener {

	public interface OnRefreshListioner {
		void onRefresh();

		void onLoadMore();
	}

	public ListView mListView;
	private final View refreshBar;
	private final TextView refreshTitle;
	private final TextView moreButton;
	private OnRefreshListioner listener;
	/**
	 * -1 marks that no pull is being tracked; the move and release steps act only when it is at
	 * least 0.
	 */
	private float pullStartY = -1;
	/**
	 * Set on a released pull and cleared only by onRefreshComplete; while set, ACTION_DOWN starts
	 * no new pull, so onRefresh is not called again during a refresh.
	 */
	private boolean isRefreshing;

	public FlightDynamicPullDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		refreshBar = inflater.inflate(R.layout.flight_dynamic_pull_down_list_view_refresh_bar, this, false);
		refreshTitle = (TextView) refreshBar.findViewById(R.id.flight_dynamic_pull_down_title);
		refreshBar.setVisibility(GONE);
		addView(refreshBar);
		mListView = new ListView(context);
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		View footer = inflater.inflate(R.layout.flight_dynamic_pull_down_list_view_ref, mListView, false);
		moreButton = (TextView) footer.findViewById(R.id.ref);
		moreButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				moreButton.setText("正在加载...");
				// listener is called without a null check, so setRefreshListioner must come before
				// setMore(true) shows the button.
				listener.onLoadMore();
			}
		});
		// Added as a footer that cannot be selected; it stays in the list when setMore(false)
		// hides its button.
		mListView.addFooterView(footer, null, false);
		// The button starts hidden until the owner knows there is more to load.
		setMore(false);
	}

	public void setRefreshListioner(OnRefreshListioner listener) {
		this.listener = listener;
	}

	/** Whether the button that loads more rows is shown. */
	public void setMore(boolean more) {
		moreButton.setVisibility(more ? VISIBLE : GONE);
	}

	public void onRefreshComplete() {
		isRefreshing = false;
		refreshBar.setVisibility(GONE);
	}

	public void onLoadMoreComplete() {
		moreButton.setText("查看更多");
	}

	/** Sees every touch of the list, also those its rows take. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// onTouch runs before super and returns false, so watching the pull never keeps the list
		// or its rows from getting the event.
		onTouch(this, event);
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The list counts as at its top when its first item is the first visible one and that
		// row's top edge is not scrolled above the list, or when it has no rows yet.
		boolean atTop = mListView.getFirstVisiblePosition() == 0
				&& (mListView.getChildCount() == 0 || mListView.getChildAt(0).getTop() >= 0);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull starts only at the top and outside a refresh; otherwise the whole gesture is
			// ignored.
			pullStartY = atTop && !isRefreshing ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// Example: with a bar height of 60 pixels and a touch starting at Y 100, the bar shows
			// once Y passes 160; moving back above that does not hide it again.
			if (pullStartY >= 0 && event.getY() - pullStartY > getPullDistance()) {
				refreshBar.setVisibility(VISIBLE);
				refreshTitle.setText("松开刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
			if (pullStartY >= 0 && event.getY() - pullStartY > getPullDistance()) {
				isRefreshing = true;
				refreshBar.setVisibility(VISIBLE);
				refreshTitle.setText("正在刷新...");
				listener.onRefresh();
			}
			// Reset on every release, so each pull needs a fresh ACTION_DOWN.
			pullStartY = -1;
			break;
		}
		return false;
	}

	private float getPullDistance() {
		return getResources().getDimension(R.dimen.flight_dynamic_pull_down_updatebar_height);
	}
}
