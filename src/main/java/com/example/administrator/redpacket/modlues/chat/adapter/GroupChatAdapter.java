/*
 * Binds group-chat messages into a RecyclerView, choosing one row layout for the user's own
 * messages (item type 1) and another for other members' messages (item type 2). Inside each
 * layout, convert() shows one content block per message kind (text, image, voice, red packet,
 * card, location) and hides the rest, then sets the avatar and the time header. Voice playback is
 * coordinated through the playing flag on each ChatBean plus the two animated-icon fields, so
 * recycled rows can restart or reset the animation when rebound. Red-packet taps query the server
 * for the packet's state and either open a dialog, grab the packet, or jump to the detail screen.
 * Other members' voice taps also send a read receipt through an injected MessageService.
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
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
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
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.chat.activity.GroupRedPacketOpenActivity;
import com.example.administrator.redpacket.modlues.chat.activity.PhotoActivity;
import com.example.administrator.redpacket.modlues.chat.activity.RouteActivity;
import com.example.administrator.redpacket.modlues.chat.bean.ChatBean;
import com.example.administrator.redpacket.modlues.chat.bean.SocketDataBean;
import com.example.administrator.redpacket.modlues.chat.service.MessageService;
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
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import zhanghuan.cn.emojiconlibrary.FaceConversionUtil;

/**
 * Multi-type adapter from the BaseRecyclerViewAdapterHelper library: the item type of each
 * ChatBean selects the layout registered in the constructor, and convert() is called for every
 * bind and rebind of a recycled row.
 */
public class GroupChatAdapter extends BaseMultiItemQuickAdapter<ChatBean, BaseViewHolder> {

    /**
     * Voice icon currently animating in an own-message row, or null. It is kept so that starting
     * another clip, finishing playback or setAnimStop() can put it back to the static right-facing
     * icon.
     */
    View mAnimView;
    /**
     * Voice icon currently animating in another member's row, or null. It is reset to the static
     * left-side icon the same way mAnimView is, and only type-2 rows ever assign it.
     */
    View mAnimView2;
    /**
     * Socket service used to send voice read receipts. It stays null until setMessageService() is
     * called, and while it is null no receipt is sent and the unread marker is not cleared.
     */
    MessageService mMessageService;


    /**
     * The list is kept by the base adapter as mData, and later code reads and changes that same
     * list (playing flags, previous item's time).
     */
    public GroupChatAdapter(List<ChatBean> data) {
        super(data);
        // 1: own message, 2: message from another member
        addItemType(1, R.layout.chat1_list_item);
        addItemType(2, R.layout.chat2_list_item);
    }

    /**
     * Bound rows are recycled, so every branch must set each shared view's visibility and listener
     * again. Otherwise a row that last showed an image could keep that image's click handler or
     * visible block.
     */
    @Override
    protected void convert(final BaseViewHolder helper, final ChatBean item) {
        // Bubble widths come from the screen width. On a 1080-pixel-wide screen the maximum extra
        // width is 378 pixels (35%) and the minimum base width is 162 pixels (15%).
        WindowManager wm = (WindowManager) helper.itemView.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        final int maxItemWidth = (int) (outMetrics.widthPixels * 0.35);
        int minItemWidth = (int) (outMetrics.widthPixels * 0.15);

        // Type 1 is the current user's own message. It uses right-side voice icons and the avatar
        // from UserInfo.
        if ((helper.getItemViewType() == 1)) {
            TextView textView = helper.getView(R.id.tv_content);
            final ImageView imageView = helper.getView(R.id.iv_image);
            final LinearLayout llVoice = helper.getView(R.id.ll_voice);
            final TextView tvRecorderTime = helper.getView(R.id.tv_recorder_time);
            TextView tvWish = helper.getView(R.id.tv_wish);
            final ImageView ivAnim = helper.getView(R.id.iv_anim);
            LinearLayout llAnim = helper.getView(R.id.ll_anim);
            LinearLayout llRedPacket = helper.getView(R.id.ll_red_packet);
            LinearLayout llCard = helper.getView(R.id.ll_card);
            LinearLayout llLocation = helper.getView(R.id.ll_map);
            // Restores the animation when a row holding the playing item is bound again, for
            // example after scrolling. Any previously animated icon in either row type is reset
            // first, so no two icons animate together.
            if (item.isPlaying()) {
                LogUtil.i("tag", "isPlaying");
                if (mAnimView != null) {
                    mAnimView.setBackgroundResource(R.mipmap.ic_voice_right_1);
                }
                if (mAnimView2 != null) {
                    mAnimView2.setBackgroundResource(R.mipmap.ic_voice1);
                }
                // The icon is recorded before the animation starts so that the completion callback
                // and the next tap reset this exact view.
                mAnimView = ivAnim;
                ivAnim.setBackgroundResource(R.drawable.play_anim);
                AnimationDrawable animation = (AnimationDrawable) ivAnim.getBackground();
                animation.start();
            } else {
                LogUtil.i("tag", "other stop");
                // A recycled row may still carry the animation drawable from an earlier item, so
                // non-playing items always get the static icon back.
                ivAnim.setBackgroundResource(R.mipmap.ic_voice_right_1);
            }

            // Cleared here because only the voice and red-packet branches install a row-level
            // click handler. Other message kinds must not inherit one from a recycled row.
            helper.itemView.setOnClickListener(null);
            // Text is run through the emoji converter so that emoji codes in the content are shown
            // as image spans inside the TextView.
            if (item.getType().equals("text")) {
                SpannableString spannableString = FaceConversionUtil.getInstace().
                        getExpressionString(helper.itemView.getContext(), item.getContent());
                helper.setText(R.id.tv_content, spannableString);
                llCard.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                llVoice.setVisibility(View.GONE);
                llRedPacket.setVisibility(View.GONE);
                llLocation.setVisibility(View.GONE);
            } else if (item.getType().equals("image")) {
                llCard.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                llVoice.setVisibility(View.GONE);
                llRedPacket.setVisibility(View.GONE);
                llLocation.setVisibility(View.GONE);
                // Image content is either a URL, loaded through Glide, or inline Base64 data
                // decoded into a bitmap on the UI thread. Any content not starting with "http" is
                // treated as Base64.
                if (!item.getContent().startsWith("http")) {
                    byte[] decodedString = Base64.decode(item.getContent(), Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    imageView.setImageBitmap(decodedByte);
                } else {
                    Glide.with(helper.itemView.getContext()).load(item.getContent()).into(imageView);
                }
                // A tap opens the full-screen photo screen, passing the raw content (URL or Base64
                // string) unchanged.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(helper.itemView.getContext(), PhotoActivity.class);
                        intent.putExtra(PhotoActivity.IMAGE, item.getContent());
                        helper.itemView.getContext().startActivity(intent);
                    }
                });

            } else if (item.getType().equals("voice")) {
                // Bubble width grows with clip length. maxItemWidth is divided by 60 as integers
                // first, then multiplied by the duration and capped at maxItemWidth. With a
                // 378-pixel maximum and a 10-second clip: 378/60 = 6, so 6 × 10 = 60 and the width
                // is 162 + 60 = 222. A 70-second clip gives 420, which is capped to 378, so the
                // width is 540.
                final ViewGroup.LayoutParams lp = llAnim.getLayoutParams();
                int len = (int) ((maxItemWidth / 60) * item.getDuringTime());
                len = len > maxItemWidth ? maxItemWidth : len;
                lp.width = minItemWidth + len;
                llCard.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                llVoice.setVisibility(View.VISIBLE);
                llRedPacket.setVisibility(View.GONE);
                llLocation.setVisibility(View.GONE);
                // The duration is shown with one decimal place followed by a double-quote mark, so
                // 3.25 seconds shows as 3.2" or 3.3" depending on DecimalFormat's half-even
                // rounding.
                DecimalFormat decimalFormat = new DecimalFormat("0.0");
                String p_str = decimalFormat.format(item.getDuringTime());
                tvRecorderTime.setText(p_str + "\"");
                // Tapping a voice row stops every other animation, marks only this item as
                // playing, starts the icon animation, then plays the clip from a cached file, a
                // fresh download or a local recording.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both row types are reset here because the single player can only serve
                        // one clip, whichever side it came from.
                        if (mAnimView != null) {
                            mAnimView.setBackgroundResource(R.mipmap.ic_voice_right_1);
                            mAnimView = null;
                        }
                        if (mAnimView2 != null) {
                            mAnimView2.setBackgroundResource(R.mipmap.ic_voice1);
                            mAnimView2 = null;
                        }
                        // Every playing flag in the list is cleared, so rebinding will not revive
                        // an animation on another row after this tap.
                        for (ChatBean bean : mData) {
                            bean.setPlaying(false);
                        }
                        mAnimView = ivAnim;
                        item.setPlaying(true);
                        mAnimView.setBackgroundResource(R.drawable.play_anim);
                        AnimationDrawable animation = (AnimationDrawable) mAnimView.getBackground();
                        animation.start();
                        // Remote clips are fetched on a new thread because HttpURLConnection
                        // blocks. Local clips are played directly on the UI thread.
                        if (item.getContent().startsWith("http")) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    String _urlStr = item.getContent();
                                    String _dirName;
                                    // Downloaded clips are cached under recorder_audios in the
                                    // external cache when storage is mounted, and in the internal
                                    // cache otherwise.
                                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                        _dirName = helper.itemView.getContext().getExternalCacheDir() + "/recorder_audios";
                                    } else {
                                        _dirName = helper.itemView.getContext().getCacheDir() + "/recorder_audios";
                                    }
                                    // The cache file name is the part of the URL after its last
                                    // slash, joined directly to the directory string. The same URL
                                    // therefore always maps to the same file, which is what the
                                    // exists() check relies on.
                                    String newFilename = _urlStr.substring(_urlStr.lastIndexOf("/") + 1);
                                    newFilename = _dirName + newFilename;
                                    File file = new File(newFilename);
                                    // A cached file is played at once with no network request. The
                                    // completion callback resets the right-side icon and clears
                                    // the playing flag.
                                    if (file.exists()) {
                                        MediaManager.playSound(newFilename, new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion(MediaPlayer mp) {
                                                if (mAnimView != null) {
                                                    mAnimView.setBackgroundResource(R.mipmap.ic_voice_right_1);
                                                }
                                                item.setPlaying(false);
                                            }
                                        });
                                    } else {
                                        try {
                                            // The clip is downloaded over a plain
                                            // HttpURLConnection, and only HTTP 200 leads to saving
                                            // and playback.
                                            URL url = new URL(_urlStr);
                                            HttpURLConnection con = (HttpURLConnection) url
                                                    .openConnection();
                                            // Any other status code, or any exception while
                                            // connecting or saving, ends in resetAnimOnMain. That
                                            // stops the icon animation because no sound will play.
                                            if (con.getResponseCode() == 200) {
                                                int _contentLength = con.getContentLength();
                                                System.out.println("长度 :" + _contentLength);
                                                // Playback starts only after the clip is saved whole.
                                                ChatAdapter.saveBody(con, file);
                                                MediaManager.playSound(newFilename, new MediaPlayer.OnCompletionListener() {
                                                    @Override
                                                    public void onCompletion(MediaPlayer mp) {
                                                        if (mAnimView != null) {
                                                            mAnimView.setBackgroundResource(R.mipmap.ic_voice_right_1);
                                                        }
                                                        item.setPlaying(false);
                                                    }
                                                });
                                            } else {
                                                // Posted to the main thread because this code runs
                                                // on the download thread, where views must not be
                                                // touched.
                                                resetAnimOnMain(item, true);
                                            }
                                        } catch (Exception e) {
                                            resetAnimOnMain(item, true);
                                            e.printStackTrace();
                                        }
                                    }

                                }
                            }).start();
                        } else {
                            // Own clips that are not URLs play from the locally recorded file path
                            // held in the bean, not from the content field.
                            MediaManager.playSound(item.getFileName(), new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    if (mAnimView != null) {
                                        mAnimView.setBackgroundResource(R.mipmap.ic_voice_right_1);
                                    }
                                    item.setPlaying(false);
                                }
                            });
                        }


                    }
                });
            } else if (item.getType().equals("paper")) {
                // Red-packet rows show the wish text from the message content inside the packet
                // block.
                llCard.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                llVoice.setVisibility(View.GONE);
                llRedPacket.setVisibility(View.VISIBLE);
                llLocation.setVisibility(View.GONE);
                tvWish.setText(item.getContent());
                // A packet whose user_status is "1" is drawn at 40% opacity. A null status, or any
                // other value, keeps it fully opaque, and the full-opacity reset matters for
                // recycled rows.
                if (item.getUser_status() != null && item.getUser_status().equals("1")) {
                    helper.getView(R.id.ll_red_packet).setAlpha(0.4f);
                } else {
                    helper.getView(R.id.ll_red_packet).setAlpha(1.0f);
                }
                // Each tap asks the server for the packet's current state with act paperDetail.
                // The response picks which dialog or screen appears.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogUtil.i("tag", "paperId:" + item.getPaperId());
                        OkGo.post("https://api.chat.example/plugin.php").params("id", "api:qun").
                                params("act", "paperDetail").params("paper_id", item.getPaperId())
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String s, Call call, Response response) {
                                        // The response body goes through StringUtil.decode before
                                        // it is parsed as JSON. Any JSONException, including a
                                        // missing field, is only printed, so the tap has no
                                        // visible effect.
                                        String json = StringUtil.decode(s);
                                        LogUtil.i("tag", json);
                                        try {
                                            JSONObject jsonObject = new JSONObject(json);
                                            final JSONObject data = jsonObject.getJSONObject("data");
                                            String status = data.getString("status");
                                            // Status "1" with user_status "0" opens the grab
                                            // dialog. Status "1" with user_status "1" opens the
                                            // detail screen with the user's stored amount. Status
                                            // "2" opens the detail screen directly in own rows,
                                            // and status "3" shows the dialog_out_date layout. Any
                                            // other status shows nothing.
                                            if (status.equals("1") && data.getString("user_status").equals("0")) {
                                                // Tapping outside the dialog does not close it, so
                                                // it closes only through the close icon or after a
                                                // grab response.
                                                final Dialog dialog = new Dialog(helper.itemView.getContext(), R.style.ThemeRedPacketDialog);
                                                dialog.setCanceledOnTouchOutside(false);
                                                View view = LayoutInflater.from(helper.itemView.getContext()).inflate(R.layout.dialog_red_packet, null);
                                                final TextView tvOpen = (TextView) view.findViewById(R.id.tv_open);
                                                TextView tvHead = (TextView) view.findViewById(R.id.tv_head);
                                                // The header shows the sender's nickname with a
                                                // fixed line of text below it. The other-member
                                                // branch shows the nickname alone.
                                                tvHead.setText(data.getString("nickname") + "\n给你发一个红包");
                                                TextView tvWish = (TextView) view.findViewById(R.id.tv_message);
                                                tvWish.setText(data.getString("wish"));
                                                ImageView ivHead = (ImageView) view.findViewById(R.id.iv_head);
                                                Glide.with(helper.itemView.getContext()).load(data.getString("avatar")).transform(new CornersTransform(helper.itemView.getContext())).into(ivHead);
                                                view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        if (dialog.isShowing()) {
                                                            dialog.dismiss();
                                                        }
                                                    }
                                                });
                                                // The open button plays a frame animation while the
                                                // robPaper request runs. The dialog is closed when
                                                // that request succeeds, whatever the outcome.
                                                tvOpen.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        tvOpen.setBackgroundResource(R.drawable.open_red_packet_anim);
                                                        AnimationDrawable drawable = (AnimationDrawable) tvOpen.getBackground();
                                                        drawable.start();

                                                        // The grab request sends the same id and paper_id as
                                                        // the detail query, with act robPaper.
                                                        OkGo.post("https://api.chat.example/plugin.php")
                                                                .params("id", "api:qun")
                                                                .params("act", "robPaper")
                                                                .params("paper_id", item.getPaperId())
                                                                .execute(new StringCallback() {
                                                                    @Override
                                                                    public void onSuccess(String s, Call call, Response response) {
                                                                        String json = StringUtil.decode(s);
                                                                        LogUtil.i("tag", "onsucess:" + json);
                                                                        // The dialog closes before parsing, so a malformed
                                                                        // response leaves the user with only a printed stack
                                                                        // trace.
                                                                        dialog.dismiss();
                                                                        try {
                                                                            JSONObject jsonObject1 = new JSONObject(json);
                                                                            String error = jsonObject1.getString("error");
                                                                            String errmsg = jsonObject1.getString("errmsg");
                                                                            // The server's errmsg is always shown as a toast,
                                                                            // and the error field then decides whether to
                                                                            // continue.
                                                                            ToastUtil.showToast(helper.itemView.getContext(), errmsg);
                                                                            // On error "0" the bean is marked as taken so the
                                                                            // row redraws dimmed. The detail screen then gets
                                                                            // receive_nums and money from the grab response,
                                                                            // while the other fields come from the earlier
                                                                            // detail response.
                                                                            if (error.equals("0")) {
                                                                                item.setUser_status("1");
                                                                                notifyDataSetChanged();
                                                                                Intent intent = new Intent(helper.itemView.getContext(), GroupRedPacketOpenActivity.class);
                                                                                intent.putExtra("nickname", data.getString("nickname"));
                                                                                intent.putExtra("paper_id", data.getString("paper_id"));
                                                                                intent.putExtra("status", data.getString("status"));
                                                                                intent.putExtra("avator", data.getString("avatar"));
                                                                                intent.putExtra("wish", data.getString("wish"));
                                                                                intent.putExtra("status", data.getString("status"));
                                                                                intent.putExtra("receive_nums", jsonObject1.getJSONObject("data").getString("receive_nums"));
                                                                                intent.putExtra("nums", data.getString("nums"));
                                                                                intent.putExtra("money", jsonObject1.getJSONObject("data").getString("money"));
                                                                                helper.itemView.getContext().startActivity(intent);
                                                                            }
                                                                        } catch (JSONException e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    }
                                                                });

                                                    }
                                                });
                                                // The content view is set and the dialog shown
                                                // before the window size is changed. The dialog is
                                                // sized at 60% of the screen height and 80% of its
                                                // width, so 1920 × 1080 gives 1152 × 864 pixels.
                                                dialog.setContentView(view);
                                                dialog.show();
                                                Window window = dialog.getWindow();
                                                WindowManager.LayoutParams layoutParams = window.getAttributes();
                                                layoutParams.height = (int) (DeviceUtils.getScreenHeight() * 0.6);//初始化完成View之后，设置高度
                                                layoutParams.width = (int) (DeviceUtils.getScreenWdith() * 0.8);//初始化完成View之后，设置宽度
                                                window.setAttributes(layoutParams);
                                            } else if (status.equals("1") && data.getString("user_status").equals("1")) {
                                                Intent intent = new Intent(helper.itemView.getContext(), GroupRedPacketOpenActivity.class);
                                                intent.putExtra("nickname", data.getString("nickname"));
                                                intent.putExtra("paper_id", data.getString("paper_id"));
                                                intent.putExtra("status", data.getString("status"));
                                                intent.putExtra("avator", data.getString("avatar"));
                                                intent.putExtra("wish", data.getString("wish"));
                                                intent.putExtra("status", data.getString("status"));
                                                intent.putExtra("receive_nums", data.getString("receive_nums"));
                                                intent.putExtra("nums", data.getString("nums"));
                                                intent.putExtra("money", data.getString("user_money"));
                                                helper.itemView.getContext().startActivity(intent);
                                            } else if (status.equals("2")) {
                                                Intent intent = new Intent(helper.itemView.getContext(), GroupRedPacketOpenActivity.class);
                                                intent.putExtra("nickname", data.getString("nickname"));
                                                intent.putExtra("paper_id", data.getString("paper_id"));
                                                intent.putExtra("status", data.getString("status"));
                                                intent.putExtra("avator", data.getString("avatar"));
                                                intent.putExtra("wish", data.getString("wish"));
                                                intent.putExtra("status", data.getString("status"));
                                                intent.putExtra("receive_nums", data.getString("receive_nums"));
                                                intent.putExtra("nums", data.getString("nums"));
                                                intent.putExtra("money", data.getString("user_money"));
                                                helper.itemView.getContext().startActivity(intent);
                                            } else if (status.equals("3")) {
                                                final Dialog dialog = new Dialog(helper.itemView.getContext(), R.style.ThemeRedPacketDialog);
                                                dialog.setCanceledOnTouchOutside(false);
                                                View view = LayoutInflater.from(helper.itemView.getContext()).inflate(R.layout.dialog_out_date, null);
                                                ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
                                                ivClose.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                                TextView tvHead = (TextView) view.findViewById(R.id.tv_head);
                                                tvHead.setText(data.getString("nickname"));
                                                TextView tvWish = (TextView) view.findViewById(R.id.tv_message);
                                                tvWish.setText(data.getString("wish"));
                                                ImageView ivHead = (ImageView) view.findViewById(R.id.iv_head);
                                                Glide.with(helper.itemView.getContext()).load(data.getString("avatar")).transform(new CornersTransform(helper.itemView.getContext())).into(ivHead);
                                                dialog.setContentView(view);
                                                dialog.show();
                                                Window window = dialog.getWindow();
                                                WindowManager.LayoutParams layoutParams = window.getAttributes();
                                                layoutParams.height = (int) (DeviceUtils.getScreenHeight() * 0.6);//初始化完成View之后，设置高度
                                                layoutParams.width = (int) (DeviceUtils.getScreenWdith() * 0.8);//初始化完成View之后，设置宽度
                                                window.setAttributes(layoutParams);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                });
            } else if (item.getType().equals("card")) {
                // Card rows show the shared contact's name, id and round avatar. In this layout
                // the name goes into tv_name.
                llCard.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                llVoice.setVisibility(View.GONE);
                llRedPacket.setVisibility(View.GONE);
                llLocation.setVisibility(View.GONE);
                helper.setText(R.id.tv_name, item.getSendName());
                helper.setText(R.id.tv_id, item.getSendID());
                ImageView ivIcon = helper.getView(R.id.iv_icon);
                Glide.with(helper.itemView.getContext()).load(item.getSendHead()).transform(new CircleTransform(helper.itemView.getContext())).into(ivIcon);

            } else if (item.getType().equals("location")) {
                llCard.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                llVoice.setVisibility(View.GONE);
                llRedPacket.setVisibility(View.GONE);
                llLocation.setVisibility(View.VISIBLE);
                Glide.with(helper.itemView.getContext()).load("http://api.map.baidu.com/staticimage/v2?ak=YOUR_BAIDU_MAP_AK&mcode=666666&center="
                        + item.getLongitude() + "," + item.getLatitude() +
                        "&width=440&height=240&zoom=11&markers=" + item.getLongitude() + "," + item.getLatitude()).into((ImageView) helper.getView(R.id.iv_map));
                // The address line is the place name in brackets followed by the address, for
                // example "(Cafe)12 Main St".
                helper.setText(R.id.tv_attress, "(" + item.getName() + ")" + item.getAttress());
                // Tapping the map opens the route screen with the address, name and coordinates as
                // extras.
                llLocation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(helper.itemView.getContext(), RouteActivity.class);
                        intent.putExtra("attress", item.getAttress());
                        intent.putExtra("name", item.getName());
                        intent.putExtra("latitude", item.getLatitude());
                        intent.putExtra("longitude", item.getLongitude());
                        helper.itemView.getContext().startActivity(intent);
                    }
                });
            }
            // Own rows always show the current user's avatar from the UserInfo singleton, whatever
            // the message holds.
            Glide.with(helper.itemView.getContext()).load(UserInfo.getInstance().getAvatar()).transform(new GlideCircleTransform(helper.itemView.getContext()))
                    .into((ImageView) helper.getView(R.id.iv_head));
            // The adapter position is read here to compare this item's time with the previous
            // entry in mData.
            int position = helper.getAdapterPosition();
            helper.setText(R.id.tv_time, item.getTime());
            // The loading indicator stays visible until the bean's hide flag is set. Only own
            // messages have this indicator.
            AVLoadingIndicatorView avi = helper.getView(R.id.avi);
            if (item.isHide()) {
                avi.setVisibility(View.GONE);
            } else {
                avi.setVisibility(View.VISIBLE);
            }
            // The time header is shown only when it differs from the previous message's time
            // string. For times "10:01", "10:01", "10:05" the second header is hidden and the
            // first and third are shown. Position 0 always shows it.
            if (position == 0) {
                helper.getView(R.id.tv_time).setVisibility(View.VISIBLE);
            } else {
                String lastItemTime = mData.get(position - 1).getTime();
                if (lastItemTime.equals(item.getTime())) {
                    helper.getView(R.id.tv_time).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.tv_time).setVisibility(View.VISIBLE);
                }
            }
            // Registers the avatar as a child-click target, so taps on it reach the adapter's
            // item-child click listener set by the owner of this adapter.
            helper.addOnClickListener(R.id.iv_head);
        } else if (helper.getItemViewType() == 2) {
            TextView textView = helper.getView(R.id.tv_content);
            final ImageView imageView = helper.getView(R.id.iv_image);
            final LinearLayout llVoice = helper.getView(R.id.ll_voice);
            final TextView tvRecorderTime = helper.getView(R.id.tv_recorder_time);
            TextView tvWish = helper.getView(R.id.tv_wish);
            final LinearLayout llLocation = helper.getView(R.id.ll_map);
            final ImageView ivAnim = helper.getView(R.id.iv_anim);
            LinearLayout llAnim = helper.getView(R.id.ll_anim);
            LinearLayout llRedPacket = helper.getView(R.id.ll_red_packet);
            // Unread marker for voice clips, shown until the clip is played while a MessageService
            // is attached.
            TextView tvReaded = helper.getView(R.id.tv_readed);
            TextView tvName = helper.getView(R.id.tv_name);
            LinearLayout llCard = helper.getView(R.id.ll_card);
            // Mirrors the own-row restore logic, but tracks the icon in mAnimView2 and uses the
            // left-side animation.
            if (item.isPlaying()) {
                if (mAnimView != null) {
                    mAnimView.setBackgroundResource(R.mipmap.ic_voice_right_1);
                }
                if (mAnimView2 != null) {
                    mAnimView2.setBackgroundResource(R.mipmap.ic_voice1);
                }
                mAnimView2 = ivAnim;
                mAnimView2.setBackgroundResource(R.drawable.play_anim2);
                AnimationDrawable animation2 = (AnimationDrawable) mAnimView2.getBackground();
                animation2.start();
            } else {
                ivAnim.setBackgroundResource(R.mipmap.ic_voice1);
            }
            // Cleared for the same reason as in own rows: only some message kinds install a row
            // click handler.
            helper.itemView.setOnClickListener(null);
            if (item.getType().equals("text")) {
                SpannableString spannableString = FaceConversionUtil.getInstace().
                        getExpressionString(helper.itemView.getContext(), item.getContent());
                helper.setText(R.id.tv_content, spannableString);
                llCard.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                llVoice.setVisibility(View.GONE);
                llRedPacket.setVisibility(View.GONE);
                llLocation.setVisibility(View.GONE);
            } else if (item.getType().equals("image")) {
                llCard.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                llVoice.setVisibility(View.GONE);
                llRedPacket.setVisibility(View.GONE);
                llLocation.setVisibility(View.GONE);
                if (!item.getContent().startsWith("http")) {
                    byte[] decodedString = Base64.decode(item.getContent(), Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    imageView.setImageBitmap(decodedByte);
                } else {
                    Glide.with(helper.itemView.getContext()).load(item.getContent()).into(imageView);
                }
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(helper.itemView.getContext(), PhotoActivity.class);
                        intent.putExtra(PhotoActivity.IMAGE, item.getContent());
                        helper.itemView.getContext().startActivity(intent);
                    }
                });
            } else if (item.getType().equals("voice")) {
                final ViewGroup.LayoutParams lp = llAnim.getLayoutParams();
                int len = (int) ((maxItemWidth / 60) * item.getDuringTime());
                len = len > maxItemWidth ? maxItemWidth : len;
                lp.width = minItemWidth + len;
                llCard.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                llVoice.setVisibility(View.VISIBLE);
                llRedPacket.setVisibility(View.GONE);
                llLocation.setVisibility(View.GONE);
                // The unread marker follows the bean's read flag on every bind, so recycled rows
                // never keep a stale marker.
                if (item.isReaded()) {
                    tvReaded.setVisibility(View.GONE);
                } else {
                    tvReaded.setVisibility(View.VISIBLE);
                }
                DecimalFormat decimalFormat = new DecimalFormat("0.0");
                String p_str = decimalFormat.format(item.getDuringTime());
                tvRecorderTime.setText(p_str + "\"");
                // Tapping a member's voice clip first sends a read receipt when a service is
                // attached, then plays the clip the same way own rows do, using mAnimView2.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The read flag is set and the row refreshed only when the receipt can be
                        // sent, so without a service the marker stays visible.
                        if (mMessageService != null) {
                            Gson gson = new Gson();
                            SocketDataBean bean = new SocketDataBean();
                            bean.setAction("voice_qun_read");
                            SocketDataBean.DataBean dataBean = new SocketDataBean.DataBean();
                            // The row is refreshed at once so the unread marker disappears before
                            // the clip starts.
                            item.setReaded(true);
                            notifyItemChanged(helper.getAdapterPosition());
                            // The receipt is a JSON command with action voice_qun_read, carrying
                            // the user's token and the clip's vid, serialised with Gson.
                            dataBean.setToken(UserInfo.getInstance().getToken());
                            dataBean.setVid(item.getVid());
                            bean.setData(dataBean);
                            String s = gson.toJson(bean);
                            // the command carries the user token, so only the action is logged
                            Log.i("MessageService", "voice_qun_read");
                            mMessageService.send(s);
                        }

                        if (mAnimView != null) {
                            mAnimView.setBackgroundResource(R.mipmap.ic_voice_right_1);
                            mAnimView = null;
                        }
                        if (mAnimView2 != null) {
                            mAnimView2.setBackgroundResource(R.mipmap.ic_voice1);
                            mAnimView2 = null;
                        }
                        for (ChatBean bean : mData) {
                            bean.setPlaying(false);
                        }
                        // Only the left-side icon field is set here, because this row type never
                        // uses mAnimView.
                        mAnimView2 = ivAnim;
                        item.setPlaying(true);
                        mAnimView2.setBackgroundResource(R.drawable.play_anim2);
                        AnimationDrawable animation2 = (AnimationDrawable) mAnimView2.getBackground();
                        animation2.start();
                        // Remote clips go through the same download-and-cache path as own rows,
                        // but every reset targets mAnimView2 and the left-side static icon.
                        if (item.getContent().startsWith("http")) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    String _urlStr = item.getContent();
                                    String _dirName;
                                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                        _dirName = helper.itemView.getContext().getExternalCacheDir() + "/recorder_audios";
                                    } else {
                                        _dirName = helper.itemView.getContext().getCacheDir() + "/recorder_audios";
                                    }
                                    String newFilename = _urlStr.substring(_urlStr.lastIndexOf("/") + 1);
                                    newFilename = _dirName + newFilename;
                                    File file = new File(newFilename);
                                    if (file.exists()) {
                                        MediaManager.playSound(newFilename, new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion(MediaPlayer mp) {
                                                if (mAnimView2 != null) {
                                                    mAnimView2.setBackgroundResource(R.mipmap.ic_voice1);
                                                }

                                                item.setPlaying(false);
                                            }
                                        });
                                    } else {
                                        try {
                                            URL url = new URL(_urlStr);
                                            HttpURLConnection con = (HttpURLConnection) url
                                                    .openConnection();
                                            if (con.getResponseCode() == 200) {
                                                int _contentLength = con.getContentLength();
                                                System.out.println("长度 :" + _contentLength);
                                                ChatAdapter.saveBody(con, file);
                                                MediaManager.playSound(newFilename, new MediaPlayer.OnCompletionListener() {
                                                    @Override
                                                    public void onCompletion(MediaPlayer mp) {
                                                        if (mAnimView2 != null) {
                                                            mAnimView2.setBackgroundResource(R.mipmap.ic_voice1);
                                                        }
                                                        item.setPlaying(false);
                                                    }
                                                });
                                            } else {
                                                // The false flag tells resetAnimOnMain to reset the
                                                // left-side icon in mAnimView2.
                                                resetAnimOnMain(item, false);
                                            }
                                        } catch (Exception e) {
                                            resetAnimOnMain(item, false);
                                            e.printStackTrace();
                                        }
                                    }

                                }
                            }).start();

                        } else {
                            // Content that is not a URL is treated as Base64 audio. It is written
                            // to a file first, because the player takes a file path.
                            String _dirName;
                            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                _dirName = helper.itemView.getContext().getExternalCacheDir() + "/recorder_audios/";
                            } else {
                                _dirName = helper.itemView.getContext().getCacheDir() + "/recorder_audios/";
                            }
                            // The recorder_audios directory is created if it is missing. mkdir
                            // creates only the last path segment, so the cache directory itself
                            // must already exist.
                            File file = new File(_dirName);
                            if (!file.exists()) {
                                file.mkdir();
                            }
                            // Each tap writes a new file named after the current millisecond time
                            // with an .mp3 extension, so playing the same clip twice decodes it
                            // twice into separate files.
                            String newFilename = System.currentTimeMillis() + ".mp3";
                            newFilename = _dirName + newFilename;
                            // Any failure while decoding, writing or starting playback resets the
                            // icon and playing flag right away. That is done directly, since this
                            // runs on the UI thread inside the click handler.
                            try {
                                Log.i("tag", "base64:" + item.getContent());
                                Base64Util.decoderBase64File(item.getContent(), newFilename);
                                MediaManager.playSound(newFilename, new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        if (mAnimView2 != null) {
                                            mAnimView2.setBackgroundResource(R.mipmap.ic_voice1);
                                        }
                                        item.setPlaying(false);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (mAnimView2 != null) {
                                    mAnimView2.setBackgroundResource(R.mipmap.ic_voice1);
                                }

                                item.setPlaying(false);
                            }
                        }

                    }
                });
            } else if (item.getType().equals("paper")) {
                // Same red-packet display and dimming rules as in own rows.
                llCard.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                llVoice.setVisibility(View.GONE);
                llRedPacket.setVisibility(View.VISIBLE);
                llLocation.setVisibility(View.GONE);
                tvWish.setText(item.getContent());
                if (item.getUser_status() != null && item.getUser_status().equals("1")) {
                    helper.getView(R.id.ll_red_packet).setAlpha(0.4f);
                } else {
                    helper.getView(R.id.ll_red_packet).setAlpha(1.0f);
                }
                // Same paperDetail query as in own rows. The differences are the header text,
                // circular avatars and how status "2" is handled.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogUtil.i("tag", "paperId:" + item.getPaperId());
                        OkGo.post("https://api.chat.example/plugin.php").params("id", "api:qun").
                                params("act", "paperDetail").params("paper_id", item.getPaperId())
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String s, Call call, Response response) {
                                        String json = StringUtil.decode(s);
                                        LogUtil.i("tag", json);
                                        try {
                                            JSONObject jsonObject = new JSONObject(json);
                                            final JSONObject data = jsonObject.getJSONObject("data");
                                            String status = data.getString("status");
                                            // The header here is the nickname alone, and the
                                            // sender's avatar is cropped to a circle rather than
                                            // with rounded corners.
                                            if (status.equals("1") && data.getString("user_status").equals("0")) {
                                                final Dialog dialog = new Dialog(helper.itemView.getContext(), R.style.ThemeRedPacketDialog);
                                                dialog.setCanceledOnTouchOutside(false);
                                                View view = LayoutInflater.from(helper.itemView.getContext()).inflate(R.layout.dialog_red_packet, null);
                                                final TextView tvOpen = (TextView) view.findViewById(R.id.tv_open);
                                                TextView tvHead = (TextView) view.findViewById(R.id.tv_head);
                                                tvHead.setText(data.getString("nickname"));
                                                TextView tvWish = (TextView) view.findViewById(R.id.tv_message);
                                                tvWish.setText(data.getString("wish"));
                                                ImageView ivHead = (ImageView) view.findViewById(R.id.iv_head);
                                                Glide.with(helper.itemView.getContext()).load(data.getString("avatar")).transform(new CircleTransform(helper.itemView.getContext())).into(ivHead);
                                                view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        if (dialog.isShowing()) {
                                                            dialog.dismiss();
                                                        }
                                                    }
                                                });
                                                tvOpen.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        tvOpen.setBackgroundResource(R.drawable.open_red_packet_anim);
                                                        AnimationDrawable drawable = (AnimationDrawable) tvOpen.getBackground();
                                                        drawable.start();

                                                        // Same grab flow as in own rows: the dialog closes
                                                        // on success, errmsg is shown as a toast, and error
                                                        // "0" marks the bean taken and opens the detail
                                                        // screen.
                                                        OkGo.post("https://api.chat.example/plugin.php")
                                                                .params("id", "api:qun")
                                                                .params("act", "robPaper")
                                                                .params("paper_id", item.getPaperId())
                                                                .execute(new StringCallback() {
                                                                    @Override
                                                                    public void onSuccess(String s, Call call, Response response) {
                                                                        String json = StringUtil.decode(s);
                                                                        LogUtil.i("tag", "onsucess:" + json);
                                                                        dialog.dismiss();
                                                                        try {
                                                                            JSONObject jsonObject1 = new JSONObject(json);
                                                                            String error = jsonObject1.getString("error");
                                                                            String errmsg = jsonObject1.getString("errmsg");
                                                                            ToastUtil.showToast(helper.itemView.getContext(), errmsg);
                                                                            if (error.equals("0")) {
                                                                                item.setUser_status("1");
                                                                                notifyDataSetChanged();
                                                                                Intent intent = new Intent(helper.itemView.getContext(), GroupRedPacketOpenActivity.class);
                                                                                intent.putExtra("nickname", data.getString("nickname"));
                                                                                intent.putExtra("paper_id", data.getString("paper_id"));
                                                                                intent.putExtra("status", data.getString("status"));
                                                                                intent.putExtra("avator", data.getString("avatar"));
                                                                                intent.putExtra("wish", data.getString("wish"));
                                                                                intent.putExtra("status", data.getString("status"));
                                                                                intent.putExtra("receive_nums", jsonObject1.getJSONObject("data").getString("receive_nums"));
                                                                                intent.putExtra("nums", data.getString("nums"));
                                                                                intent.putExtra("money", jsonObject1.getJSONObject("data").getString("money"));
                                                                                helper.itemView.getContext().startActivity(intent);
                                                                            }
                                                                        } catch (JSONException e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    }
                                                                });

                                                    }
                                                });
                                                dialog.setContentView(view);
                                                dialog.show();
                                                Window window = dialog.getWindow();
                                                WindowManager.LayoutParams layoutParams = window.getAttributes();
                                                layoutParams.height = (int) (DeviceUtils.getScreenHeight() * 0.6);//初始化完成View之后，设置高度
                                                layoutParams.width = (int) (DeviceUtils.getScreenWdith() * 0.8);//初始化完成View之后，设置宽度
                                                window.setAttributes(layoutParams);
                                            } else if (status.equals("1") && data.getString("user_status").equals("1")) {
                                                Intent intent = new Intent(helper.itemView.getContext(), GroupRedPacketOpenActivity.class);
                                                intent.putExtra("nickname", data.getString("nickname"));
                                                intent.putExtra("paper_id", data.getString("paper_id"));
                                                intent.putExtra("status", data.getString("status"));
                                                intent.putExtra("avator", data.getString("avatar"));
                                                intent.putExtra("wish", data.getString("wish"));
                                                intent.putExtra("status", data.getString("status"));
                                                intent.putExtra("receive_nums", data.getString("receive_nums"));
                                                intent.putExtra("nums", data.getString("nums"));
                                                intent.putExtra("money", data.getString("user_money"));
                                                helper.itemView.getContext().startActivity(intent);
                                            } else if (status.equals("2")) {
                                                // For members' packets, status "2" shows the
                                                // dialog_no_red_packet layout first. Its tv_history
                                                // button closes the dialog and opens the detail
                                                // screen with the same extras as the other branches.
                                                final Dialog dialog = new Dialog(helper.itemView.getContext(), R.style.ThemeRedPacketDialog);
                                                dialog.setCanceledOnTouchOutside(false);
                                                View view = LayoutInflater.from(helper.itemView.getContext()).inflate(R.layout.dialog_no_red_packet, null);
                                                ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
                                                ivClose.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                                TextView tvHead = (TextView) view.findViewById(R.id.tv_head);
                                                tvHead.setText(data.getString("nickname"));
                                                TextView tvWish = (TextView) view.findViewById(R.id.tv_message);
                                                tvWish.setText(data.getString("wish"));
                                                ImageView ivHead = (ImageView) view.findViewById(R.id.iv_head);
                                                Glide.with(helper.itemView.getContext()).load(data.getString("avatar")).transform(new CircleTransform(helper.itemView.getContext())).into(ivHead);
                                                dialog.setContentView(view);
                                                // The listener is attached after setContentView, but
                                                // it works because it is set on a view inside the
                                                // already inflated layout.
                                                view.findViewById(R.id.tv_history).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        dialog.dismiss();
                                                        // The JSON reads happen again inside the click
                                                        // handler, so they need their own JSONException
                                                        // handling apart from the outer parse.
                                                        try {

                                                            Intent intent = new Intent(helper.itemView.getContext(), GroupRedPacketOpenActivity.class);
                                                            intent.putExtra("nickname", data.getString("nickname"));
                                                            intent.putExtra("paper_id", data.getString("paper_id"));
                                                            intent.putExtra("status", data.getString("status"));
                                                            intent.putExtra("avator", data.getString("avatar"));
                                                            intent.putExtra("wish", data.getString("wish"));
                                                            intent.putExtra("status", data.getString("status"));
                                                            intent.putExtra("receive_nums", data.getString("receive_nums"));
                                                            intent.putExtra("nums", data.getString("nums"));
                                                            intent.putExtra("money", data.getString("user_money"));
                                                            helper.itemView.getContext().startActivity(intent);
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                                dialog.show();
                                                Window window = dialog.getWindow();
                                                WindowManager.LayoutParams layoutParams = window.getAttributes();
                                                layoutParams.height = (int) (DeviceUtils.getScreenHeight() * 0.6);//初始化完成View之后，设置高度
                                                layoutParams.width = (int) (DeviceUtils.getScreenWdith() * 0.8);//初始化完成View之后，设置宽度
                                                window.setAttributes(layoutParams);
                                            } else if (status.equals("3")) {
                                                final Dialog dialog = new Dialog(helper.itemView.getContext(), R.style.ThemeRedPacketDialog);
                                                dialog.setCanceledOnTouchOutside(false);
                                                View view = LayoutInflater.from(helper.itemView.getContext()).inflate(R.layout.dialog_out_date, null);
                                                ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
                                                ivClose.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                                TextView tvHead = (TextView) view.findViewById(R.id.tv_head);
                                                tvHead.setText(data.getString("nickname"));
                                                TextView tvWish = (TextView) view.findViewById(R.id.tv_message);
                                                tvWish.setText(data.getString("wish"));
                                                ImageView ivHead = (ImageView) view.findViewById(R.id.iv_head);
                                                Glide.with(helper.itemView.getContext()).load(data.getString("avatar")).transform(new CircleTransform(helper.itemView.getContext())).into(ivHead);
                                                dialog.setContentView(view);
                                                dialog.show();
                                                Window window = dialog.getWindow();
                                                WindowManager.LayoutParams layoutParams = window.getAttributes();
                                                layoutParams.height = (int) (DeviceUtils.getScreenHeight() * 0.6);//初始化完成View之后，设置高度
                                                layoutParams.width = (int) (DeviceUtils.getScreenWdith() * 0.8);//初始化完成View之后，设置宽度
                                                window.setAttributes(layoutParams);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                });
            } else if (item.getType().equals("card")) {
                // In this layout tv_name is the sender's nickname label above the bubble, so the
                // card's contact name goes into tv_name1.
                llCard.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                llVoice.setVisibility(View.GONE);
                llRedPacket.setVisibility(View.GONE);
                llLocation.setVisibility(View.GONE);
                helper.setText(R.id.tv_name1, item.getSendName());
                helper.setText(R.id.tv_id, item.getSendID());
                ImageView ivIcon = helper.getView(R.id.iv_icon);
                Glide.with(helper.itemView.getContext()).load(item.getSendHead()).transform(new CircleTransform(helper.itemView.getContext())).into(ivIcon);
            } else if (item.getType().equals("location")) {
                llCard.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                llVoice.setVisibility(View.GONE);
                llRedPacket.setVisibility(View.GONE);
                llLocation.setVisibility(View.VISIBLE);
                // Same static map image and route-screen tap as in own rows.
                Glide.with(helper.itemView.getContext()).load("http://api.map.baidu.com/staticimage/v2?ak=YOUR_BAIDU_MAP_AK&mcode=666666&center="
                        + item.getLongitude() + "," + item.getLatitude() +
                        "&width=440&height=240&zoom=11&markers=" + item.getLongitude() + "," + item.getLatitude()).into((ImageView) helper.getView(R.id.iv_map));
                helper.setText(R.id.tv_attress, "(" + item.getName() + ")" + item.getAttress());
                llLocation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(helper.itemView.getContext(), RouteActivity.class);
                        intent.putExtra("attress", item.getAttress());
                        intent.putExtra("name", item.getName());
                        intent.putExtra("latitude", item.getLatitude());
                        intent.putExtra("longitude", item.getLongitude());
                        helper.itemView.getContext().startActivity(intent);
                    }
                });
            }
            // Member rows show the avatar carried by the message itself.
            Glide.with(helper.itemView.getContext()).load(item.getAvator()).transform(new GlideCircleTransform(helper.itemView.getContext()))
                    .into((ImageView) helper.getView(R.id.iv_head));
            int position = helper.getAdapterPosition();
            helper.setText(R.id.tv_time, item.getTime());
            // Same time-header rule as in own rows: the header shows only when the time string
            // differs from the previous item's.
            if (position == 0) {
                helper.getView(R.id.tv_time).setVisibility(View.VISIBLE);
            } else {
                String lastItemTime = mData.get(position - 1).getTime();
                if (lastItemTime.equals(item.getTime())) {
                    helper.getView(R.id.tv_time).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.tv_time).setVisibility(View.VISIBLE);
                }
            }
            // The nickname label is always made visible and filled, so each member message names
            // its sender.
            tvName.setVisibility(View.VISIBLE);
            tvName.setText(item.getNickName());
            helper.addOnClickListener(R.id.iv_head);
        }

    }


    /**
     * Resets the voice animation from a background thread by posting to the main looper, because
     * views must only be changed on the UI thread. The own flag picks the field and icon: true
     * uses mAnimView with the right-side icon, false uses mAnimView2 with the left-side icon.
     */
    private void resetAnimOnMain(final ChatBean item, final boolean own) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A field that was already cleared, for example by another tap, is skipped. The
                // item's playing flag is still cleared below.
                if (own && mAnimView != null) {
                    mAnimView.setBackgroundResource(R.mipmap.ic_voice_right_1);
                } else if (!own && mAnimView2 != null) {
                    mAnimView2.setBackgroundResource(R.mipmap.ic_voice1);
                }
                // Clearing the flag keeps later rebinds of this row from restarting the animation.
                item.setPlaying(false);
            }
        });
    }

    /**
     * Clears every playing flag and resets both tracked icons, then drops the references to them.
     * It is public so code outside the adapter can stop the voice animation.
     */
    public void setAnimStop() {
        for (ChatBean bean : mData) {
            bean.setPlaying(false);
        }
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
     * Attaches the socket service used for voice read receipts in member rows. Until it is called,
     * taps on those clips play without sending a receipt or clearing the unread marker.
     */
    public void setMessageService(MessageService service) {
        this.mMessageService = service;
    }
}
