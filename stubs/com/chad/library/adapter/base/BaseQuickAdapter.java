// Replacement of BRVAH (BaseRecyclerViewAdapterHelper 2.x, not served): a RecyclerView adapter with header, data rows, empty view, footer and a load-more row.
package com.chad.library.adapter.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.loadmore.LoadMoreView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public static final int HEADER_VIEW = 0x00000111;
    public static final int LOADING_VIEW = 0x00000222;
    public static final int FOOTER_VIEW = 0x00000333;
    public static final int EMPTY_VIEW = 0x00000555;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    protected Context mContext;
    protected List<T> mData;
    private final int mLayoutResId;

    private LinearLayout mHeaderLayout;
    private LinearLayout mFooterLayout;
    private FrameLayout mEmptyLayout;

    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;

    private RequestLoadMoreListener mRequestLoadMoreListener;
    private LoadMoreView mLoadMoreView;
    private RecyclerView mRecyclerView;
    private boolean mNextLoadEnable = false;
    private boolean mLoading = false;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        this.mLayoutResId = layoutResId;
    }

    /** Binds one data row. */
    protected abstract void convert(K helper, T item);

    // ---- data ----

    public List<T> getData() {
        return mData;
    }

    private T itemAt(int position) {
        if (position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    public void setNewData(List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        if (mRequestLoadMoreListener != null) {
            mNextLoadEnable = true;
        }
        mLoading = false;
        if (mLoadMoreView != null) {
            mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        }
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        mData.addAll(newData);
        // Refreshes every row, where BRVAH notifies an inserted range and so animates the new
        // rows.
        notifyDataSetChanged();
    }

    // ---- headers, footers, empty view ----

    public int addHeaderView(View header) {
        if (mHeaderLayout == null) {
            mHeaderLayout = wrapper(header.getContext());
        }
        boolean first = mHeaderLayout.getChildCount() == 0;
        // A header that already has a parent is moved here, where BRVAH passes it straight to
        // addView, which throws for a view with a parent.
        detach(header);
        mHeaderLayout.addView(header);
        if (first) {
            notifyDataSetChanged();
        }
        return mHeaderLayout.getChildCount() - 1;
    }

    public void removeHeaderView(View header) {
        if (mHeaderLayout == null) {
            return;
        }
        mHeaderLayout.removeView(header);
        if (mHeaderLayout.getChildCount() == 0) {
            notifyDataSetChanged();
        }
    }

    public int addFooterView(View footer) {
        if (mFooterLayout == null) {
            mFooterLayout = wrapper(footer.getContext());
        }
        boolean first = mFooterLayout.getChildCount() == 0;
        detach(footer);
        mFooterLayout.addView(footer);
        if (first) {
            notifyDataSetChanged();
        }
        return mFooterLayout.getChildCount() - 1;
    }

    public int getHeaderLayoutCount() {
        return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1;
    }

    private int getFooterLayoutCount() {
        return mFooterLayout == null || mFooterLayout.getChildCount() == 0 ? 0 : 1;
    }

    public void setEmptyView(View emptyView) {
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(emptyView.getContext());
            mEmptyLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mEmptyLayout.removeAllViews();
        detach(emptyView);
        mEmptyLayout.addView(emptyView);
        notifyDataSetChanged();
    }

    private boolean showsEmpty() {
        return mEmptyLayout != null && mEmptyLayout.getChildCount() > 0 && mData.isEmpty();
    }

    private static LinearLayout wrapper(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    // ---- listeners ----

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    OnItemChildClickListener getOnItemChildClickListener() {
        return mOnItemChildClickListener;
    }

    // ---- load more ----

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        mRequestLoadMoreListener = listener;
        mNextLoadEnable = true;
        mLoading = false;
        notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        // The RecyclerView is only stored: autoLoadMore posts on the main looper either way, where
        // BRVAH posts through this view.
        mRecyclerView = recyclerView;
        setOnLoadMoreListener(listener);
    }

    public void setLoadMoreView(LoadMoreView loadMoreView) {
        mLoadMoreView = loadMoreView;
    }

    public boolean isLoading() {
        return mLoading;
    }

    /** The page asked for has arrived and more may follow. */
    public void loadMoreComplete() {
        int before = getLoadMoreViewCount();
        mLoading = false;
        mNextLoadEnable = true;
        loadMoreView().setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        notifyLoadMoreRow(before);
    }

    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    /** The page asked for failed: the footer shows its fail view, and a tap on it asks again. */
    public void loadMoreFail() {
        int before = getLoadMoreViewCount();
        mLoading = false;
        loadMoreView().setLoadMoreStatus(LoadMoreView.STATUS_FAIL);
        notifyLoadMoreRow(before);
    }

    /** Nothing more to load; with gone the footer row disappears, else it shows its end view. */
    public void loadMoreEnd(boolean gone) {
        int before = getLoadMoreViewCount();
        mLoading = false;
        mNextLoadEnable = false;
        loadMoreView().setLoadMoreEndGone(gone);
        loadMoreView().setLoadMoreStatus(LoadMoreView.STATUS_END);
        notifyLoadMoreRow(before);
    }

    private void notifyLoadMoreRow(int countBefore) {
        int countAfter = getLoadMoreViewCount();
        if (countBefore != countAfter) {
            notifyDataSetChanged();
        } else if (countAfter > 0) {
            notifyItemChanged(getLoadMoreViewPosition());
        }
    }

    private LoadMoreView loadMoreView() {
        if (mLoadMoreView == null) {
            mLoadMoreView = new SimpleLoadMoreView();
        }
        return mLoadMoreView;
    }

    private int getLoadMoreViewCount() {
        if (mRequestLoadMoreListener == null || mData.isEmpty()) {
            return 0;
        }
        if (!mNextLoadEnable && loadMoreView().isLoadEndGone()) {
            return 0;
        }
        return 1;
    }

    private int getLoadMoreViewPosition() {
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount();
    }

    private void autoLoadMore() {
        // Runs only when the footer row itself binds, with no preload count as in BRVAH. The
        // request is always posted, where BRVAH calls the listener at once when it has no
        // RecyclerView.
        if (!mNextLoadEnable || mLoading
                || loadMoreView().getLoadMoreStatus() != LoadMoreView.STATUS_DEFAULT) {
            return;
        }
        mLoading = true;
        loadMoreView().setLoadMoreStatus(LoadMoreView.STATUS_LOADING);
        // Asked after the current layout pass, so the listener may change the adapter.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mRequestLoadMoreListener != null) {
                    mRequestLoadMoreListener.onLoadMoreRequested();
                }
            }
        });
    }

    // ---- expandable items ----

    /** Inserts the sub items of the item at adapter position after it. */
    @SuppressWarnings("unchecked")
    public int expand(int position, boolean animate) {
        // animate is ignored and the whole list is refreshed, where BRVAH inserts the range with
        // an animation when it is true.
        int index = position - getHeaderLayoutCount();
        T item = itemAt(index);
        if (!(item instanceof IExpandable)) {
            return 0;
        }
        IExpandable<T> expandable = (IExpandable<T>) item;
        if (expandable.isExpanded()) {
            return 0;
        }
        List<T> subItems = expandable.getSubItems();
        int count = 0;
        if (subItems != null) {
            mData.addAll(index + 1, subItems);
            count = subItems.size();
        }
        expandable.setExpanded(true);
        notifyDataSetChanged();
        return count;
    }

    /** Removes the shown sub items of the item at adapter position. */
    public int collapse(int position, boolean animate) {
        // animate is ignored here too: every row is refreshed, where BRVAH animates the removal
        // when it is true.
        int index = position - getHeaderLayoutCount();
        int count = collapseAt(index);
        notifyDataSetChanged();
        return count;
    }

    @SuppressWarnings("unchecked")
    private int collapseAt(int index) {
        T item = itemAt(index);
        if (!(item instanceof IExpandable)) {
            return 0;
        }
        IExpandable<T> expandable = (IExpandable<T>) item;
        if (!expandable.isExpanded()) {
            return 0;
        }
        List<T> subItems = expandable.getSubItems();
        int count = 0;
        if (subItems != null) {
            for (int i = 0; i < subItems.size(); i++) {
                collapseAt(index + 1);
                if (index + 1 < mData.size()) {
                    mData.remove(index + 1);
                    count++;
                }
            }
        }
        expandable.setExpanded(false);
        return count;
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemCount() {
        if (showsEmpty()) {
            // While the empty view shows, the header and footer stay around it; BRVAH by default
            // shows the empty view alone unless setHeaderFooterEmpty enables them.
            return getHeaderLayoutCount() + 1 + getFooterLayoutCount();
        }
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headers = getHeaderLayoutCount();
        if (position < headers) {
            return HEADER_VIEW;
        }
        int index = position - headers;
        if (showsEmpty()) {
            return index == 0 ? EMPTY_VIEW : FOOTER_VIEW;
        }
        if (index < mData.size()) {
            return getDefItemViewType(index);
        }
        index -= mData.size();
        if (index < getFooterLayoutCount()) {
            return FOOTER_VIEW;
        }
        return LOADING_VIEW;
    }

    protected int getDefItemViewType(int position) {
        return 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view;
        switch (viewType) {
            case HEADER_VIEW:
                view = detached(mHeaderLayout);
                break;
            case FOOTER_VIEW:
                view = detached(mFooterLayout);
                break;
            case EMPTY_VIEW:
                view = detached(mEmptyLayout);
                break;
            case LOADING_VIEW:
                int layoutId = loadMoreView().layoutId();
                view = layoutId != 0 ? inflater.inflate(layoutId, parent, false)
                        : SimpleLoadMoreView.createView(mContext);
                break;
            default:
                view = inflater.inflate(getLayoutId(viewType), parent, false);
                break;
        }
        // This is always a plain BaseViewHolder cast to K, so a K that is a subclass fails with
        // ClassCastException once it is used as K; BRVAH builds the K type by reflection.
        final K holder = (K) new BaseViewHolder(view);
        holder.adapter = this;
        if (viewType == LOADING_VIEW) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loadMoreView().getLoadMoreStatus() == LoadMoreView.STATUS_FAIL) {
                        loadMoreView().setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
                        notifyItemChanged(getLoadMoreViewPosition());
                    }
                }
            });
        }
        if (!isSpecial(viewType)) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                        mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v,
                                position - getHeaderLayoutCount());
                    }
                }
            });
        }
        return holder;
    }

    private static View detached(View view) {
        detach(view);
        return view;
    }

    /** The row layout of a data view type. */
    protected int getLayoutId(int viewType) {
        return mLayoutResId;
    }

    private static boolean isSpecial(int viewType) {
        return viewType == HEADER_VIEW || viewType == FOOTER_VIEW || viewType == EMPTY_VIEW
                || viewType == LOADING_VIEW;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == LOADING_VIEW) {
            autoLoadMore();
            loadMoreView().convert(holder);
        } else if (!isSpecial(viewType)) {
            convert(holder, mData.get(position - getHeaderLayoutCount()));
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup original = gridManager.getSpanSizeLookup();
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isSpecial(getItemViewType(position))) {
                        return gridManager.getSpanCount();
                    }
                    return original.getSpanSize(position);
                }
            });
        }
    }

    /** Footer used when the app sets none: one line of text for the status. */
    private static class SimpleLoadMoreView extends LoadMoreView {

        /**
         * The default footer is a single TextView made in code, where BRVAH's SimpleLoadMoreView
         * inflates a layout with separate loading, fail and end views.
         */
        static View createView(Context context) {
            TextView text = new TextView(context);
            text.setGravity(Gravity.CENTER);
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            text.setPadding(padding, padding, padding, padding);
            text.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return text;
        }

        @Override
        public void convert(BaseViewHolder holder) {
            TextView text = (TextView) holder.itemView;
            int status = getLoadMoreStatus();
            if (status == STATUS_LOADING) {
                text.setText("正在加载...");
            } else if (status == STATUS_FAIL) {
                text.setText("加载失败，点击重试");
            } else if (status == STATUS_END && !isLoadEndGone()) {
                text.setText("没有更多了");
            } else {
                text.setText("");
            }
        }

        @Override
        protected int getLayoutId() {
            return 0;
        }

        @Override
        protected int getLoadingViewId() {
            return 0;
        }

        @Override
        protected int getLoadFailViewId() {
            return 0;
        }

        @Override
        protected int getLoadEndViewId() {
            return 0;
        }
    }
}
