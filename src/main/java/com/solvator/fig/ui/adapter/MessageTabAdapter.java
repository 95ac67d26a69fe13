/*
 * Renders a row of String tabs, keeps one selected index, and marks tabs by toggling setSelected
 * on each title view during binding. Clicks arrive in onItemClick, where an optional OnTabListener
 * can veto a switch. In fixed mode the tabs share the width through a GridLayoutManager whose span
 * count equals the tab count. An inner data observer rebuilds that manager whenever items are
 * inserted, removed or the whole set changes, and shifts the selection after removals. Outside
 * fixed mode a horizontal LinearLayoutManager is used and never rebuilt.
 */
package com.solvator.fig.ui.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseAdapter;
import com.solvator.fig.R;
import com.solvator.fig.app.AppAdapter;

/**
 * desc   : 带动画效果的 Tab 适配器
 */
public final class MessageTabAdapter extends AppAdapter<String> implements BaseAdapter.OnItemClickListener {

    /**
     * Design 类型的 Tab 样式
     */
    public static final int TAB_MODE_DESIGN = 1;

    /**
     * SlidingTab 样式
     */
    public static final int TAB_MODE_SLIDING = 2;

    /**
     * When true, each tab stretches to MATCH_PARENT and the grid gets one span per tab.
     */
    private final boolean mFixed;
    /**
     * Returned as the view type for every position, so all tabs use the same holder class.
     */
    private final int mTabMode;

    /**
     * Starts at 0 even while the list is empty.
     */
    private int mSelectedPosition = 0;
    private OnTabListener mListener;

    public MessageTabAdapter(Context context) {
        this(context, TAB_MODE_DESIGN, true);
    }


    /**
     * The mode must be TAB_MODE_DESIGN or TAB_MODE_SLIDING. Any other value makes
     * onCreateViewHolder throw as soon as the first tab is created.
     */
    public MessageTabAdapter(Context context, int mode, boolean fixed) {
        super(context);
        mTabMode = mode;
        mFixed = fixed;
        // The adapter handles its own clicks to manage selection, so outside code should hook in
        // through setOnTabListener.
        setOnItemClickListener(this);
        registerAdapterDataObserver(new TabAdapterDataObserver());
    }


    @Override
    public int getItemViewType(int position) {
        return mTabMode;
    }

    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TAB_MODE_SLIDING:
                return new SlidingViewHolder();
            case TAB_MODE_DESIGN:
                return new DesignViewHolder();
            default:
                throw new IllegalArgumentException("are you ok?");
        }
    }

    /**
     * With 4 tabs in fixed mode this gives a vertical grid with 4 spans, so all 4 tabs share one
     * row. The count is clamped to 1 because GridLayoutManager rejects a span count below 1, which
     * an empty list would produce.
     */
    @Override
    protected RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
        // 如果指定不是平分模式，就使用线性水平布局管理器
        if (!mFixed) {
            return new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        } else {
            // 计算出布局的数量
            int count = getCount();
            if (count < 1) {
                count = 1;
            }
            return new GridLayoutManager(context, count, RecyclerView.VERTICAL, false);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // 屏蔽系统的默认动画
        recyclerView.setItemAnimator(null);
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * Notifying only the old and new positions rebinds just those two rows. Passing the current
     * position returns at once. The position is not range-checked.
     */
    public void setSelectedPosition(int position) {
        if (mSelectedPosition == position) {
            return;
        }
        // 上一个 Item 取消选中状态
        notifyItemChanged(mSelectedPosition);
        mSelectedPosition = position;
        // 当前 Item 进入选中状态
        notifyItemChanged(position);
    }


    private final class TabAdapterDataObserver extends RecyclerView.AdapterDataObserver {


        /**
         * A full change can alter the tab count, so the grid is rebuilt to match it.
         */
        @Override
        public void onChanged() {
            refreshLayoutManager();
        }

        /**
         * Range changes keep the count the same, so no rebuild is needed.
         */
        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            refreshLayoutManager();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            refreshLayoutManager();
            // 当前选中的位置是否在移除之后，如果是的话就更新选中的位置
            int selectedPosition = getSelectedPosition();
            // Example: with tab 5 selected, removing 2 items from position 1 gives 5 >= 3, so the
            // selection moves to 3 and stays on the same tab.
            if (selectedPosition >= positionStart + itemCount) {
                setSelectedPosition(selectedPosition - itemCount);
            } else if (selectedPosition >= positionStart) {
                // The selected tab was removed, so the selection moves to positionStart, clamped
                // to the last valid index, or to 0 when empty. Example: 3 tabs, tab 2 selected,
                // remove positions 1 and 2; one tab remains and min(1, 0) gives 0.
                mSelectedPosition = Math.max(0, Math.min(positionStart, getCount() - 1));
                // A row is notified only if one still exists.
                if (getCount() > 0) {
                    notifyItemChanged(mSelectedPosition);
                }
            }
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        }

        /**
         * This returns early outside fixed mode or while the adapter has no RecyclerView.
         */
        private void refreshLayoutManager() {
            // 如果是平分模式则需要更新重新创建一个新的方向管理器
            if (!mFixed) {
                return;
            }
            RecyclerView recyclerView = getRecyclerView();
            if (recyclerView == null) {
                return;
            }
            // A fresh manager takes the current getCount as its span count.
            recyclerView.setLayoutManager(generateDefaultLayoutManager(getContext()));
        }
    }

    /**
     * With no listener every new position is accepted; with one, only when it returns true.
     * notifyDataSetChanged rebinds all rows and also reaches the observer's onChanged, which
     * rebuilds the grid in fixed mode.
     */
    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        if (mSelectedPosition == position) {
            return;
        }

        if (mListener == null) {
            mSelectedPosition = position;
            notifyDataSetChanged();
        } else if (mListener.onTabSelected(recyclerView, position)) {
            mSelectedPosition = position;
            notifyDataSetChanged();
        }
    }
    /**
     * Binds its title from R.id.text. startAnimator runs a 100 ms integer animation, and each
     * frame is applied in onAnimationUpdate as the text size.
     */
    private final class SlidingViewHolder extends AppAdapter<String>.ViewHolder
            implements ValueAnimator.AnimatorUpdateListener {

        private final TextView mTitleView;

        private SlidingViewHolder() {
            super(R.layout.system_message_tab_item);
            mTitleView = findViewById(R.id.text);
            // In fixed mode the item is widened to MATCH_PARENT so each tab fills its grid span.
            if (mFixed) {
                View itemView = getItemView();
                final ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                itemView.setLayoutParams(layoutParams);
            }
        }

        @Override
        public void onBindView(int position) {
            mTitleView.setText(getItem(position));
            mTitleView.setSelected(mSelectedPosition == position);
        }

        private void startAnimator(int start, int end) {
            ValueAnimator animator = ValueAnimator.ofInt(start, end);
            animator.addUpdateListener(this);
            animator.setDuration(100);
            animator.start();
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The animated int is used directly as a text size in pixels.
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) animation.getAnimatedValue());
        }
    }

    /**
     * Inflates the same layout as SlidingViewHolder but takes its title from tv_tab_design_title.
     */
    private final class DesignViewHolder extends AppAdapter<String>.ViewHolder {

        private final TextView mTitleView;

        private DesignViewHolder() {
            super(R.layout.system_message_tab_item);
            mTitleView = findViewById(R.id.tv_tab_design_title);
            if (mFixed) {
                View itemView = getItemView();
                final ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                itemView.setLayoutParams(layoutParams);
            }
        }

        @Override
        public void onBindView(int position) {
            mTitleView.setText(getItem(position));
            mTitleView.setSelected(mSelectedPosition == position);
        }
    }

    /**
     * A null listener means every click on a different tab selects it.
     */
    public void setOnTabListener(OnTabListener listener) {
        mListener = listener;
    }

    public interface OnTabListener {

        /**
         * Return true to accept the new tab; false keeps the previous selection and triggers no
         * rebind.
         */
        boolean onTabSelected(RecyclerView recyclerView, int position);
    }
}
