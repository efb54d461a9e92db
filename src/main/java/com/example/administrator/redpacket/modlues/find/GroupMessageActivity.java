/*
 * Lets the user write a group message with a title, text, an optional picture and one chosen
 * red-packet activity, then posts it to the server. onCreate calls findViews, initEvent, init and
 * loadData in that order, because listeners and the list setup need the bound views and the image
 * button needs the takePhoto that init fetches. loadData downloads the activity list, selects the
 * first entry and copies its rpid and picture into fields that later item taps overwrite;
 * takeSuccess puts the compressed picture path in image. submit reads these shared fields, stops
 * while title, content or rpid is empty, and closes the screen when the server answers with error
 * "0".
 */
package com.example.administrator.redpacket.modlues.find;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.chat.adapter.RedPacketContentAdapter;
import com.example.administrator.redpacket.modlues.chat.bean.GetRedPacketContentBean;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.CornersTransform;
import com.example.administrator.redpacket.widget.DividerItemDecoration;
import com.google.gson.Gson;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.se7en.utils.DeviceUtils;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * TakePhotoActivity delivers picker results through takeSuccess, takeFail and takeCancel, and one
 * onClick serves the back, submit, panel header and image views.
 */
public class GroupMessageActivity extends TakePhotoActivity implements View.OnClickListener {


    TextView etTitle;
    EditText etContent;
    View ll_choose_red_packet;
    View ll_red_packet;
    ImageView ivChoose;
    RecyclerView recyclerView;
    /**
     * Path of the compressed picture from takeSuccess; it stays null until a pick succeeds, and
     * while empty no pic part is sent.
     */
    String image;

    private TakePhoto takePhoto;
    public static final String TAG = "TAG";
    /**
     * Id of the selected activity, set by loadData or an item tap; submit refuses to send while it
     * is empty.
     */
    String rpid;
    TextView tvRedPacketTitle;
    /**
     * Picture of the selected activity, sent as origin_img only when it is not empty.
     */
    String oldImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayoutId());
        findViews();
        initEvent();
        init();
        loadData();
    }

    protected void findViews() {
        ll_choose_red_packet = findViewById(R.id.lL_choose_red_packet);
        ll_red_packet = findViewById(R.id.ll_red_packet);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        ivChoose = (ImageView) findViewById(R.id.iv_choose);
        etTitle = (TextView) findViewById(R.id.et_title);
        etContent = (EditText) findViewById(R.id.et_content);
        tvRedPacketTitle = (TextView) findViewById(R.id.tv_red_packet_title);
    }

    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        ll_choose_red_packet.setOnClickListener(this);
        ivChoose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back:
                finish();
                break;
            case R.id.tv_submit://提交群消息
                submit();
                break;
            case R.id.lL_choose_red_packet://选择红包内容的显示
                // The header toggles the activity panel. Showing slides it from one full height
                // above its place (-1.0 relative to itself) down to 0. Hiding slides it from 0 up
                // to -1.0.
                if (ll_red_packet.getVisibility() == View.GONE) {
                    TranslateAnimation mShowAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                            TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
                    mShowAction.setDuration(500);
                    ll_red_packet.startAnimation(mShowAction);
                    // Visibility is switched as soon as the animation starts, so the next tap sees
                    // the new state.
                    ll_red_packet.setVisibility(View.VISIBLE);
                } else {
                    TranslateAnimation mHideAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                            TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
                    mHideAnimation.setDuration(500);
                    ll_red_packet.startAnimation(mHideAnimation);
                    ll_red_packet.setVisibility(View.GONE);
                }

                break;
            case R.id.iv_choose://选择图片
                // Only one picture may be picked, which matches takeSuccess reading just the first
                // image.
                takePhoto.onPickMultiple(1);
                break;
            default:
                break;
        }
    }

    /**
     * 提交数据
     */
    private void submit() {
        // The checks run in order (title, content, rpid). The first empty one shows a toast and
        // returns before any dialog or request is made.
        String title = etTitle.getText().toString();
        String content = etContent.getText().toString();
        if (TextUtils.isEmpty(title)) {
            ToastUtil.showToast(GroupMessageActivity.this, "请填写标题");
            return;
        }
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(GroupMessageActivity.this, "请填写内容");
            return;
        }

        if (TextUtils.isEmpty(rpid)) {
            ToastUtil.showToast(GroupMessageActivity.this, "请选择商圈活动");
            return;
        }
        // The request is tagged with this activity. Fixed parameters choose the send action, and
        // the typed title and content go with them.
        PostRequest request = OkGo.post("https://app.redpacket.example/plugin.php")
                .params("id", "api:newapi")
                .params("c", "redpaper_push")
                .params("a", "send")
                .params("title", title)
                .params("content", content)
                .tag(this);
        // The picture goes up as a file part only after a pick has succeeded.
        if (!TextUtils.isEmpty(image)) {
            File file = new File(image);
            request.params("pic", file);//上传的文件

        }
        request.params("rpid", rpid);
        if (!TextUtils.isEmpty(oldImage))
            request.params("origin_img", oldImage);
        // The progress dialog stays up until either callback dismisses it.
        final SpotsDialog dialog = SpotsUtils.getSpotsDialog(this);
        dialog.show();
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The raw body goes through StringUtil.decode before it is parsed as JSON.
                String result = StringUtil.decode(s);
                LogUtil.e(TAG, "onSuccess: " + result);
                Gson gson = new Gson();
                dialog.dismiss();
                try {
                    JSONObject object = new JSONObject(result);

                    // error is compared as the string "0". On success the screen closes, but
                    // errmsg is toasted in both cases. A missing error or errmsg key throws and
                    // falls into the generic error toast.
                    if (object.getString("error").equals("0"))
                        finish();
                    ToastUtil.showToast(GroupMessageActivity.this, object.getString("errmsg"));

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showErrorToast(GroupMessageActivity.this);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dialog.dismiss();
                ToastUtil.showErrorToast(GroupMessageActivity.this);

            }

        });
    }

    protected void init() {
        // takePhoto must be assigned first, because initProperty configures it through
        // configCompress and configTakePhotoOption.
        takePhoto = getTakePhoto();
        initProperty();
        // App.getMainColor is passed to Color.parseColor, which throws if the string is not a
        // valid colour.
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Adds a 10 dp divider in the window background colour between activity rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0, DeviceUtils.dip2px(10), getResources().getColor(R.color.window_background)));
    }

    /**
     * 获取活动列表
     */
    protected void loadData() {

        // A blocking dialog stays up while the list loads, because submit depends on its result.
        final SpotsDialog dialog = SpotsUtils.getSpotsDialog(GroupMessageActivity.this);
        dialog.show();
        OkGo.post("https://app.redpacket.example/plugin.php")
                .params("id", "api:newapi")
                .params("c", "redpaper_push")
                .params("a", "lists")
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String result = StringUtil.decode(s);
                        LogUtil.e(TAG, "onSuccess: " + result);
                        Gson gson = new Gson();
                        dialog.dismiss();
                        try {
                            // A null data list makes the later calls throw, and that is caught as
                            // a generic error toast.
                            final GetRedPacketContentBean getRedPacketContentBean = gson.fromJson(result, GetRedPacketContentBean.class);
                            RedPacketContentAdapter contentAdapter = new RedPacketContentAdapter(R.layout.layout_red_packet_content, getRedPacketContentBean.getData());
                            // With entries, the first is marked selected and its rpid, pic and
                            // title are copied, so the user can submit without tapping. With none,
                            // the server's errmsg is shown as the empty view and rpid stays null,
                            // so submit refuses.
                            if (getRedPacketContentBean.getData().size() > 0) {
                                getRedPacketContentBean.getData().get(0).setSelect(true);
                                rpid = getRedPacketContentBean.getData().get(0).getRpid();
                                oldImage = getRedPacketContentBean.getData().get(0).getPic();
                                tvRedPacketTitle.setText(getRedPacketContentBean.getData().get(0).getTitle());
                            } else {
                                TextView tv = new TextView(GroupMessageActivity.this);
                                tv.setPadding(DeviceUtils.dip2px(15), DeviceUtils.dip2px(15), 0, 0);
                                tv.setText(getRedPacketContentBean.getErrmsg());
                                contentAdapter.setEmptyView(tv);
                            }
                            recyclerView.setAdapter(contentAdapter);
                            // The listener is set after the adapter and holds the parsed bean, so
                            // taps act on the same list the adapter shows.
                            contentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    // All flags are cleared before the tapped row is set, so at
                                    // most one row is selected. The tapped row's title, rpid and
                                    // pic replace the current choice.
                                    for (GetRedPacketContentBean.RedPacketContent redPacketContent : getRedPacketContentBean.getData()) {
                                        redPacketContent.setSelect(false);
                                    }
                                    tvRedPacketTitle.setText(getRedPacketContentBean.getData().get(position).getTitle());
                                    getRedPacketContentBean.getData().get(position).setSelect(true);
                                    rpid = getRedPacketContentBean.getData().get(position).getRpid();
                                    oldImage = getRedPacketContentBean.getData().get(position).getPic();
                                    adapter.notifyDataSetChanged();
                                    // Clicking the header runs the toggle in onClick, which hides
                                    // the panel the tap was made in.
                                    ll_choose_red_packet.performClick();
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showErrorToast(GroupMessageActivity.this);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        dialog.dismiss();
                        ToastUtil.showErrorToast(GroupMessageActivity.this);
                        // A failed list request closes the screen, because without the list no
                        // rpid can be chosen.
                        finish();
                    }

                });
    }


    protected int setLayoutId() {
        return R.layout.activity_group_message;
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
        LogUtil.e("tag", "takeCancel: ");

    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        LogUtil.e("tag", "takeFail: ");
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Uses the compressed path of the first returned image, then loads that file into the pick
        // button with rounded corners.
        ArrayList<TImage> images = result.getImages();
        LogUtil.e("tag", "takeSuccess:images.size(): " + images.size());
        if (images.size() > 0) {
            image = images.get(0).getCompressPath();
            LogUtil.i("tag", "image:" + image);

            Glide.with(GroupMessageActivity.this).load(new File(image)).
                    transform(new CornersTransform(GroupMessageActivity.this)).into(ivChoose);
        }
    }

    private void initProperty() {
        configCompress();
        configTakePhotoOption();
    }

    private void configTakePhotoOption() {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        // These options go to takePhoto, whose onPickMultiple is used by the image button.
        builder.setWithOwnGallery(true);
        builder.setCorrectImage(true);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    private void configCompress() {

        // Compressed pictures are capped at 100 * 1024 = 102400 bytes. The pixel cap is the larger
        // of width and height, here 800.
        int maxSize = 100 * 1024;
        int width = 800;
        int height = 800;
        CompressConfig config;


        config = new CompressConfig.Builder().setMaxSize(maxSize)
                .setMaxPixel(width >= height ? width : height)
                .enableReserveRaw(false)
                .create();

        takePhoto.onEnableCompress(config, true);
    }
}
