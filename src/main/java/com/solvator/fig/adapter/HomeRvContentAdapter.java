/*
 * Binds home-page sections of two view types, each holding a nested RecyclerView. Type 1 shows a
 * rolling bar of score notices above a vertical list capped at two goods. Type 0 shows a paged
 * grid of goods with two columns and one or two rows. Each nested list gets its layout setup and
 * adapter on first bind; later binds only swap in the new data. Grid heights are worked out once
 * from the screen width and cached. Sale-button clicks go to an optional listener, and grid item
 * clicks open the goods details screen.
 */
package com.solvator.fig.adapter;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.solvator.fig.R;
import com.solvator.fig.common.CommonUtils;
import com.solvator.fig.common.EventFlag;
import com.solvator.fig.entity.HomeRvContentItem;
import com.solvator.fig.entity.SimpleGoodsEntity;
import com.solvator.fig.ui.activity.GoodsDetailsAct;
import com.solvator.fig.utils.GlideUtils;
import com.shencoder.pagergridlayoutmanager.PagerGridLayoutManager;
import com.xiaosu.view.text.DataSetAdapter;
import com.xiaosu.view.text.VerticalRollingTextView;

import java.util.List;

public class HomeRvContentAdapter extends BaseMultiItemQuickAdapter<HomeRvContentItem, BaseViewHolder> {

    private static final String TAG = "HomeRvContentAdapter";
    /**
     * Shared by the nested grids of all type-0 sections, so their item views recycle across
     * sections. Created on the first type-0 bind.
     */
    private RecyclerView.RecycledViewPool defRvPool;
    private RecyclerView.RecycledViewPool scoreRvPool;

    /**
     * Cached pixel height of a one-row grid. Zero means not yet computed; it is filled together
     * with the two-row height on the first type-0 bind.
     */
    private int DefTypeOneRowsHeight = 0;
    private int DefTypeTwoRowsHeight = 0;

    /**
     * May be null, in which case sale-button clicks are ignored.
     */
    private OnScoreMarketSaleListener mOnScoreMarketSaleListener;


    public interface OnScoreMarketSaleListener {
        void onScoreMarketSale(BaseQuickAdapter<?, ?> adapter, SimpleGoodsEntity item, View view, int position);
    }

    public HomeRvContentAdapter() {
        super();
        // These view types must match HomeRvContentItem.getItemType: 0 is the grid section and 1
        // is the score section.
        addItemType(0, R.layout.item_home_content_def);
        addItemType(1, R.layout.item_home_content_score);
    }

    @Override
    protected void convert(BaseViewHolder holder, HomeRvContentItem item) {
        holder
                .setText(R.id.tv_item_title, item.getTitle());

        switch (item.getItemType()) {
            case 1:
                final VerticalRollingTextView vrtv = holder.getView(R.id.vrtv_content);
                //设置数据源
                List<String> scoreNotifyList = item.getScoreNotifyList();
                // A null or empty list hides the broadcast bar and stops the rolling, so a
                // recycled holder does not keep rolling old notices.
                if (scoreNotifyList == null || scoreNotifyList.size() == 0) {
                    holder.setGone(R.id.layout_broadcast, true);
                    vrtv.stop();
                } else {
                    holder.setGone(R.id.layout_broadcast, false);
                    // The rolling view's adapter is created once per view; on a recycled holder
                    // only its data is replaced before rolling restarts.
                    if (vrtv.getDataSetAdapter() == null) {
                        vrtv.setDataSetAdapter(new DataSetAdapter<String>(scoreNotifyList) {
                            @Override
                            protected CharSequence text(String text) {
                                return text;
                            }
                        });
                    } else {
                        vrtv.getDataSetAdapter().setData(scoreNotifyList);
                    }
                    vrtv.run();
                }
                bindScoreType(holder,item);
                break;
            case 0:
                bindDefType(holder, item);
                break;
        }
    }



    /**
     * 积分超市多厂商
     */
    private void bindScoreType(BaseViewHolder holder, HomeRvContentItem item) {
        if (scoreRvPool == null) {
            scoreRvPool = new RecyclerView.RecycledViewPool();
        }
        RecyclerView rv = holder.getView(R.id.rv_item_content);
        // Runs once per nested list. A recycled holder keeps its layout manager and the shared
        // pool.
        if (rv.getLayoutManager() == null) {
            LinearLayoutManager llm = new LinearLayoutManager(rv.getContext());
            llm.setRecycleChildrenOnDetach(true);
            llm.setAutoMeasureEnabled(true);
            rv.setNestedScrollingEnabled(false);
            rv.setRecycledViewPool(scoreRvPool);
            rv.setLayoutManager(llm);
        }

        // The adapter is created once per nested list; on later binds the existing adapter just
        // receives the new item's goods list.
        if (rv.getAdapter() == null) {
            // Caps the displayed rows at two; five goods show two, and one shows one. The data
            // list itself stays complete.
            final ScoreMarketAdapter scoreMarketAdapter = new ScoreMarketAdapter(item.getDataList()) {
                @Override
                public int getItemCount() {
                    int itemCount = super.getItemCount();
                    return Math.min(itemCount, 2);
                }
            };
            scoreMarketAdapter.addChildClickViewIds(R.id.stv_btn_sale);
            scoreMarketAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                SimpleGoodsEntity simpleGoods = (SimpleGoodsEntity) adapter.getItem(position);
                if (mOnScoreMarketSaleListener != null) {
                    mOnScoreMarketSaleListener.onScoreMarketSale(adapter,simpleGoods,view,position);
                }
            });
            rv.setAdapter(scoreMarketAdapter);
        } else {
            ((BaseQuickAdapter<SimpleGoodsEntity, BaseViewHolder>) rv.getAdapter()).setNewInstance(item.getDataList());
        }


    }

    public void setOnScoreMarketSaleListener(OnScoreMarketSaleListener onScoreMarketSaleListener) {
        mOnScoreMarketSaleListener = onScoreMarketSaleListener;
    }

    private void bindDefType(BaseViewHolder holder, HomeRvContentItem item) {
        if (defRvPool == null) {
            defRvPool = new RecyclerView.RecycledViewPool();
        }
        RecyclerView rv = holder.getView(R.id.rv_item_content);
        // Worked example at 1080px width with density and font scale 3: column width = (1080 -
        // 177) / 2 = 451.5, height = 451.5 / 158 * 116 + 90 + 213 ≈ 634, and two rows = 634 * 2 +
        // 144 = 1412.
        if (DefTypeOneRowsHeight == 0) {
            float itemViewWidth = (ScreenUtils.getAppScreenWidth() - ConvertUtils.dp2px(59f)) / 2f;
            // Scales a 158:116 image to the column width, then adds fixed dp and sp space for the
            // text below it.
            int itemViewHeight = (int) (itemViewWidth / 158f * 116f + ConvertUtils.dp2px(30f) + ConvertUtils.sp2px(71f));
            DefTypeOneRowsHeight = itemViewHeight;
            DefTypeTwoRowsHeight = itemViewHeight * 2 + ConvertUtils.dp2px(48f);

        }
        ViewGroup.LayoutParams layoutParams = rv.getLayoutParams();
        if (layoutParams != null) {
            // Two-row sections use the two-row height. One-row sections add 20dp when itemTypeId
            // is 0 and take off 15dp otherwise; at density 3 that gives 694 or 589 from 634.
            layoutParams.height = item.getRows() == 2 ? DefTypeTwoRowsHeight :
                    (item.getItemTypeId() == 0 ? DefTypeOneRowsHeight + ConvertUtils.dp2px(20f) : DefTypeOneRowsHeight - ConvertUtils.dp2px(15f));
            rv.setLayoutParams(layoutParams);
        }
        // Clears HOME_CAN_AUTO_REFRESH while a finger is down on the grid and sets it again on up
        // or cancel. Returning false leaves the touch to the list's own scrolling.
        rv.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                EventFlag.HOME_CAN_AUTO_REFRESH = false;
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                EventFlag.HOME_CAN_AUTO_REFRESH = true;
            }
            return false;
        });
        // A fresh manager is set on every bind because sections that reuse this holder can differ
        // in row count.
        rv.setLayoutManager(new PagerGridLayoutManager(item.getRows(), 2, 0));
        rv.setNestedScrollingEnabled(false);

        // The decoration is replaced on every bind, so its row count comes from the current item.
        if (rv.getItemDecorationCount() > 0) {
            rv.removeItemDecorationAt(0);
        }
        // This method adds at most one decoration, so the count is zero here and exactly one
        // decoration, tied to the current item, is in place after each bind.
        if (rv.getItemDecorationCount() == 0) {
            rv.addItemDecoration(new RecyclerView.ItemDecoration() {
                int marginSpace = ConvertUtils.dp2px(5f);
                int marginSpaceMin = ConvertUtils.dp2px(1f);
                int topMarginSpace = ConvertUtils.dp2px(10f);

                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    // Even positions take 1dp on the left and 5dp on the right; odd positions are
                    // mirrored, which leaves a 10dp gap between columns.
                    int pos = parent.getChildLayoutPosition(view);
                    if (pos % 2 == 0) {
                        outRect.right = marginSpace;
                        outRect.left = marginSpaceMin;
                    } else {
                        outRect.right = marginSpaceMin;
                        outRect.left = marginSpace;
                    }
                    // Indices 0 and 1 within each page of rows * 2 items are a page's top row and
                    // get no top offset. With 2 rows, positions 0, 1, 4 and 5 get 0, while 2, 3, 6
                    // and 7 get 10dp.
                    if (pos % (item.getRows() * 2) == 0 || pos % (item.getRows() * 2) == 1) {
                        outRect.top = 0;
                    } else {
                        outRect.top = topMarginSpace;
                    }
                }
            });
        }
        if (rv.getAdapter() == null) {
            final BaseQuickAdapter<SimpleGoodsEntity, BaseViewHolder> adapter = new BaseQuickAdapter<SimpleGoodsEntity, BaseViewHolder>(R.layout.item_home_goods, item.getDataList()) {
                int itemWidth = (int) ((ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(58f)) / 2f);

                @Override
                protected void convert(BaseViewHolder holder, SimpleGoodsEntity newItem) {
                    // Both flags are hidden first so a recycled cell never shows flags left over
                    // from earlier goods. Then only the first one or two flags are revealed, and
                    // only when isShowFlags is set.
                    holder
                            .setGone(R.id.stv_flag_first, true)
                            .setGone(R.id.stv_flag_second, true);
                    RoundedImageView riv = holder
                            .setText(R.id.tv_item_title, newItem.getTitle())
                            .setText(R.id.tv_item_price, "¥" + CommonUtils.formatPrice(newItem.getCurPrice()))
                            .setText(R.id.tv_market_price, "积分全额抵现").getView(R.id.riv_item_img);
                    // When there is no image URL, the local drawable resource is shown instead.
                    if (TextUtils.isEmpty(newItem.getImgUrl())) {
                        riv.setImageResource(newItem.getImgRes());

                    } else {
                        GlideUtils.simpleLoadImage(riv, newItem.getImgUrl());
                    }
                    if (newItem.isShowFlags()) {
                        List<String> flags = newItem.getFlags();
                        if (flags != null && flags.size() > 0) {
                            holder.setGone(R.id.stv_flag_first, false).setText(R.id.stv_flag_first, flags.get(0));
                            if (flags.size() > 1) {
                                holder.setGone(R.id.stv_flag_second, false).setText(R.id.stv_flag_second, flags.get(1));
                            }
                        }
                    }

                }
            };

            adapter.setOnItemClickListener((baseQuickAdapter, view, posi) -> {
                Object item1 = baseQuickAdapter.getItem(posi);
                // Checks the type before reading the goods id, then opens the details screen with
                // a fixed third argument of 1.
                if (item1 instanceof SimpleGoodsEntity) {
                    int goodsId = ((SimpleGoodsEntity) item1).getGoodsId();
                    GoodsDetailsAct.Companion.start(getContext(), goodsId, 1);
                }
            });
            // Items fade in with the library's default alpha animation.
            adapter.setAnimationEnable(true);
            adapter.setAnimationWithDefault(BaseQuickAdapter.AnimationType.AlphaIn);
            rv.setAdapter(adapter);
        } else {
            ((BaseQuickAdapter<SimpleGoodsEntity, BaseViewHolder>) rv.getAdapter()).setNewInstance(item.getDataList());
        }
    }
}
