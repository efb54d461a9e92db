package com.example.administrator.redpacket.modlues.firstPage.adapter;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.been.PostSectionInfo;
import com.example.administrator.redpacket.modlues.firstPage.activity.SectionActivity;
import com.example.administrator.redpacket.util.LogUtil;

import java.util.List;

/**
 * Expandable two-level list. Level-0 rows are section groups that open or close when tapped.
 * Level-1 rows are sections that open SectionActivity. The base multi-item adapter picks each
 * row's layout from its item type, using the map built in the constructor, and then calls convert.
 * expand and collapse insert or remove a group's child items in the shared data list, which shifts
 * the positions of the rows below.
 */
public class MoreRecyclerAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    private static final String TAG = "MoreRecyclerAdapter";

    /*
    * 定义节点类型
    * */
    public static final int TYPE_LEVEL_0 = 0;
    /**
     * These values must match the item types the data objects report. Convert casts by type, so a
     * mismatch gives the wrong layout or a failed cast.
     */
    public static final int TYPE_LEVEL_1 = 1;

    public MoreRecyclerAdapter(List<MultiItemEntity> data) {
        super(data);

        addItemType(TYPE_LEVEL_0, R.layout.more_recycler_adapter);
        addItemType(TYPE_LEVEL_1, R.layout.more_item_recycler_adapter);
    }

    @Override
    protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_LEVEL_0: // 一级条目
                // Type 0 is cast to the group bean and type 1 to the child bean. An item reporting
                // a type that doesn't match its class throws ClassCastException.
                final PostSectionInfo.DataBean dataBean = (PostSectionInfo.DataBean) item;
                // The arrow image and the name colour follow isExpanded. When expand or collapse
                // rebinds the group row, it shows orange with a down arrow when open and the
                // normal colour with a right arrow when closed.
                helper.setText(R.id.item_name, dataBean.getName())
                        .setImageResource(R.id.item_arrow, dataBean.isExpanded() ? R.mipmap.icon_down_arrows : R.mipmap.icon_right_arrow)
                        .setTextColor(R.id.item_name, dataBean.isExpanded() ? ContextCompat.getColor(mContext, R.color.orange) : ContextCompat.getColor(mContext, R.color.textColor_normal));

                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time rather than captured at bind.
                        // Expanding or collapsing a group above shifts this row, so a captured
                        // value would point at the wrong item.
                        int pos = helper.getAdapterPosition();
                        LogUtil.d(TAG, "Level 1 item pos: " + pos);
                        if (dataBean.isExpanded()) {
                            // Passing false turns off the animation. The group's open state
                            // decides whether this tap removes or inserts its children.
                            collapse(pos, false);
                        } else {
                            expand(pos, false);
                        }
                    }
                });
                break;
            case TYPE_LEVEL_1: // 二级条目
                final PostSectionInfo.DataBean.NamesBean namesBean = (PostSectionInfo.DataBean.NamesBean) item;
                helper.setText(R.id.item_tv, namesBean.getName());
                ImageView ivIcon = helper.getView(R.id.item_iv);
                LogUtil.e(TAG, "icon=" + namesBean.getIcon());
                // The icon is a file name appended to a fixed attachment base. The "icon" extra
                // below builds the same address, so the two must change together.
                Glide.with(mContext).load("https://app.redpacket.example/data/attachment/common/" + namesBean.getIcon()).into(ivIcon);
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The extras come straight from the child bean captured at bind time, not
                        // from a position lookup.
                        Intent intent = new Intent(mContext, SectionActivity.class);
                        intent.putExtra("title", namesBean.getName());
                        intent.putExtra("fid", namesBean.getFid());
                        intent.putExtra("icon", "https://app.redpacket.example/data/attachment/common/" + namesBean.getIcon());
                        intent.putExtra("threads", namesBean.getThreads());
                        intent.putExtra("todayposts", namesBean.getTodayposts());
                        mContext.startActivity(intent);
                    }
                });
                break;
        }

    }
}
