// Stand-in for the Ezviz camera SDK (not served by a registry; it drives devices): a list with pull to
// refresh and load more. Its refresh header is row 0; its footer, when loading more is enabled,
// asks the listener for more when clicked.
package com.videogo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final TextView header, footer;
    private IXListViewListener listener;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new TextView(context);
        addHeaderView(header, null, false);
        footer = new TextView(context);
        footer.setText("加载更多");
        footer.setOnClickListener(v -> {
            if (listener != null) {
                footer.setText("加载中...");
                listener.onLoadMore();
            }
        });
        addFooterView(footer, null, false);
    }

    public void setXListViewListener(IXListViewListener l) {
        listener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        header.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setPullLoadEnable(boolean enable) {
        footer.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void stopRefresh() {
    }

    public void stopLoadMore() {
        footer.setText("加载更多");
    }

    public void setRefreshTime(String time) {
        header.setText(time);
    }
}
