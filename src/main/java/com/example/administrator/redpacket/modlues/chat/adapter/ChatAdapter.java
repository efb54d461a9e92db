/*
 * Binds chat messages to RecyclerView rows: view type 1 is a message this user sent, and type 2 is
 * a message from the other party, each with its own layout. For every row, convert shows the one
 * panel that fits the message type and wires that panel's taps (open photo, open route, open red
 * packet, play voice). Voice playback state lives in two places: the isPlaying flag on each
 * ChatBean in mData and the two tracked animation views, so a rebind or a click can find and reset
 * the clip that is playing. Remote clips are downloaded on a worker thread into the cache
 * directory and replayed from there afterwards. Taps on incoming voice clips report a read receipt
 * through the MessageService given to setMessageService.
 */
package com.example.administrator.redpacket.modlues.chat.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.chat.activity.PersonRedPackeTOpenActivity;
import com.example.administrator.redpacket.modlues.chat.activity.PhotoActivity;
import com.example.administrator.redpacket.modlues.chat.activity.RouteActivity;
import com.example.administrator.redpacket.modlues.chat.bean.ChatBean;
import com.example.administrator.redpacket.modlues.chat.bean.SocketDataBean;
import com.example.administrator.redpacket.modlues.chat.service.MessageService;
import com.example.administrator.redpacket.modlues.grap.RedPacketContent2Activity;
import com.example.administrator.redpacket.util.Base64Util;
import com.example.administrator.redpacket.util.CircleTransform;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.CornersTransform;
import com.example.administrator.redpacket.widget.GlideCircleTransform;
import com.example.administrator.redpacket.widget.MediaManager;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import zhanghuan.cn.emojiconlibrary.FaceConversionUtil;

/**
 * 聊天
 */

public class ChatAdapter extends BaseMultiItemQuickAdapter<ChatBean, BaseViewHolder> {

    /**
     * The icon view animating for an outgoing clip. Click handlers, bind-time code and completion
     * callbacks reset it to the static ic_voice_right_1 icon.
     */
    View mAnimView;
    /**
     * The icon view animating for an incoming clip, reset to ic_voice1. It is kept apart from
     * mAnimView because the two sides use different static and animated drawables.
     */
    View mAnimView2;
    /**
     * Stays null until setMessageService is called. While it is null, taps on incoming voice clips
     * still play but send no read receipt.
     */
    MessageService mMessageService;
    /**
     * Loaded with a circle transform into the avatar of every incoming row. Outgoing rows use
     * UserInfo's avatar instead.
     */
    String head;//对方的头像

    /**
     * The data list is passed to the base adapter, which exposes it as mData. getItemType on each
     * ChatBean then picks layout 1 or 2.
     */
    public ChatAdapter(List<ChatBean> data, String head) {
        super(data);
        // The view type numbers must match the values ChatBean reports. convert branches on the
        // same 1 and 2.
        addItemType(1, R.layout.chat1_list_item);
        addItemType(2, R.layout.chat2_list_item);
        this.head = head;
    }

    /**
     * Runs for every bind of a recycled holder. For that reason each branch sets the visibility of
     * all seven panels and replaces click listeners, so nothing carries over from the row the
     * holder showed before. A type that matches none of the strings leaves the panels as the last
     * binding set them.
     */
    @Override
    protected void convert(final BaseViewHolder helper, final ChatBean item) {

        // Reads the screen width again on each bind. It is used only to size voice bubbles.
        WindowManager wm = (WindowManager) helper.itemView.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        // Voice bubble widths are fractions of the screen. On a 1080 px wide screen the maximum is
        // 378 px and the minimum is 162 px.
        final int maxItemWidth = (int) (outMetrics.widthPixels * 0.35);
        final int minItemWidth = (int) (outMetrics.widthPixels * 0.15);

        // Outgoing branch. Its voice views use the right-hand icons and the mAnimView slot.
        if (helper.getItemViewType() == 1) {//自己发送的消息
            final TextView tvContent = helper.getView(R.id.tv_content);
            final ImageView ivImage = helper.getView(R.id.iv_image);
            final LinearLayout llVoice = helper.getView(R.id.ll_voice);
            final TextView tvRecorderTime = helper.getView(R.id.tv_recorder_time);
            final TextView tvWish = helper.getView(R.id.tv_wish);
            final ImageView ivAnim = helper.getView(R.id.iv_anim);
            final LinearLayout llAnim = helper.getView(R.id.ll_anim);
            final LinearLayout llRedPacket = helper.getView(R.id.ll_red_packet);
            final LinearLayout llCard = helper.getView(R.id.ll_card);
            final LinearLayout llLocation = helper.getView(R.id.ll_map);
            final LinearLayout llSendRedPacket = helper.getView(R.id.ll_send_red_packet);
            // A recycled holder may get a row whose clip is playing. The tracked views are reset
            // first, then this row's icon takes over the mAnimView slot, so later resets reach the
            // view actually on screen.
            if (item.isPlaying()) {
                LogUtil.i("tag", "isPlaying");
                if (mAnimView != null) {
                    mAnimView.setBackgroundResource(R.mipmap.ic_voice_right_1);
                }
                if (mAnimView2 != null) {
                    //复位之前正在播放的语音图标
                    mAnimView2.setBackgroundResource(R.mipmap.ic_voice1);
                }
                mAnimView = ivAnim;
                ivAnim.setBackgroundResource(R.drawable.play_anim);
                // The play_anim background is an AnimationDrawable, so the cast holds. start() is
                // needed because setting the background does not run the frames.
                AnimationDrawable animation = (AnimationDrawable) ivAnim.getBackground();
                animation.start();

            } else {
                // Rows that are not playing get the static icon, which stops any animation left on
                // a reused holder.
                LogUtil.i("tag", "other stop");
                ivAnim.setBackgroundResource(R.mipmap.ic_voice_right_1);
            }

            // Clears a click listener left from a former binding (for example a voice row). Text,
            // image, card and location rows then have no whole-row action.
            helper.itemView.setOnClickListener(null);
            if (item.getType().equals("text")) {
                // Turns emoji codes in the text into image spans before the text is shown.
                SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(helper.itemView.getContext(), item.getContent());
                helper.setText(R.id.tv_content, spannableString);

                // Each branch sets all seven panels, so exactly one is visible whatever type the
                // holder showed before.
                llCard.setVisibility(View.GONE);
                tvContent.setVisibility(View.VISIBLE);
                ivImage.setVisibility(View.GONE);
                llVoice.setVisibility(View.GONE);
                llRedPacket.setVisibility(View.GONE);
                llLocation.setVisibility(View.GONE);
                llSendRedPacket.setVisibility(View.GONE);
            } else if (item.getType().equals("image")) {
                llCard.setVisibility(View.GONE);
                tvContent.setVisibility(View.GONE);
                ivImage.setVisibility(View.VISIBLE);
                llVoice.setVisibility(View.GONE);
                llRedPacket.setVisibility(View.GONE);
                llLocation.setVisibility(View.GONE);
                llSendRedPacket.setVisibility(View.GONE);

                //显示图片
                if (item.getContent().startsWith("http")) {
                    Glide.with(helper.itemView.getContext()).load(item.getContent()).into(ivImage);
                } else {
                    byte[] bytes = Base64.decode(item.getContent(), Base64.DEFAULT);
                    // decodeByteArray returns null for bytes that are not an image, which leaves
                    // the ImageView empty.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    ivImage.setImageBitmap(bitmap);
                }

                // The photo screen gets the same raw content (URL or Base64) that this row
                // displayed.
                ivImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(helper.itemView.getContext(), PhotoActivity.class);
                        intent.putExtra(PhotoActivity.IMAGE, item.getContent());
                        helper.itemView.getContext().startActivity(intent);

                    }
                });

            } else if (item.getType().equals("voice")) {

                // Changing lp.width in place takes effect when the row is laid out, which happens
                // right after binding.
                ViewGroup.LayoutParams lp = llAnim.getLayoutParams();
                // maxItemWidth / 60 is integer division, so the width grows in steps of that
                // quotient per second. With max 378: 378 / 60 = 6, and a 10.0 s clip gives 60 px,
                // so the bubble is 162 + 60 = 222 px.
                int width = (int) (maxItemWidth / 60 * item.getDuringTime());
                if (width > maxItemWidth)
                    width = maxItemWidth;
                // The minimum width is added on top of the duration part. The bubble therefore
                // ranges from minItemWidth up to min + max (162 to 540 px in the example).
                lp.width = minItemWidth + width;

                llCard.setVisibility(View.GONE);
                tvContent.setVisibility(View.GONE);
                ivImage.setVisibility(View.GONE);
                llVoice.setVisibility(View.VISIBLE);
                llRedPacket.setVisibility(View.GONE);
                llLocation.setVisibility(View.GONE);
                llSendRedPacket.setVisibility(View.GONE);

                // One decimal place. 3.25 s shows as 3.2" or 3.3" depending on DecimalFormat's
                // half-even rounding, and 3 s shows as 3.0".
                DecimalFormat decimalFormat = new DecimalFormat("0.0");
                String p = decimalFormat.format(item.getDuringTime());
                tvRecorderTime.setText(p + "\"");


                // A click stops the visible animation, clears every playing flag, marks this item
                // as playing and starts its animation. Playback then comes from the cache, a
                // download or a local file.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //复位之前的播放动画
                        if (mAnimView != null) {
                            mAnimView.setBackgroundResource(R.mipmap.ic_voice_right_1);
                            mAnimView = null;
                        }
                        if (mAnimView2 != null) {
                            mAnimView2.setBackgroundResource(R.mipmap.ic_voice1);
                            mAnimView2 = null;
                        }

                        // Clearing all flags means that when other rows are rebound they show the
                        // static icon, so only this item counts as playing.
                        for (ChatBean bean : mData) {
                            bean.setPlaying(false);
                        }

                        // This row's icon becomes the tracked view, so completion callbacks and
                        // later clicks reset it.
                        mAnimView = ivAnim;
                        item.setPlaying(true);

                        mAnimView.setBackgroundResource(R.drawable.play_anim);
                        AnimationDrawable drawable = (AnimationDrawable) mAnimView.getBackground();
                        drawable.start();

                        // A URL is downloaded off the UI thread. Otherwise the clip is a local
                        // file named by getFileName.
                        if (item.getContent().startsWith("http")) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs on a new thread. Network and file work happen here, and
                                    // failures post UI resets back through postAnimReset.
                                    String _urlStr = item.getContent();
                                    String _dirName;
                                    // 取得　SD卡　或　手机内部的路径
                                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                        // External cache is used when storage is mounted, and
                                        // internal cache otherwise. Both belong to the app.
                                        _dirName = helper.itemView.getContext().getExternalCacheDir() + "/recorder_audios";

                                    } else {
                                        _dirName = helper.itemView.getContext().getCacheDir() + "/recorder_audios";
                                    }
                                    // 取得 文件名　和　后缀
                                    String newFilename = _urlStr.substring(_urlStr.lastIndexOf("/") + 1);
                                    // The local name is the directory string joined with the last
                                    // URL segment. The same URL therefore maps to the same file,
                                    // and a later tap replays it without downloading.
                                    newFilename = _dirName + newFilename;
                                    File file = new File(newFilename);
                                    // A cached clip is played at once and nothing is downloaded.
                                    if (file.exists()) {
                                        // The completion callback restores the static icon on
                                        // whatever view is tracked at that moment, then clears the
                                        // flag so a rebind shows the row as idle.
                                        MediaManager.playSound(newFilename, new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion(MediaPlayer mp) {
                                                if (mAnimView != null)
                                                    mAnimView.setBackgroundResource(R.mipmap.ic_voice_right_1);

                                                item.setPlaying(false);
                                            }
                                        });
                                    } else {
                                        URL url = null;
                                        try {
                                            url = new URL(_urlStr);
                                            // openConnection only builds the request.
                                            // getResponseCode below sends it and waits for the
                                            // answer on this worker thread.
                                            HttpURLConnection con = (HttpURLConnection) url.openConnection();

                                            // Only HTTP 200 is saved and played. Any other code
                                            // resets the icon and the flag.
                                            if (con.getResponseCode() == 200) {

                                                int contentLength = con.getContentLength();
                                                System.out.println("长度 :" + contentLength);
                                                // contentLength is only logged and does not limit
                                                // the copy.
                                                saveBody(con, file);

                                                // Plays only after saveBody has returned. An
                                                // IOException during the copy skips playback and
                                                // lands in the catch below.
                                                MediaManager.playSound(newFilename, new MediaPlayer.OnCompletionListener() {
                                                    @Override
                                                    public void onCompletion(MediaPlayer mp) {
                                                        if (mAnimView != null)
                                                            mAnimView.setBackgroundResource(R.mipmap.ic_voice_right_1);
                                                        item.setPlaying(false);
                                                    }
                                                });
                                            } else {
                                                // View changes must run on the UI thread, so the
                                                // reset goes through postAnimReset. true selects the
                                                // outgoing slot.
                                                postAnimReset(ivAnim, true);
                                                item.setPlaying(false);
                                            }
                                        } catch (Exception e) {
                                            // Catches malformed URLs, connection failures and copy
                                            // errors alike, with the same reset as a non-200
                                            // answer.
                                            postAnimReset(ivAnim, true);
                                            item.setPlaying(false);
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }).start();
                        } else {
                            // Outgoing clips that are not URLs play from the path stored on the
                            // item, with the same icon reset when playback completes.
                            MediaManager.playSound(item.getFileName(), new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    if (mAnimView != null)
                                        mAnimView.setBackgroundResource(R.mipmap.ic_voice_right_1);

                                    item.setPlaying(false);
                                }
                            });
                        }
                    }
                });

            } else if (item.getType().equals("gift")) {

                llCard.setVisibility(View.GONE);
                tvContent.setVisibility(View.GONE);
                ivImage.setVisibility(View.GONE);
                llVoice.setVisibility(View.GONE);
                // The red packet panel shows the wish text from content. Outgoing packets have no
                // claimed or expired styling here.
                llRedPacket.setVisibility(View.VISIBLE);
                tvWish.setText(item.getContent());
                llLocation.setVisibility(View.GONE);
                llSendRedPacket.setVisibility(View.GONE);

                // Asks the server for this packet's state by paper_id, then opens the detail
                // screen with the values it returns.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.i("tag", "paperId:" + item.getPaperId());
                        // The request runs asynchronously. onSuccess is called later, and the
                        // holder may have been rebound by then.
                        OkGo.post("https://app.example/plugin.php")
                                .params("id", "api:paper")
                                .params("act", "read")
                                .params("paper_id", item.getPaperId())
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String s, Call call, okhttp3.Response response) {
                                        // The response body goes through StringUtil.decode before
                                        // it is parsed as JSON.
                                        String json = StringUtil.decode(s);
                                        LogUtil.i("tag", json);
                                        try {
                                            JSONObject jsonObject = new JSONObject(json);
                                            // getJSONObject and getString throw when "data" or any
                                            // field is missing. The catch then only prints, and no
                                            // screen opens.
                                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                            // Every extra comes from the server response, unlike
                                            // the incoming claimed case, which uses values stored
                                            // on the item.
                                            Intent intent = new Intent(helper.itemView.getContext(), PersonRedPackeTOpenActivity.class);
                                            intent.putExtra("nickName", jsonObject1.getString("nickname"));//小名
                                            intent.putExtra("money", jsonObject1.getString("money"));//红包金额
                                            intent.putExtra("avator", jsonObject1.getString("avatar"));//头像
                                            intent.putExtra("wish", jsonObject1.getString("wish"));//红包描述

                                            intent.putExtra("status", jsonObject1.getString("status"));//状态

                                            intent.putExtra("ravatar", jsonObject1.getString("ravatar"));//雷锋头像

                                            intent.putExtra("rnickname", jsonObject1.getString("rnickname"));//雷锋名字

                                            intent.putExtra("rtime", jsonObject1.getString("rtime"));//雷锋时间

                                            helper.itemView.getContext().startActivity(intent);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                    }
                });
            } else if (item.getType().equals("card")) {

                // A contact card: name, id and a round avatar of the shared contact. The card has
                // no click action.
                llCard.setVisibility(View.VISIBLE);
                tvContent.setVisibility(View.GONE);
                ivImage.setVisibility(View.GONE);
                llVoice.setVisibility(View.GONE);
                llRedPacket.setVisibility(View.GONE);
                llLocation.setVisibility(View.GONE);
                llSendRedPacket.setVisibility(View.GONE);

                // Outgoing cards write the name to tv_name. The incoming layout uses tv_name1.
                helper.setText(R.id.tv_name, item.getSendName());
                helper.setText(R.id.tv_id, item.getSendID());

                ImageView ivIcon = helper.getView(R.id.iv_icon);

                // CircleTransform crops the contact avatar to a circle.
                Glide.with(helper.itemView.getContext()).load(item.getSendHead()).transform(new CircleTransform(helper.itemView.getContext())).into(ivIcon);

            } else if (item.getType().equals("location")) {

                llCard.setVisibility(View.GONE);
                tvContent.setVisibility(View.GONE);
                ivImage.setVisibility(View.GONE);
                llVoice.setVisibility(View.GONE);
                llRedPacket.setVisibility(View.GONE);
                llLocation.setVisibility(View.VISIBLE);
                llSendRedPacket.setVisibility(View.GONE);

                // Static map image sized 440 × 240. Longitude is placed before latitude in both
                // the centre and marker values.
                Glide.with(helper.itemView.getContext()).load(
                        "http://api.map.baidu.com/staticimage/v2?ak=YOUR_BAIDU_MAP_AK&mcode=666666&center=" +
                                item.getLongitude() + "," + item.getLatitude() + "&width=440&height=240&zoom=11&markers=" + item.getLongitude() + "," + item.getLatitude()
                ).into((ImageView) helper.getView(R.id.iv_map));

                // Shown as "(name)address", for example "(Cafe)Main Street 5".
                helper.setText(R.id.tv_attress, "(" + item.getName() + ")" + item.getAttress());

                // The listener is on the location panel, not the whole row, so the row-level null
                // listener above does not affect it.
                llLocation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(helper.itemView.getContext(), RouteActivity.class);
                        intent.putExtra("attress", item.getAttress());
                        intent.putExtra("name", item.getName());
                        intent.putExtra("latitude", item.getLatitude());
                        intent.putExtra("longitude", item.getLongitude());
                        helper.itemView.getContext().startActivity(intent);
                    }
                });
            } else if (item.getType().equals("rp_push")) {
                // A pushed red packet ad: title, text, optional picture, and a tap that opens its
                // detail screen.
                llCard.setVisibility(View.GONE);
                tvContent.setVisibility(View.GONE);
                ivImage.setVisibility(View.GONE);
                llVoice.setVisibility(View.GONE);
                llRedPacket.setVisibility(View.GONE);
                llLocation.setVisibility(View.GONE);
                llSendRedPacket.setVisibility(View.VISIBLE);

                helper.setText(R.id.tv_red_packet_title1, item.getTitle());
                helper.setText(R.id.tv_red_packet_content1, item.getContent());
                ImageView ivPic = helper.getView(R.id.iv_red_packet_icon1);

                // No picture URL hides the icon, so a recycled holder shows no old picture.
                if (TextUtils.isEmpty(item.getPic())) {
                    ivPic.setVisibility(View.GONE);
                } else {
                    ivPic.setVisibility(View.VISIBLE);
                    Glide.with(helper.itemView.getContext()).load(item.getPic()).transform(new CornersTransform(helper.itemView.getContext())).into(ivPic);
                }
                // The detail screen gets the uid and rpid of the packet plus the device's current
                // position.
                helper.itemView.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(helper.itemView.getContext(), RedPacketContent2Activity.class);
                                intent.putExtra(RedPacketContent2Activity.UID, item.getUid());
                                intent.putExtra(RedPacketContent2Activity.RPID, item.getRpid());
                                // Coordinates are passed as strings built from App's static
                                // latitude and longitude.
                                intent.putExtra("mCurrentLat", "" + App.mLatitude);
                                intent.putExtra("mCurrentLon", "" + App.mLongitude);
                                helper.itemView.getContext().startActivity(intent);

                            }
                        }
                );
            }

            // Outgoing rows always show the signed-in user's own avatar as a circle.
            Glide.with(helper.itemView.getContext()).load(UserInfo.getInstance().getAvatar()).transform(new GlideCircleTransform(helper.itemView.getContext())).into((ImageView) helper.getView(R.id.iv_head));

            // getAdapterPosition is read here to compare this row's time with the row before it.
            int position = helper.getAdapterPosition();

            helper.setText(R.id.tv_time, item.getTime());

            // The loading spinner shows until the item is marked hidden.
            AVLoadingIndicatorView loadingIndicatorView = helper.getView(R.id.avi);

            if (item.isHide()) {
                loadingIndicatorView.setVisibility(View.GONE);
            } else {
                loadingIndicatorView.setVisibility(View.VISIBLE);
            }


            // The time label shows on the first row and wherever the time differs from the
            // previous row. Times A, A, B display as shown, hidden, shown.
            if (position == 0) {
                helper.getView(R.id.tv_time).setVisibility(View.VISIBLE);
            } else if (mData.get(position - 1).getTime().equals(item.getTime())) {
                helper.getView(R.id.tv_time).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.tv_time).setVisibility(View.VISIBLE);
            }

            // Registers the avatar with the base adapter, so taps on it reach the adapter's
            // item-child click listener.
            helper.addOnClickListener(R.id.iv_head);

        } else if (helper.getItemViewType() == 2) {//对方发送的消息

            // Incoming branch. Like the outgoing one, but it uses the left-hand icons, mAnimView2,
            // an unread marker and claimable red packets.
            final TextView tvContent = helper.getView(R.id.tv_content);
            final ImageView ivImage = helper.getView(R.id.iv_image);
            final LinearLayout llVoice = helper.getView(R.id.ll_voice);
            final TextView tvRecorderTime = helper.getView(R.id.tv_recorder_time);
            final TextView tvWish = helper.getView(R.id.tv_wish);
            final ImageView ivAnim = helper.getView(R.id.iv_anim);
            final LinearLayout llAnim = helper.getView(R.id.ll_anim);
            final LinearLayout llRedPacket = helper.getView(R.id.ll_red_packet);
            final LinearLayout llSendRedPacket = helper.getView(R.id.ll_send_red_packet);
            // Unread marker for incoming voice clips. It is hidden once the item is marked read.
            final TextView tvReaded = (TextView) helper.getView(R.id.tv_readed);
            final LinearLayout llCard = helper.getView(R.id.ll_card);
            final LinearLayout llLocation = helper.getView(R.id.ll_map);

            // Same hand-over of the tracked view as on the outgoing side. This row's icon goes
            // into mAnimView2 with the play_anim2 drawable.
            if (item.isPlaying()) {
                if (mAnimView != null) {
                    mAnimView.setBackgroundResource(R.mipmap.ic_voice_right_1);
                }
                if (mAnimView2 != null) {
                    //复位之前正在播放的语音图标
                    mAnimView2.setBackgroundResource(R.mipmap.ic_voice1);
                }
                mAnimView2 = ivAnim;

                ivAnim.setBackgroundResource(R.drawable.play_anim2);
                AnimationDrawable animation = (AnimationDrawable) ivAnim.getBackground();
                animation.start();

            } else {
                // The static incoming icon, which stops any animation left on a reused holder.
                ivAnim.setBackgroundResource(R.mipmap.ic_voice1);
            }

            // Clears a whole-row listener from an earlier binding before the type branches may set
            // a new one.
            helper.itemView.setOnClickListener(null);
            if (item.getType().equals("text")) {
                SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(helper.itemView.getContext(), item.getContent());
                helper.setText(R.id.tv_content, spannableString);

                llCard.setVisibility(View.GONE);
                tvContent.setVisibility(View.VISIBLE);
                ivImage.setVisibility(View.GONE);
                llVoice.setVisibility(View.GONE);
                llRedPacket.setVisibility(View.GONE);
                llLocation.setVisibility(View.GONE);
                llSendRedPacket.setVisibility(View.GONE);
            } else if (item.getType().equals("image")) {
                llCard.setVisibility(View.GONE);
                tvContent.setVisibility(View.GONE);
                ivImage.setVisibility(View.VISIBLE);
                llVoice.setVisibility(View.GONE);
                llRedPacket.setVisibility(View.GONE);
                llLocation.setVisibility(View.GONE);
                llSendRedPacket.setVisibility(View.GONE);

                //显示图片
                if (item.getContent().startsWith("http")) {
                    Glide.with(helper.itemView.getContext()).load(item.getContent()).into(ivImage);
                } else {
                    byte[] bytes = Base64.decode(item.getContent(), Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    ivImage.setImageBitmap(bitmap);
                }
                ivImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(helper.itemView.getContext(), PhotoActivity.class);
                        intent.putExtra(PhotoActivity.IMAGE, item.getContent());
                        helper.itemView.getContext().startActivity(intent);
                    }
                });
            } else if (item.getType().equals("voice")) {

                // Width rule as for outgoing clips: minItemWidth plus (maxItemWidth / 60) ×
                // seconds, with the added part capped at maxItemWidth.
                ViewGroup.LayoutParams lp = llAnim.getLayoutParams();
                int width = (int) (maxItemWidth / 60 * item.getDuringTime());
                if (width > maxItemWidth)
                    width = maxItemWidth;

                lp.width = minItemWidth + width;

                llCard.setVisibility(View.GONE);
                tvContent.setVisibility(View.GONE);
                ivImage.setVisibility(View.GONE);
                llVoice.setVisibility(View.VISIBLE);
                llRedPacket.setVisibility(View.GONE);
                llLocation.setVisibility(View.GONE);
                llSendRedPacket.setVisibility(View.GONE);
                // The marker follows isReaded on each bind. Setting the flag and notifying the row
                // is enough to hide it.
                if (item.isReaded()) {
                    tvReaded.setVisibility(View.GONE);
                } else {
                    tvReaded.setVisibility(View.VISIBLE);
                }
                DecimalFormat decimalFormat = new DecimalFormat("0.0");
                String p = decimalFormat.format(item.getDuringTime());
                tvRecorderTime.setText(p + "\"");

                // A click first sends the read receipt (if a service is set) and resets any
                // playing animation, then plays this clip from a URL or from Base64 content.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Without a service no receipt is sent, and the item stays unread, so the
                        // marker stays visible.
                        if (mMessageService != null) {
                            Gson gson = new Gson();
                            SocketDataBean dataBean = new SocketDataBean();
                            // A voice_read message carrying the sender's uid, this user's token
                            // and the message's time2 timestamp, serialized with Gson.
                            dataBean.setAction("voice_read");

                            SocketDataBean.DataBean dataBean1 = new SocketDataBean.DataBean();
                            dataBean1.setAuthorid(item.getUid());

                            // The flag is set before notifyItemChanged, so the rebind hides the
                            // unread marker.
                            item.setReaded(true);
                            // The rebind runs on a later layout pass, after this handler has set
                            // isPlaying below. The rebound row then takes the mAnimView2 slot and
                            // shows the playing animation.
                            notifyItemChanged(helper.getAdapterPosition());

                            dataBean1.setToken(UserInfo.getInstance().getToken());
                            dataBean1.setTimestamp(item.getTime2());
                            dataBean.setData(dataBean1);
                            String s = gson.toJson(dataBean);
                            Log.i("MessageService", s);
                            // Sends the JSON string over the socket service.
                            mMessageService.send(s);
                        }


                        //复位之前的播放动画
                        if (mAnimView != null) {
                            mAnimView.setBackgroundResource(R.mipmap.ic_voice_right_1);
                            mAnimView = null;
                        }
                        if (mAnimView2 != null) {
                            mAnimView2.setBackgroundResource(R.mipmap.ic_voice1);
                            mAnimView2 = null;
                        }

                        // Clears all playing flags before marking this item, so at most one item
                        // is flagged after the click.
                        for (ChatBean bean : mData) {
                            bean.setPlaying(false);
                        }

                        // This row's icon becomes the tracked incoming view, which completion
                        // callbacks reset to ic_voice1.
                        mAnimView2 = ivAnim;
                        item.setPlaying(true);
                        mAnimView2.setBackgroundResource(R.drawable.play_anim2);
                        AnimationDrawable drawable = (AnimationDrawable) mAnimView2.getBackground();
                        drawable.start();

                        // Remote clips use the same cache-or-download path as outgoing ones, with
                        // incoming icons and postAnimReset(…, false).
                        if (item.getContent().startsWith("http")) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    String _urlStr = item.getContent();
                                    String _dirName;
                                    // 取得　SD卡　或　手机内部的路径
                                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                        _dirName = helper.itemView.getContext().getExternalCacheDir() + "/recorder_audios";

                                    } else {
                                        _dirName = helper.itemView.getContext().getCacheDir() + "/recorder_audios";
                                    }
                                    // 取得 文件名　和　后缀
                                    String newFilename = _urlStr.substring(_urlStr.lastIndexOf("/") + 1);
                                    newFilename = _dirName + newFilename;
                                    // An existing file means the clip was fetched before, so it is
                                    // played without network access.
                                    File file = new File(newFilename);
                                    if (file.exists()) {

                                        MediaManager.playSound(newFilename, new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion(MediaPlayer mp) {
                                                if (mAnimView2 != null)
                                                    mAnimView2.setBackgroundResource(R.mipmap.ic_voice1);

                                                item.setPlaying(false);
                                            }
                                        });

                                    } else {
                                        URL url = null;
                                        try {
                                            url = new URL(_urlStr);
                                            HttpURLConnection con = (HttpURLConnection) url.openConnection();

                                            if (con.getResponseCode() == 200) {

                                                int contentLength = con.getContentLength();
                                                System.out.println("长度 :" + contentLength);
                                                // saveBody writes a .tmp file and renames it only
                                                // after a full copy, so a partial download is not
                                                // found by file.exists() on the next tap.
                                                saveBody(con, file);
                                                MediaManager.playSound(newFilename, new MediaPlayer.OnCompletionListener() {
                                                    @Override
                                                    public void onCompletion(MediaPlayer mp) {
                                                        if (mAnimView2 != null)
                                                            mAnimView2.setBackgroundResource(R.mipmap.ic_voice1);

                                                        item.setPlaying(false);
                                                    }
                                                });
                                            } else {
                                                // false selects the incoming slot, so mAnimView2
                                                // gets the static icon on the UI thread.
                                                postAnimReset(ivAnim, false);

                                                item.setPlaying(false);
                                            }
                                        } catch (Exception e) {
                                            postAnimReset(ivAnim, false);
                                            item.setPlaying(false);
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }).start();
                        } else {

                            // Non-URL content is Base64 audio. It is written to a file before
                            // MediaManager can play it.
                            String _dirName;
                            // 取得　SD卡　或　手机内部的路径
                            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                _dirName = helper.itemView.getContext().getExternalCacheDir() + "/recorder_audios/";

                            } else {
                                _dirName = helper.itemView.getContext().getCacheDir() + "/recorder_audios/";
                            }

                            // Creates the recorder_audios directory if it is missing. mkdir
                            // creates only the last level, which works because the cache directory
                            // itself exists.
                            File file = new File(_dirName);
                            if (!file.exists()) {
                                file.mkdir();
                            }
                            // 取得 文件名　和　后缀
                            String newFilename = System.currentTimeMillis() + ".mp3";
                            // Each tap writes a new file named by the current millisecond, for
                            // example 1712345678901.mp3, so repeated taps on the same message
                            // leave several copies.
                            newFilename = _dirName + newFilename;
                            // Decoding or playback failures restore the static icon and clear the
                            // flag directly, because this code runs on the UI thread.
                            try {
                                Log.i("tag", "base64:" + item.getContent());
                                // Base64Util decodes the content string into the file at
                                // newFilename.
                                Base64Util.decoderBase64File(item.getContent(), newFilename);
                                MediaManager.playSound(newFilename, new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        if (mAnimView2 != null)
                                            mAnimView2.setBackgroundResource(R.mipmap.ic_voice1);
                                        item.setPlaying(false);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (mAnimView2 != null)
                                    mAnimView2.setBackgroundResource(R.mipmap.ic_voice1);
                                item.setPlaying(false);
                            }
                        }
                    }
                });
            } else if (item.getType().equals("gift")) {

                // Incoming red packet. Its styling and click behaviour depend on giftFlag: "0" not
                // yet claimed, "1" claimed, "2" expired.
                llCard.setVisibility(View.GONE);
                tvContent.setVisibility(View.GONE);
                ivImage.setVisibility(View.GONE);
                llVoice.setVisibility(View.GONE);
                llRedPacket.setVisibility(View.VISIBLE);
                llLocation.setVisibility(View.GONE);
                llSendRedPacket.setVisibility(View.GONE);

                tvWish.setText(item.getContent());

                // Claimed packets are shown faded at 40% opacity. Any other flag restores full
                // opacity on a reused holder.
                if (item.getGiftFlag().equals("1")) {
                    helper.getView(R.id.ll_red_packet).setAlpha(0.4f);
                } else {
                    helper.getView(R.id.ll_red_packet).setAlpha(1.0f);
                }
                // A click branches on the flag: claim dialog, detail screen or expired dialog. Any
                // other flag value does nothing.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Unclaimed: shows a dialog with the sender's name, avatar and wish, and
                        // an open button that claims the packet.
                        if (item.getGiftFlag().equals("0")) { //默认

                            // setCanceledOnTouchOutside(false) means a tap outside does not close
                            // it. The close icon or a successful claim closes it.
                            final Dialog dialog = new Dialog(helper.itemView.getContext(), R.style.ThemeRedPacketDialog);
                            dialog.setCanceledOnTouchOutside(false);

                            // The layout is inflated with a null parent because the dialog's own
                            // window hosts it through setContentView.
                            View view = LayoutInflater.from(helper.itemView.getContext()).inflate(R.layout.dialog_red_packet, null);

                            final TextView tvOpen = view.findViewById(R.id.tv_open);
                            TextView tvHead = view.findViewById(R.id.tv_head);
                            // The sender's nickname followed by a new line and the fixed greeting
                            // text.
                            tvHead.setText(item.getNickName() + "\n给你发一个红包");
                            TextView tvWish = view.findViewById(R.id.tv_message);
                            tvWish.setText(item.getContent());
                            ImageView ivHead = view.findViewById(R.id.iv_head);
                            Glide.with(helper.itemView.getContext()).load(item.getAvator()).transform(new CornersTransform(helper.itemView.getContext())).into(ivHead);

                            view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            });

                            // The open button starts its frame animation, then asks the server to
                            // claim the packet by paper_id.
                            tvOpen.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tvOpen.setBackgroundResource(R.drawable.open_red_packet_anim);
                                    AnimationDrawable drawable = (AnimationDrawable) tvOpen.getBackground();
                                    drawable.start();

                                    // The singlePull request. The answer decides whether the claim
                                    // went through.
                                    OkGo.post("https://app.example/plugin.php")
                                            .params("id", "api:paper")
                                            .params("act", "singlePull")
                                            .params("paper_id", item.getPaperId())
                                            .execute(new StringCallback() {
                                                @Override
                                                public void onSuccess(String s, Call call, okhttp3.Response response) {
                                                    String json = StringUtil.decode(s);

                                                    LogUtil.i("tag", "onsucess:" + json);

                                                    try {
                                                        JSONObject jsonObject = new JSONObject(json);
                                                        // error and errmsg must both exist, or JSONException
                                                        // skips everything. The errmsg toast is shown
                                                        // whether or not the claim succeeded.
                                                        String error = jsonObject.getString("error");
                                                        String errmsg = jsonObject.getString("errmsg");
                                                        ToastUtil.showToast(helper.itemView.getContext(), errmsg);

                                                        // Only error "0" counts as success. Other codes
                                                        // leave the dialog open with the animation running.
                                                        if (error.equals("0")) {
                                                            // The claimer's avatar, name and time come from the
                                                            // response. Nickname, money, avatar and wish come
                                                            // from the item.
                                                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                                            Intent intent = new Intent(helper.itemView.getContext(), PersonRedPackeTOpenActivity.class);
                                                            intent.putExtra("nickName", item.getNickName());//小名
                                                            intent.putExtra("money", item.getMoney());//红包金额
                                                            intent.putExtra("avator", item.getAvator());//头像
                                                            intent.putExtra("wish", item.getContent());//红包描述

                                                            intent.putExtra("status", "1");//状态

                                                            intent.putExtra("ravatar", jsonObject1.getString("ravatar"));//雷锋头像

                                                            intent.putExtra("rnickname", jsonObject1.getString("rnickname"));//雷锋名字

                                                            intent.putExtra("rtime", jsonObject1.getString("rtime"));//雷锋时间

                                                            // Stores the claim details on the item, so a later
                                                            // tap on a claimed packet can open the detail screen
                                                            // without another request.
                                                            item.setRtime(jsonObject1.getString("rtime"));
                                                            item.setRnickname(jsonObject1.getString("rnickname"));
                                                            item.setRavatar(jsonObject1.getString("ravatar"));
                                                            // Flag "1" makes the next bind fade the row and
                                                            // routes the next click to the claimed branch.
                                                            item.setGiftFlag("1");
                                                            dialog.dismiss();
                                                            // Rebinds every row, so this packet appears faded
                                                            // right away.
                                                            notifyDataSetChanged();
                                                            helper.itemView.getContext().startActivity(intent);
                                                        }

                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                            });
                                }
                            });

                            // After show, the dialog window is sized to 60% of the screen height
                            // and 80% of the width.
                            dialog.setContentView(view);
                            dialog.show();
                            Window window = dialog.getWindow();
                            WindowManager.LayoutParams params = window.getAttributes();
                            // A 1920 × 1080 screen gives a 1152 px high, 864 px wide window.
                            params.height = (int) (DeviceUtils.getScreenHeight() * 0.6);
                            params.width = (int) (DeviceUtils.getScreenWdith() * 0.8);
                            window.setAttributes(params);

                        } else if (item.getGiftFlag().equals("1")) {//已领取

                            // Claimed: opens the detail screen only from values stored on the
                            // item, with status set to the flag "1".
                            Intent intent = new Intent(helper.itemView.getContext(), PersonRedPackeTOpenActivity.class);
                            intent.putExtra("nickName", item.getNickName());//小名
                            intent.putExtra("money", item.getMoney());//红包金额
                            intent.putExtra("avator", item.getAvator());//头像
                            intent.putExtra("wish", item.getContent());//红包描述

                            // The status extra is the item's flag itself, which in this branch is
                            // "1".
                            intent.putExtra("status", item.getGiftFlag());//状态

                            intent.putExtra("ravatar", item.getRavatar());//雷锋头像

                            intent.putExtra("rnickname", item.getRnickname());//雷锋名字

                            intent.putExtra("rtime", item.getRtime());//雷锋时间

                            helper.itemView.getContext().startActivity(intent);

                        } else if (item.getGiftFlag().equals("2")) {//已过期
                            // Expired: shows the out-of-date dialog with the sender's name, avatar
                            // and wish, and a close button. There is no claim action.
                            final Dialog dialog = new Dialog(helper.itemView.getContext(), R.style.ThemeRedPacketDialog);
                            dialog.setCanceledOnTouchOutside(false);
                            View view = LayoutInflater.from(helper.itemView.getContext()).inflate(R.layout.dialog_out_date, null);
                            ImageView ivClose = view.findViewById(R.id.iv_close);

                            ivClose.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });

                            TextView tvHead = view.findViewById(R.id.tv_head);
                            // Only the nickname is shown here, without the greeting line the claim
                            // dialog adds.
                            tvHead.setText(item.getNickName());
                            TextView tvWish = view.findViewById(R.id.tv_message);
                            tvWish.setText(item.getContent());

                            ImageView ivHead = view.findViewById(R.id.iv_head);
                            Glide.with(helper.itemView.getContext()).load(item.getAvator()).transform(new CornersTransform(helper.itemView.getContext())).into(ivHead);

                            // Same 60% × 80% window sizing as the claim dialog.
                            dialog.setContentView(view);
                            dialog.show();
                            Window window = dialog.getWindow();
                            WindowManager.LayoutParams params = window.getAttributes();
                            params.height = (int) (DeviceUtils.getScreenHeight() * 0.6);
                            params.width = (int) (DeviceUtils.getScreenWdith() * 0.8);
                            window.setAttributes(params);

                        }
                    }
                });
            } else if (item.getType().equals("card")) {

                // Incoming contact card: name, id and a round avatar of the shared contact, with
                // no click action.
                llCard.setVisibility(View.VISIBLE);
                tvContent.setVisibility(View.GONE);
                ivImage.setVisibility(View.GONE);
                llVoice.setVisibility(View.GONE);
                llRedPacket.setVisibility(View.GONE);
                llLocation.setVisibility(View.GONE);
                llSendRedPacket.setVisibility(View.GONE);

                // The incoming layout uses tv_name1 for the card name.
                helper.setText(R.id.tv_name1, item.getSendName());
                helper.setText(R.id.tv_id, item.getSendID());

                ImageView ivIcon = helper.getView(R.id.iv_icon);

                Glide.with(helper.itemView.getContext()).load(item.getSendHead()).transform(new CircleTransform(helper.itemView.getContext())).into(ivIcon);

            } else if (item.getType().equals("location")) {
                llCard.setVisibility(View.GONE);
                tvContent.setVisibility(View.GONE);
                ivImage.setVisibility(View.GONE);
                llVoice.setVisibility(View.GONE);
                llRedPacket.setVisibility(View.GONE);
                llLocation.setVisibility(View.VISIBLE);
                llSendRedPacket.setVisibility(View.GONE);

                // The same static map request as for outgoing location messages, longitude first.
                Glide.with(helper.itemView.getContext()).load(
                        "http://api.map.baidu.com/staticimage/v2?ak=YOUR_BAIDU_MAP_AK&mcode=666666&center=" +
                                item.getLongitude() + "," + item.getLatitude() + "&width=440&height=240&zoom=11&markers=" + item.getLongitude() + "," + item.getLatitude()
                ).into((ImageView) helper.getView(R.id.iv_map));

                // "(name)address". A tap on the panel opens the route screen with both
                // coordinates.
                helper.setText(R.id.tv_attress, "(" + item.getName() + ")" + item.getAttress());
                llLocation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(helper.itemView.getContext(), RouteActivity.class);
                        intent.putExtra("attress", item.getAttress());
                        intent.putExtra("name", item.getName());
                        intent.putExtra("latitude", item.getLatitude());
                        intent.putExtra("longitude", item.getLongitude());
                        helper.itemView.getContext().startActivity(intent);
                    }
                });

            } else if (item.getType().equals("rp_push")) {

                // Incoming pushed red packet ad, bound the same way as the outgoing one.
                llCard.setVisibility(View.GONE);
                tvContent.setVisibility(View.GONE);
                ivImage.setVisibility(View.GONE);
                llVoice.setVisibility(View.GONE);
                llRedPacket.setVisibility(View.GONE);
                llLocation.setVisibility(View.GONE);
                llSendRedPacket.setVisibility(View.VISIBLE);

                helper.setText(R.id.tv_red_packet_title1, item.getTitle());
                helper.setText(R.id.tv_red_packet_content1, item.getContent());
                ImageView ivPic = helper.getView(R.id.iv_red_packet_icon1);

                // An empty or null picture URL hides the icon. Otherwise it is loaded with rounded
                // corners.
                if (TextUtils.isEmpty(item.getPic())) {
                    ivPic.setVisibility(View.GONE);
                } else {
                    ivPic.setVisibility(View.VISIBLE);
                    Glide.with(helper.itemView.getContext()).load(item.getPic()).transform(new CornersTransform(helper.itemView.getContext())).into(ivPic);
                }

                // Opens the detail screen with the packet's uid and rpid and App's current
                // latitude and longitude as strings.
                helper.itemView.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(helper.itemView.getContext(), RedPacketContent2Activity.class);
                                intent.putExtra(RedPacketContent2Activity.UID, item.getUid());
                                intent.putExtra(RedPacketContent2Activity.RPID, item.getRpid());
                                intent.putExtra("mCurrentLat", "" + App.mLatitude);
                                intent.putExtra("mCurrentLon", "" + App.mLongitude);
                                helper.itemView.getContext().startActivity(intent);

                            }
                        }
                );
            }
            //对方的头像
            Glide.with(helper.itemView.getContext()).load(head).transform(new GlideCircleTransform(helper.itemView.getContext())).into((ImageView) helper.getView(R.id.iv_head));

            // Adapter position for the time-label check against the previous row.
            int position = helper.getAdapterPosition();

            helper.setText(R.id.tv_time, item.getTime());

            // Same rule as outgoing rows: the time shows on the first row or when it differs from
            // the row above.
            if (position == 0) {
                helper.getView(R.id.tv_time).setVisibility(View.VISIBLE);
            } else if (mData.get(position - 1).getTime().equals(item.getTime())) {
                helper.getView(R.id.tv_time).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.tv_time).setVisibility(View.VISIBLE);
            }

            // Avatar taps go to the adapter's item-child click listener, as for outgoing rows.
            helper.addOnClickListener(R.id.iv_head);
        }
    }

    /**
     * Stops the visual state of playback: clears every item's playing flag and resets both tracked
     * icons to their static images. It does not touch MediaManager or call notify. Rows rebound
     * later read the cleared flags and show static icons.
     */
    public void setAnimStop() {
        for (ChatBean bean : mData) {
            bean.setPlaying(false);
        }

        // Resetting and nulling the tracked views keeps a later completion callback from
        // restarting or altering a view that has since been recycled.
        if (mAnimView != null) {
            mAnimView.setBackgroundResource(R.mipmap.ic_voice_right_1);
            mAnimView = null;
        }
        if (mAnimView2 != null) {
            mAnimView2.setBackgroundResource(R.mipmap.ic_voice1);
            mAnimView2 = null;
        }
    }

    /**
     * Enables read receipts for incoming voice clips. It can be set after the adapter is attached,
     * because clicks read the field when they happen.
     */
    public void setMessageService(MessageService messageService) {
        mMessageService = messageService;
    }

    /**
     * Copies the body of the answer to file in 1 KB chunks until read returns -1, through a .tmp
     * file that is renamed only when the copy is complete, so a failed download leaves no clip
     * behind. The streams and the connection are closed either way.
     */
    static void saveBody(HttpURLConnection con, File file) throws IOException {
        // getInputStream is called before the try, so if it throws, the connection is not
        // disconnected here and the exception goes to the caller.
        InputStream is = con.getInputStream();
        // The temp file sits next to the target, for example clip.mp3.tmp, so the rename stays in
        // the same directory.
        File tmpFile = new File(file.getPath() + ".tmp");
        try {
            OutputStream os = new FileOutputStream(tmpFile);
            try {
                byte[] bs = new byte[1024];
                int len;
                while ((len = is.read(bs)) != -1) {
                    os.write(bs, 0, len);
                }
            } finally {
                os.close();
            }
        } finally {
            is.close();
            con.disconnect();
        }
        // Runs only when the copy loop and both closes finished without an exception. Any earlier
        // throw skips the rename.
        tmpFile.renameTo(file);
    }

    /**
     * Posts a reset of the tracked icon to the UI thread through host's message queue, for use
     * from the download worker. own true resets the outgoing view and false the incoming one.
     */
    private void postAnimReset(View host, final boolean own) {
        // post runs the Runnable on the UI thread. The tracked view is read there, when it runs,
        // not when the reset is posted.
        host.post(new Runnable() {
            @Override
            public void run() {
                // The null checks cover a tracked view cleared by setAnimStop or another click
                // before the posted reset runs.
                if (own && mAnimView != null)
                    mAnimView.setBackgroundResource(R.mipmap.ic_voice_right_1);
                if (!own && mAnimView2 != null)
                    mAnimView2.setBackgroundResource(R.mipmap.ic_voice1);
            }
        });
    }
}
