/*
 * Adds a text header and a text footer to a ListView and drives both from touch events and
 * listener calls. The header's height is the pull distance: onTouchEvent grows it while the list
 * is at the top, and on release it either locks at headerHeight and calls onRefresh or collapses.
 * A footer tap calls onLoadMore. The refreshing and loadingMore flags stop a second request until
 * the owner calls stopRefresh or stopLoadMore when its data arrives.
 */
package com.rendanex.sdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.rendanex.sdk.utils.ResUtil;

/**
 * A ListView with pull-to-refresh: pulling down at the top past the header's full height and
 * letting go refreshes; the footer loads the next page when tapped, while more may exist.
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener listener;
    private TextView header;
    private TextView footer;
    private int headerHeight;
    private String refreshTime = "";
    private boolean refreshing;
    private boolean loadingMore;
    private float lastY = -1;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // 60 dp in pixels, used as the pull height that triggers a refresh and as the footer's
        // minimum height; density 2.0 gives 120 px.
        headerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        setHeaderHeight(0);
        // Added as not selectable, so a tap on the header is not taken as a list item click.
        addHeaderView(header, null, false);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setMinHeight(headerHeight);
        footer.setOnClickListener(v -> loadMore());
        addFooterView(footer, null, false);
        // The footer stays hidden until the owner says more pages exist.
        setPullLoadEnable(false);
        updateHeader();
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the load-more footer while more pages may exist.
     */
    public void setPullLoadEnable(boolean enable) {
        footer.setVisibility(enable ? View.VISIBLE : View.GONE);
        footer.setText(ResUtil.getString(getContext(), "hrg_xlistview_footer_hint_normal"));
    }

    public void stopRefresh() {
        // Clearing the flag lets the next pull start; the header then collapses and returns to the
        // normal hint.
        refreshing = false;
        setHeaderHeight(0);
        updateHeader();
    }

    public void stopLoadMore() {
        loadingMore = false;
        footer.setText(ResUtil.getString(getContext(), "hrg_xlistview_footer_hint_normal"));
    }

    public void setRefreshTime(String time) {
        refreshTime = time;
        updateHeader();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only records the start; each move measures its step from the previous event, not
                // from here.
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Pulls only when the first row shows and no refresh runs; a header already open
                // also lets an upward move shrink it before the list scrolls.
                if (!refreshing && getFirstVisiblePosition() == 0 && (dy > 0 || header.getLayoutParams().height > 0)) {
                    // Half the finger travel, clamped at 0: a 100 px drag adds 50 px, so a 120 px
                    // threshold needs 240 px of pull.
                    setHeaderHeight(Math.max(0, header.getLayoutParams().height + (int) (dy / 2)));
                    // Consumes the move so the list does not scroll while the header is being
                    // pulled.
                    return true;
                }
                break;
            // Every action other than down and move counts as a release, cancel included.
            default:
                // At or past full height, the header snaps to exactly headerHeight and shows the
                // loading hint before the listener runs.
                if (!refreshing && header.getLayoutParams().height >= headerHeight) {
                    refreshing = true;
                    setHeaderHeight(headerHeight);
                    updateHeader();
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else if (!refreshing) {
                    setHeaderHeight(0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void loadMore() {
        // A tap while loading, or before a listener is set, does nothing.
        if (loadingMore || listener == null) {
            return;
        }
        loadingMore = true;
        footer.setText(ResUtil.getString(getContext(), "hrg_xlistview_footer_hint_loading"));
        listener.onLoadMore();
    }

    private void setHeaderHeight(int height) {
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
    }

    private void updateHeader() {
        String hint = ResUtil.getString(getContext(), refreshing ? "hrg_xlistview_header_hint_loading" : "hrg_xlistview_header_hint_normal");
        // The refresh time goes on a second line only once setRefreshTime gave a non-empty one.
        header.setText(refreshTime.isEmpty() ? hint : hint + "\n" + refreshTime);
    }
}
