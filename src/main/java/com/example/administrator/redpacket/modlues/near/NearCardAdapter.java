/*
 * Binds GetNearCard.NearPacketBean entries into list rows showing avatar, name, department,
 * distance, company and the wfz text, and wires two actions on each row. Each bind sets new click
 * listeners that capture the current item, so a recycled row acts on the item it was last bound
 * to. The chat button checks the logged-in user before opening ChatActivity. The star button sends
 * a collect request and, when the response's error is not "1", flips the item's collect flag and
 * the icon.
 */
package com.example.administrator.redpacket.modlues.near;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.LoginActivity;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.chat.activity.ChatActivity;
import com.example.administrator.redpacket.modlues.near.bean.GetNearCard;
import com.example.administrator.redpacket.util.CircleTransform;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class NearCardAdapter extends BaseQuickAdapter<GetNearCard.NearPacketBean, BaseViewHolder> {
    public NearCardAdapter(int layoutResId, @Nullable List<GetNearCard.NearPacketBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetNearCard.NearPacketBean item) {
        ImageView iv_head = helper.getView(R.id.iv_head);
        // Shows icon_circle_photo if the avatar fails to load; the image is passed through
        // CircleTransform.
        Glide.with(helper.itemView.getContext())
                .load(item.getHead_face())
                .error(R.mipmap.icon_circle_photo)
                .transform(new CircleTransform(helper.itemView.getContext()))
                .into(iv_head);
        helper.setText(R.id.tv_name, item.getUsername());
        helper.setText(R.id.tv_job, item.getDepartment());
        int distace = 0;
        // juli is parsed as a decimal and truncated to a whole number. A null or non-numeric value
        // leaves distace at 0, which is shown as "0m".
        try {
            distace = (int) Double.parseDouble(item.getJuli());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String str_distance = "";
        // Below 1000 the value is shown as metres, so 750 becomes "750m". From 1000 on, integer
        // division drops the remainder, so 1999 becomes "1km" and 2500 becomes "2km".
        if (distace < 1000) {
            str_distance = distace + "m";
        } else {
            str_distance = distace / 1000 + "km";
        }
        helper.setText(R.id.tv_distance, str_distance);
        helper.setText(R.id.tv_company, item.getUnit());
        helper.setText(R.id.tv_jod_detail, item.getWfz());
        helper.getView(R.id.iv_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String uid = item.getUid();//id
                String nickname = item.getUsername();//名字
                String avatar = item.getHead_face();
                // A null uid means no user is logged in, so the user is prompted and sent to
                // LoginActivity. Chatting with one's own uid is refused with a toast.
                if (UserInfo.getInstance().getUid() == null) {
                    ToastUtil.showToast(helper.itemView.getContext(), "请登录");
                    helper.itemView.getContext().startActivity(new Intent(helper.itemView.getContext(), LoginActivity.class));
                } else if (UserInfo.getInstance().getUid().equals(uid)) {
                    ToastUtil.showToast(helper.itemView.getContext(), "自己不能和自己聊天");
                } else {
                    Intent intent = new Intent(helper.itemView.getContext(), ChatActivity.class);
                    intent.putExtra(ChatActivity.TOUID, uid);
                    intent.putExtra(ChatActivity.NAME, nickname);
                    intent.putExtra(ChatActivity.HEAD, avatar);
                    helper.itemView.getContext().startActivity(intent);
                }
            }
        });
        ImageView iv_collect = helper.getView(R.id.iv_collect);
        // The star shows the item's collect flag: "1" is red, and any other value is gray.
        if (item.getCollect().equals("1")) {
            iv_collect.setImageResource(R.mipmap.red_star);
        } else {
            iv_collect.setImageResource(R.mipmap.gray_star);
        }
        iv_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same request, carrying only the item id as hpid, is sent whether the star is
                // red or gray. The local state is flipped afterwards based on the response.
                OkGo.get("https://app.sample-host.example/plugin.php")
                        .params("id", "api:newapi")
                        .params("c", "hpcard")
                        .params("a", "collect")
                        .params("hpid", item.getId())
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                String decode = StringUtil.decode(s);
                                LogUtil.i("tag", decode);
                                try {
                                    JSONObject jsonObject = new JSONObject(decode);
                                    String error = jsonObject.getString("error");
                                    String errmsg = jsonObject.getString("errmsg");
                                    // errmsg is shown for every parsed response. A missing error
                                    // or errmsg field throws before the toast, so nothing is shown
                                    // or changed.
                                    ToastUtil.showToast(helper.itemView.getContext(), errmsg);
                                    // Any error value other than "1" flips both the item's collect
                                    // flag and the icon, so later binds of this item show the new
                                    // state too.
                                    if (!"1".equals(error)) {
                                        if (item.getCollect().equals("1")) {
                                            item.setCollect("0");
                                            iv_collect.setImageResource(R.mipmap.gray_star);
                                        } else {
                                            item.setCollect("1");
                                            iv_collect.setImageResource(R.mipmap.red_star);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                // A network failure only shows the generic error toast; the star
                                // and the flag stay as they were.
                                ToastUtil.showErrorToast(helper.itemView.getContext());
                            }
                        });
            }
        });
    }
}
