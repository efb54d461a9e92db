/*
 * Supplies the banner library with pages that each show one BannerInfo as a grid of titled
 * entries. The library first gets a page from createImageView, an inflated layout holding a
 * RecyclerView. It then passes that view and one data item to displayImage, which fills the grid
 * and sends taps to openBrowser.
 */
package com.example.administrator.redpacket.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.firstPage.been.BannerInfo;
import com.example.administrator.redpacket.modlues.recommend.been.RecommendInfo;
import com.youth.banner.loader.ImageLoaderInterface;

/**
 * 轮播页以三列网格展示广告条目，点击条目后用浏览器打开其链接
 */

public class AdLoader implements ImageLoaderInterface<View>{
    @Override
    public void displayImage(Context context, Object path, View view) {
        RecyclerView mRecyclerView=view.findViewById(R.id.banner_recycler_view);
        GridLayoutManager mManager=new GridLayoutManager(context,3);
        mRecyclerView.setLayoutManager(mManager);
        // The banner's data items must be BannerInfo; any other type fails this cast with a
        // ClassCastException.
        final BannerInfo data= (BannerInfo) path;
        // The adapter, the bind callback and the click callback all read data.getData() by the
        // same position, so a tapped index matches the title shown there.
        CommonRecyclerAdapter<RecommendInfo> mAdapter = new CommonRecyclerAdapter<RecommendInfo>(context,data.getData(),R.layout.first_banner_item) {
            @Override
            protected void bindData(RecyclerViewHolder holder, int position) {
                holder.setText(R.id.item_tv,data.getData().get(position).getTitle());
            }
        };
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
           @Override
           public void OnItemClick(int index) {
               String eurl = data.getData().get(index).getEurl();
               // TextUtils.isEmpty is true for both null and "", so entries without a link do
               // nothing when tapped.
               if (!TextUtils.isEmpty(eurl)) {
                   openBrowser(context,eurl);
               }
           }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public View createImageView(Context context) {
        View mView=LayoutInflater.from(context).inflate(R.layout.first_banner_fragment,null);
        return mView;
    }
    //打开浏览器的方法
    private void openBrowser(Context context,String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        context.startActivity(intent);
    }
}
