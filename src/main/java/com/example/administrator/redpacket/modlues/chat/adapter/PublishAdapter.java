/*
 * Binds forum-post records to list rows showing the author, the counts, the title and the body.
 * Each row also shows either a three-cell image grid or one picture. The tukushulian count picks
 * the mode: at 3 or more, the comma-separated attachments list fills the grid; below 3, the single
 * attachment is shown, or no picture if it is empty. Tapping the row's item_box opens PostActivity
 * with the post id, the author name and the author id.
 */
package com.example.administrator.redpacket.modlues.chat.adapter;

import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.firstPage.activity.PostActivity;
import com.example.administrator.redpacket.modlues.firstPage.been.FirstListInfo;
import com.example.administrator.redpacket.util.CircleTransform;

import java.util.List;

public class PublishAdapter extends BaseQuickAdapter<FirstListInfo.DataBean,BaseViewHolder> {

    public PublishAdapter(@LayoutRes int layoutResId, @Nullable List<FirstListInfo.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final FirstListInfo.DataBean item) {
        ImageView icon=helper.getView(R.id.iv_icon);
        Glide.with(helper.itemView.getContext()).load(item.getAvatar()).transform(new CircleTransform(helper.itemView.getContext())).into(icon);
        helper.setText(R.id.tv_name,item.getAuthor());
        helper.setText(R.id.tv_time,item.getDateline());
        helper.setText(R.id.tv_look,item.getViews());
        helper.setText(R.id.tv_comment,item.getPinglun());
        helper.setText(R.id.tv_collect,item.getFavtimes());
        ImageView icon_bg=helper.getView(R.id.iv_pic);
        final String icon_url=item.getAttachment();
        final String g_str=item.getAttachments();
        String num=item.getTukushulian();
        // tukushulian must be an integer string; parseInt throws on null or non-numeric text.
        int n=Integer.parseInt(num);
        GridView gridView=helper.getView(R.id.grid_view);
        // The grid is made non-clickable and disabled, so it does not handle taps as its own item
        // clicks.
        gridView.setClickable(false);
        gridView.setPressed(false);
        gridView.setEnabled(false);
        // With n of 3 or more, attachments is split on commas. For example,
        // "a.jpg,b.jpg,c.jpg,d.jpg" shows a, b and c, and the single picture is hidden.
        if(n>=3){
            final String[] images=g_str.split(",");
            icon_bg.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            // A new inline adapter is built on each bind, capturing this row's images array, so a
            // recycled grid shows the current post's pictures.
            gridView.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    // Fixed at three cells, so only images[0], images[1] and images[2] are read.
                    return 3;
                }

                @Override
                public Object getItem(int position) {
                    return null;
                }

                @Override
                public long getItemId(int position) {
                    return 0;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // A fresh cell is inflated on every call and convertView is not reused. Each
                    // cell loads images[position] directly.
                    View view = LayoutInflater.from(helper.itemView.getContext()).inflate(R.layout.image_gv_item, null);
                    ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
                    Glide.with(helper.itemView.getContext()).load(images[position]).into(imageView);
                    return view;
                }
            });
        }else{
            gridView.setVisibility(View.GONE);
            // Below 3 images, a null or empty attachment hides the picture view. Hiding it
            // explicitly also clears any state a recycled row had.
            if(icon_url!=null&&!icon_url.equals("")){
                icon_bg.setVisibility(View.VISIBLE);
                Glide.with(helper.itemView.getContext()).load(icon_url).into(icon_bg);
            }else{
                icon_bg.setVisibility(View.GONE);
            }
        }
        helper.setText(R.id.tv_title,item.getSubject());
        helper.setText(R.id.tv_content,item.getMessage());
        View view=helper.getView(R.id.item_box);
        // Setting the listener on every bind replaces the previous one, so a recycled row opens
        // the post it now shows. The item is captured through the final parameter.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(helper.itemView.getContext(), PostActivity.class);
                // PostActivity receives the post through the extras tid, username and authorid.
                intent.putExtra("tid",item.getTid());
                intent.putExtra("username",item.getAuthor());
                intent.putExtra("authorid",item.getAuthorid());
                helper.itemView.getContext().startActivity(intent);
            }
        });
    }

}
