/*
 * Binds pending add requests to rows that show the requester's title, a note, a circle-cropped
 * avatar and a submit button. Requests of type "qun_friend" are group-join requests and show the
 * group's name and id. All other requests are friend requests and show sex, age and signature
 * instead. Each branch sets the visibility of every view that differs between the two kinds.
 */
package com.example.administrator.redpacket.modlues.chat.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.chat.bean.GetQuestAddBean;
import com.example.administrator.redpacket.util.CircleTransform;

import java.util.List;

public class QuestAddFriendAdapter extends BaseQuickAdapter<GetQuestAddBean.QuestAddBean, BaseViewHolder> {

    public QuestAddFriendAdapter(@LayoutRes int layoutResId, @Nullable List<GetQuestAddBean.QuestAddBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetQuestAddBean.QuestAddBean item) {
        // Lets the adapter's owner handle the submit tap for this row through the library's
        // child-click listener.
        helper.addOnClickListener(R.id.tv_submit);
        helper.setText(R.id.tv_name, item.getTitle());
        String note = item.getNote();
        // A null or empty note is replaced by a fixed prompt text, so the note line never shows
        // blank.
        if (TextUtils.isEmpty(note)) {
            note = "请同意申请添加";
        }
        helper.setText(R.id.tv_note, note);
        Glide.with(helper.itemView.getContext()).load(item.getAvatar()).transform(new CircleTransform(helper.itemView.getContext())).into((ImageView) helper.getView(R.id.iv_head));
        TextView tv_signature=helper.getView(R.id.tv_signature);
        TextView tv_apply_add_group=helper.getView(R.id.tv_apply_add_group);
        TextView tv_group_meassage=helper.getView(R.id.tv_group_meassage);

        if("qun_friend".equals(item.getType()))
        {
            //申请添加群好友
            helper.getView(R.id.ll_sex).setVisibility(View.GONE);
            tv_signature.setVisibility(View.GONE);
            tv_apply_add_group.setVisibility(View.VISIBLE);
            tv_group_meassage.setVisibility(View.VISIBLE);
            // Shown as name followed by the group id in parentheses; getQun() must be non-null for
            // this type.
            tv_group_meassage.setText(item.getQun().getQname()+"("+item.getQun().getQid()+")");
        }
        else
        {
            //申请添加好友
            helper.getView(R.id.ll_sex).setVisibility(View.VISIBLE);
            ImageView ivSex =helper.getView(R.id.iv_sex);
            // Sex codes "0", "1" and "2" pick the unknown, male or female icon.
            if ("0".equals(item.getSex())) {
                ivSex.setImageResource(R.mipmap.list_icon_sex_unknown);
            }
            else if ("1".equals(item.getSex())) {
                ivSex.setImageResource(R.mipmap.list_icon_man);
            }
            else if ("2".equals(item.getSex())) {
                ivSex.setImageResource(R.mipmap.list_icon_gril);
            }
            helper.setText(R.id.tv_age,item.getAge());
            tv_signature.setVisibility(View.VISIBLE);
            tv_signature.setText(item.getUsersign());
            tv_apply_add_group.setVisibility(View.GONE);
            tv_group_meassage.setVisibility(View.GONE);
        }
    }
}
