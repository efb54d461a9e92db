/*
 * Renders a mixed message list with BaseMultiItemQuickAdapter, where each MessageBean's item type
 * chooses how the row is filled. Both types use the same row layout. Type 1 is cast to
 * Message1Bean and shows a fixed entry with a local image and no time. Type 2 is cast to
 * Message2Bean and shows either a group or a direct conversation. For type 2, the name, avatar,
 * name colour, unread badge and relative time all come from that bean. The casts only hold if each
 * item's type matches its bean class.
 */
package com.example.administrator.redpacket.modlues.chat.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.chat.bean.Message1Bean;
import com.example.administrator.redpacket.modlues.chat.bean.Message2Bean;
import com.example.administrator.redpacket.modlues.chat.bean.MessageBean;
import com.example.administrator.redpacket.util.TimeFormatUtil;
import com.example.administrator.redpacket.widget.CornersTransform;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageAdapter extends BaseMultiItemQuickAdapter<MessageBean,BaseViewHolder> {

    public MessageAdapter(List<MessageBean> data) {
        super(data);
        // Both item types share the layout, so convert must set every view that differs between
        // them, such as tv_time, on each bind.
        addItemType(1, R.layout.message_list_item2);
        addItemType(2, R.layout.message_list_item2);

    }

    @Override
    protected void convert(BaseViewHolder helper, MessageBean item) {
        if(helper.getItemViewType()==1)
        {
            Message1Bean bean= (Message1Bean) item;
            helper.setText(R.id.tv_name,bean.getTitle());
            // newCount is a string and must be non-null, since equals is called on it. Only the
            // exact text "0" hides the badge; any other value, including "00", shows it.
            if(bean.getNewCount().equals("0"))
            {
                helper.getView(R.id.tv_new_count).setVisibility(View.GONE);
            }
            else
            {
                helper.getView(R.id.tv_new_count).setVisibility(View.VISIBLE);
            }
            helper.setText(R.id.tv_new_count,((Message1Bean) item).getNewCount());
            helper.setText(R.id.tv_content,bean.getContent());
            // The image field holds a numeric string that is parsed to an Integer. Glide treats an
            // Integer as a resource id, so the icon comes from the app's resources, not from a
            // URL.
            Glide.with(helper.itemView.getContext()).load(Integer.valueOf(bean.getImage()))
                    .into((ImageView) helper.getView(R.id.iv_icon));
            helper.getView(R.id.tv_time).setVisibility(View.GONE);
        }
        else if(helper.getItemViewType()==2)
        {
            Message2Bean bean=(Message2Bean)item;
            // A chat value of "2" marks a group conversation. The group avatar and group name are
            // used, and the direct-chat sender logic below is skipped.
            if(bean.getChat().equals("2"))
            {
                Glide.with(helper.itemView.getContext()).load(bean.getFrom_avatar())
                        .transform(new CornersTransform(helper.itemView.getContext())).into((ImageView) helper.getView(R.id.iv_icon));
                helper.addOnClickListener(R.id.iv_icon);

                helper.setText(R.id.tv_name,bean.getQname());
            }
            else
            {
                // In a direct chat the row shows the other party. If the current user sent the
                // last message, the recipient name is shown; otherwise the sender name is shown.
                if(bean.getMsgfromid().equals(UserInfo.getInstance().getUid()))
                {
                    helper.setText(R.id.tv_name,bean.getTousername());
                }
                else
                {
                    helper.setText(R.id.tv_name,bean.getMsgfrom());
                }

                Glide.with(helper.itemView.getContext()).load(bean.getAvatar())
                        .transform(new CornersTransform(helper.itemView.getContext())).into((ImageView) helper.getView(R.id.iv_icon));
                helper.addOnClickListener(R.id.iv_icon);
            }
            TextView tv_name = helper.getView(R.id.tv_name);
            // Only the exact text "0" gives the normal black name; any other vip value, including
            // null, turns the name red.
            if("0".equals(bean.getVip()))
            {
                tv_name.setTextColor(helper.itemView.getContext().getResources().getColor(R.color.black_text_color));
            }
            else {
                tv_name.setTextColor(helper.itemView.getContext().getResources().getColor(R.color.red));
            }

            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
            if(bean.getNew_nums().equals("0"))
            {
                helper.getView(R.id.tv_new_count).setVisibility(View.GONE);
            }
            else
            {
                helper.getView(R.id.tv_new_count).setVisibility(View.VISIBLE);
            }
            helper.setText(R.id.tv_new_count,bean.getNew_nums());
            String time=sdf.format(new Date(Long.parseLong(bean.getLastdateline())*1000));
            // lastdateline is in seconds and must parse as a long. It is scaled to milliseconds
            // before formatting, for example "60" becomes 60000.
            helper.setText(R.id.tv_time, TimeFormatUtil.formatTime(Long.parseLong(bean.getLastdateline())*1000));
            helper.setText(R.id.tv_content,bean.getLastsummary());


        }
    }
}
