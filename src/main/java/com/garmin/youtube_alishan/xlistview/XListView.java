package com.garmin.youtube_alishan.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garmin.youtube_alishan.R;

/**
 * A ListView with pull-to-refresh and load-more. It adds no header row, so list positions stay the
 * data indexes; load-more has a footer row (after the data), shown while it is enabled, that starts
 * a load when tapped or when the list is pulled up past its last row. Pulling down past the first
 * row asks for a refresh while refresh is enabled.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** How far, in pixels, a pull must go before it counts on release. */
	private static final int PULL_DISTANCE = 50;

	private IXListViewListener mListener;
	private final View mFooterView;
	private final View mFooterContent;
	private final View mFooterProgressBar;
	private final TextView mFooterHint;
	private boolean mPullRefreshEnable;
	private boolean mPullLoadEnable;
	private boolean mPullRefreshing;
	private boolean mPullLoading;
	private float mDownY = -1;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFooterView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgressBar = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// not selectable: a tap on it never reaches the item click listener
		addFooterView(mFooterView, null, false);
		mFooterContent.setVisibility(View.GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		if (enable) {
			mPullLoading = false;
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
			mFooterContent.setVisibility(View.VISIBLE);
		} else {
			mFooterContent.setVisibility(View.GONE);
		}
	}

	public void stopRefresh() {
		mPullRefreshing = false;
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	private void startLoadMore() {
		if (!mPullLoadEnable || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterHint.setText(R.string.xlistview_footer_hint_ready);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getRawY();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mDownY != -1) {
					float pulled = ev.getRawY() - mDownY;
					mDownY = -1;
					if (pulled > PULL_DISTANCE && getFirstVisiblePosition() == 0 && mPullRefreshEnable
							&& !mPullRefreshing) {
						mPullRefreshing = true;
						if (mListener != null) {
							mListener.onRefresh();
						}
					} else if (pulled < -PULL_DISTANCE && getLastVisiblePosition() >= getCount() - 1) {
						startLoadMore();
					}
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}
}
