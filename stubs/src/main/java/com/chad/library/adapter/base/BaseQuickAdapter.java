// Stand-in for BaseRecyclerViewAdapterHelper 2.x's BaseQuickAdapter (not served by any registry here): binds each item to a row
// through convert(helper, item), with optional header and footer rows, an empty view, item and child click and long-click
// listeners and a load-more request when the last row is bound. Load animations are accepted and not played.
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    public static final int ALPHAIN = 0x1, SCALEIN = 0x2, SLIDEIN_BOTTOM = 0x3, SLIDEIN_LEFT = 0x4, SLIDEIN_RIGHT = 0x5;
    public static final int HEADER_VIEW = 0x111, LOADING_VIEW = 0x222, FOOTER_VIEW = 0x333, EMPTY_VIEW = 0x555;

    public interface OnItemClickListener { void onItemClick(BaseQuickAdapter adapter, View view, int position); }
    public interface OnItemLongClickListener { boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position); }
    public interface OnItemChildClickListener { void onItemChildClick(BaseQuickAdapter adapter, View view, int position); }
    public interface OnItemChildLongClickListener { boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position); }
    public interface RequestLoadMoreListener { void onLoadMoreRequested(); }

    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    protected int mLayoutResId;
    protected List<T> mData;

    private LinearLayout mHeaderLayout, mFooterLayout;
    private View mEmptyView;
    private RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;
    private OnItemChildLongClickListener mOnItemChildLongClickListener;
    private RequestLoadMoreListener mLoadMoreListener;
    private boolean mLoadMoreEnable, mLoading, mLoadMoreEnd;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        if (layoutResId != 0) mLayoutResId = layoutResId;
    }
    public BaseQuickAdapter(List<T> data) { this(0, data); }
    public BaseQuickAdapter(int layoutResId) { this(layoutResId, null); }

    protected abstract void convert(K helper, T item);

    // --- data
    public List<T> getData() { return mData; }
    public T getItem(int position) { return position >= 0 && position < mData.size() ? mData.get(position) : null; }
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        mLoading = false; mLoadMoreEnd = false;
        notifyDataSetChanged();
    }
    public void replaceData(Collection<? extends T> data) {
        if (data != mData) { mData.clear(); mData.addAll(data); }
        notifyDataSetChanged();
    }
    public void addData(T data) { mData.add(data); notifyItemInserted(mData.size() + getHeaderLayoutCount()); }
    public void addData(int position, T data) { mData.add(position, data); notifyItemInserted(position + getHeaderLayoutCount()); }
    public void addData(Collection<? extends T> newData) {
        int start = mData.size();
        mData.addAll(newData);
        notifyItemRangeInserted(start + getHeaderLayoutCount(), newData.size());
    }
    public void addData(int position, Collection<? extends T> newData) {
        mData.addAll(position, newData);
        notifyItemRangeInserted(position + getHeaderLayoutCount(), newData.size());
    }
    public void setData(int index, T data) { mData.set(index, data); notifyItemChanged(index + getHeaderLayoutCount()); }
    public void remove(int position) {
        mData.remove(position);
        notifyItemRemoved(position + getHeaderLayoutCount());
        notifyItemRangeChanged(position + getHeaderLayoutCount(), mData.size() - position);
    }

    // --- header, footer, empty view
    public int getHeaderLayoutCount() { return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1; }
    public int getFooterLayoutCount() { return mFooterLayout == null || mFooterLayout.getChildCount() == 0 ? 0 : 1; }
    public LinearLayout getHeaderLayout() { return mHeaderLayout; }
    public LinearLayout getFooterLayout() { return mFooterLayout; }
    public int addHeaderView(View header) {
        if (mHeaderLayout == null) mHeaderLayout = container(header.getContext());
        detach(header);
        mHeaderLayout.addView(header);
        notifyDataSetChanged();
        return mHeaderLayout.getChildCount() - 1;
    }
    public int addFooterView(View footer) {
        if (mFooterLayout == null) mFooterLayout = container(footer.getContext());
        detach(footer);
        mFooterLayout.addView(footer);
        notifyDataSetChanged();
        return mFooterLayout.getChildCount() - 1;
    }
    public void removeHeaderView(View header) { if (mHeaderLayout != null) { mHeaderLayout.removeView(header); notifyDataSetChanged(); } }
    public void removeFooterView(View footer) { if (mFooterLayout != null) { mFooterLayout.removeView(footer); notifyDataSetChanged(); } }
    public void removeAllHeaderView() { if (mHeaderLayout != null) { mHeaderLayout.removeAllViews(); notifyDataSetChanged(); } }
    private boolean headerViewAsFlow;
    /** Grid layouts only: whether the header flows with the items (kept, no effect on linear lists). */
    public void setHeaderViewAsFlow(boolean asFlow) { headerViewAsFlow = asFlow; }
    public boolean isHeaderViewAsFlow() { return headerViewAsFlow; }
    public void removeAllFooterView() { if (mFooterLayout != null) { mFooterLayout.removeAllViews(); notifyDataSetChanged(); } }
    public void setEmptyView(View emptyView) { detach(emptyView); mEmptyView = emptyView; notifyDataSetChanged(); }
    public void setEmptyView(int layoutResId, ViewGroup viewGroup) {
        setEmptyView(LayoutInflater.from(viewGroup.getContext()).inflate(layoutResId, viewGroup, false));
    }
    public void setEmptyView(int layoutResId) { if (mRecyclerView != null) setEmptyView(layoutResId, mRecyclerView); }
    public View getEmptyView() { return mEmptyView; }
    public int getEmptyViewCount() { return mEmptyView != null && mData.isEmpty() ? 1 : 0; }

    // --- load more
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        mLoadMoreListener = listener; mLoadMoreEnable = true; mLoading = false; mLoadMoreEnd = false;
        if (mRecyclerView == null) mRecyclerView = recyclerView;
    }
    public void setOnLoadMoreListener(RequestLoadMoreListener listener) { setOnLoadMoreListener(listener, null); }
    public void setEnableLoadMore(boolean enable) { mLoadMoreEnable = enable; if (enable) mLoadMoreEnd = false; }
    public boolean isLoadMoreEnable() { return mLoadMoreEnable; }
    public boolean isLoading() { return mLoading; }
    public void loadMoreComplete() { mLoading = false; }
    /**
     * Only clears the loading flag: with no load-more row here, no retry view appears as it does
     * in the real adapter.
     */
    public void loadMoreFail() { mLoading = false; }
    public void loadMoreEnd() { loadMoreEnd(false); }
    /**
     * gone is ignored, since there is no load-more row to hide; the real adapter uses it to hide
     * or keep its end view.
     */
    public void loadMoreEnd(boolean gone) { mLoading = false; mLoadMoreEnd = true; }
    /**
     * Does nothing here, so load more is asked for only when the last data row binds; the real
     * adapter triggers it this many rows before the end.
     */
    public void setPreLoadNumber(int preLoadNumber) { }
    /**
     * Both overloads are empty here, so load more stays on even when the rows do not fill the
     * list; the real adapter turns it off in that case.
     */
    public void disableLoadMoreIfNotFullPage() { }
    public void disableLoadMoreIfNotFullPage(RecyclerView recyclerView) { }

    // --- animations (accepted, not played)
    public void openLoadAnimation() { }
    public void openLoadAnimation(int animationType) { }
    public void isFirstOnly(boolean firstOnly) { }
    public void closeLoadAnimation() { }
    public void setDuration(int duration) { }

    // --- listeners
    public void setOnItemClickListener(OnItemClickListener listener) { mOnItemClickListener = listener; }
    public void setOnItemLongClickListener(OnItemLongClickListener listener) { mOnItemLongClickListener = listener; }
    public void setOnItemChildClickListener(OnItemChildClickListener listener) { mOnItemChildClickListener = listener; }
    public void setOnItemChildLongClickListener(OnItemChildLongClickListener listener) { mOnItemChildLongClickListener = listener; }
    public final OnItemClickListener getOnItemClickListener() { return mOnItemClickListener; }
    public final OnItemLongClickListener getOnItemLongClickListener() { return mOnItemLongClickListener; }
    public final OnItemChildClickListener getOnItemChildClickListener() { return mOnItemChildClickListener; }
    public final OnItemChildLongClickListener getOnItemChildLongClickListener() { return mOnItemChildLongClickListener; }

    // --- recycler view
    public void bindToRecyclerView(RecyclerView recyclerView) { mRecyclerView = recyclerView; recyclerView.setAdapter(this); }
    public RecyclerView getRecyclerView() { return mRecyclerView; }
    @Override public void onAttachedToRecyclerView(RecyclerView recyclerView) { super.onAttachedToRecyclerView(recyclerView); mRecyclerView = recyclerView; }

    /** The view with viewId in the row of data position position, or null when that row is not laid out. */
    public View getViewByPosition(int position, int viewId) { return getViewByPosition(mRecyclerView, position, viewId); }
    public View getViewByPosition(RecyclerView recyclerView, int position, int viewId) {
        if (recyclerView == null) return null;
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(position + getHeaderLayoutCount());
        return holder instanceof BaseViewHolder ? ((BaseViewHolder) holder).getView(viewId) : null;
    }

    // --- RecyclerView.Adapter
    @Override public int getItemCount() {
        // Header and footer rows stay beside the empty view here, while the real adapter by
        // default shows the empty view alone unless setHeaderFooterEmpty allows them.
        if (getEmptyViewCount() == 1) return getHeaderLayoutCount() + 1 + getFooterLayoutCount();
        // No LOADING_VIEW row is ever counted or created here, so the real adapter's load-more
        // footer never shows.
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount();
    }

    @Override public int getItemViewType(int position) {
        int headers = getHeaderLayoutCount();
        if (position < headers) return HEADER_VIEW;
        int index = position - headers;
        if (getEmptyViewCount() == 1) return index == 0 ? EMPTY_VIEW : FOOTER_VIEW;
        return index < mData.size() ? getDefItemViewType(index) : FOOTER_VIEW;
    }

    protected int getDefItemViewType(int position) { return 0; }

    @Override public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        K holder;
        switch (viewType) {
            case HEADER_VIEW: holder = createBaseViewHolder(detach(mHeaderLayout)); break;
            case FOOTER_VIEW: holder = createBaseViewHolder(detach(mFooterLayout)); break;
            case EMPTY_VIEW: holder = createBaseViewHolder(detach(mEmptyView)); break;
            default:
                holder = onCreateDefViewHolder(parent, viewType);
                bindViewClickListener(holder);
        }
        holder.adapter = this;
        return holder;
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) { return createBaseViewHolder(parent, mLayoutResId); }

    protected K createBaseViewHolder(ViewGroup parent, int layoutResId) { return createBaseViewHolder(getItemView(layoutResId, parent)); }

    protected View getItemView(int layoutResId, ViewGroup parent) {
        if (mLayoutInflater == null) mLayoutInflater = LayoutInflater.from(parent.getContext());
        return mLayoutInflater.inflate(layoutResId, parent, false);
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        Class<?> holderClass = holderClass();
        if (holderClass != null && holderClass != BaseViewHolder.class) {
            try {
                return (K) holderClass.getConstructor(View.class).newInstance(view);
            } catch (ReflectiveOperationException ignored) {
                try {  // an inner class of the adapter takes it first
                    java.lang.reflect.Constructor<?> c = holderClass.getDeclaredConstructor(getClass(), View.class);
                    c.setAccessible(true);
                    return (K) c.newInstance(this, view);
                } catch (ReflectiveOperationException | IllegalArgumentException ignoredToo) { }
            }
        }
        return (K) new BaseViewHolder(view);
    }

    private Class<?> holderClass() {
        for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                    if (arg instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) arg)) return (Class<?>) arg;
                }
            }
        }
        return null;
    }

    protected void bindViewClickListener(final BaseViewHolder holder) {
        View view = holder.itemView;
        view.setOnClickListener(v -> {
            int position = holder.getLayoutPosition() - getHeaderLayoutCount();
            if (mOnItemClickListener != null && position >= 0) mOnItemClickListener.onItemClick(this, v, position);
        });
        view.setOnLongClickListener(v -> {
            int position = holder.getLayoutPosition() - getHeaderLayoutCount();
            return mOnItemLongClickListener != null && position >= 0 && mOnItemLongClickListener.onItemLongClick(this, v, position);
        });
        if (mOnItemClickListener == null) view.setClickable(false);
        if (mOnItemLongClickListener == null) view.setLongClickable(false);
    }

    @Override public void onBindViewHolder(K holder, int position) {
        int type = holder.getItemViewType();
        if (type == HEADER_VIEW || type == FOOTER_VIEW || type == EMPTY_VIEW) return;
        int index = position - getHeaderLayoutCount();
        convert(holder, getItem(index));
        if (index == mData.size() - 1 && mLoadMoreEnable && mLoadMoreListener != null && !mLoading && !mLoadMoreEnd) {
            mLoading = true;
            final RequestLoadMoreListener listener = mLoadMoreListener;
            if (mRecyclerView != null) mRecyclerView.post(listener::onLoadMoreRequested);
            else listener.onLoadMoreRequested();
        }
    }

    private static LinearLayout container(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    private static View detach(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        return view;
    }
}
