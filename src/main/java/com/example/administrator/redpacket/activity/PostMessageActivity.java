/*
 * Hosts the screen for composing a forum post: a title, emoji-capable content, up to nine
 * compressed images from the album or camera, a section picked from a server-loaded popup and a
 * theme picked from a horizontal list. onCreate finds views, attaches listeners, sets up the image
 * grid and then requests the section list, whose response builds the popup. Picking a section sets
 * fid and themeList, which the post calls read later. The post button runs isPost, which also
 * copies the edit texts into strTitle and strContent, then sends a plain or multipart request. On
 * success it opens PostActivity with the returned tid and finishes.
 */
package com.example.administrator.redpacket.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.helper.EmojiHelper;
import com.example.administrator.redpacket.adapter.PostImgRecyclerAdapter;
import com.example.administrator.redpacket.adapter.PostSectionRecyclerAdapter;
import com.example.administrator.redpacket.adapter.PostThemeRecycleAdapter;
import com.example.administrator.redpacket.been.PostSectionInfo;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.firstPage.activity.PostActivity;
import com.example.administrator.redpacket.util.KeyBordUtil;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PostMessageActivity extends TakePhotoActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Log tag for every LogUtil call in this activity.
     */
    private String TAG = "PostMessageActivity";

    private RecyclerView recyclerView;
    private TextView tvAddImg;
    private RelativeLayout llGroup;
    private TextView tvBack;
    private TextView tvPost;
    private RelativeLayout iconGroup;
    private LinearLayout animBox;
    private TextView tvAlbum;
    private TextView tvCamera;
    private TextView tvCancel;
    private EditText editTitle;
    private EditText editContent;
    private LinearLayout chooseSection;
    private TextView tvLocation;

    /**
     * Compressed image paths in the order they were added; the grid adapter is given this same
     * list, so each add or remove followed by notifyDataSetChanged redraws the grid.
     */
    private List<String> pathList; // 添加图片的路径
    private PostImgRecyclerAdapter adapter;
    /**
     * Capture target file; initProperty sets a new timestamped file before every album or camera
     * action.
     */
    private Uri imageUri; // 拍照图片uri
    private TakePhoto takePhoto;
    /**
     * Maximum image count; the album picker is asked for the remainder, e.g. with 3 images already
     * added it may return up to 9 - 3 = 6.
     */
    private int limit = 9; // 设置添加图片数量

    /**
     * Filled by isPost and read by postMessage and postPicMessage, so they always send the text as
     * it was when the post button was pressed.
     */
    private String strTitle;
    private String strContent;

    private PopupWindow popupWindow;
    private TextView tvTitle; // 显示选择版块title
    /**
     * Root view of the section popup, reassigned each time showPopWindow runs.
     */
    private View view;
    /**
     * Stays null until a section is tapped in the popup; isPost rejects an empty fid, so no
     * request goes out without a section.
     */
    private String fid; // 选择版块的id

    RecyclerView rvTheme;
    /**
     * Themes of the chosen section; null until a section is chosen, replaced on every new choice.
     */
    List<PostSectionInfo.ThreadClass> themeList; // 主题
    /**
     * Index of the checked theme, reset to 0 on every section choice; its typeid is sent with the
     * post.
     */
    int themePostion = 0; //选中主题的下标

    //表情输入框帮助类
    private EmojiHelper mHelper;
    private ImageView mIvEmoji;

    /**
     * Views must be found before initEvent and init use them; the section request runs last and
     * fills the popup asynchronously.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_message);
        initView();
        initEvent();
        init();
        requestNetData();
    }



    // 初始化id
    private void initView() {
        llGroup = (RelativeLayout) findViewById(R.id.ll_group);
        recyclerView = (RecyclerView) findViewById(R.id.icon_recycler_view);
        tvAddImg = (TextView) findViewById(R.id.tv_add_img);
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvPost = (TextView) findViewById(R.id.tv_post);
        iconGroup = (RelativeLayout) findViewById(R.id.photo_icon_group);
        animBox = (LinearLayout) findViewById(R.id.camera_anim_box);
        tvAlbum = (TextView) findViewById(R.id.tv_album);
        tvCamera = (TextView) findViewById(R.id.tv_camera);
        tvCancel = (TextView) findViewById(R.id.cancel_camera);
        editTitle = (EditText) findViewById(R.id.edit_title);
        editContent = (EditText) findViewById(R.id.edit_content);
        chooseSection = (LinearLayout) findViewById(R.id.choose_section);
        tvLocation = (TextView) findViewById(R.id.tv_location);
        mIvEmoji = (ImageView) findViewById(R.id.btn_face);

        RelativeLayout rlContent = (RelativeLayout) findViewById(R.id.rl_face_choose);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_contains);
        LinearLayout llIndicator = (LinearLayout) findViewById(R.id.ll_indicator);

        // Links the emoji panel, its pager and page indicator to the content field, so emoji go
        // into editContent only.
        mHelper = new EmojiHelper(rlContent, mIvEmoji, editContent, viewPager, llIndicator);

        rvTheme = (RecyclerView) findViewById(R.id.rv_theme);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Horizontal row for themes; it gets an adapter only after a section is chosen.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvTheme.setLayoutManager(layoutManager);

    }

    // 设置监听事件
    private void initEvent() {
        iconGroup.setOnClickListener(this);
        tvAlbum.setOnClickListener(this);
        tvCamera.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        tvPost.setOnClickListener(this);
        chooseSection.setOnClickListener(this);

        // Touching either field hides the emoji panel and shows the cursor again (see onTouch).
        editTitle.setOnTouchListener(this);
        editContent.setOnTouchListener(this);
    }

    /**
     * Runs right before every album or camera pick, so each capture gets a new file and the
     * compression and pick options are set again. takePhoto must already be set by init.
     */
    private void initProperty() {

        //获取拍照的默认路径
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
        // Creates the temp folder on first use so the camera can write into it.
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        imageUri = Uri.fromFile(file);

        // 压缩配置
        configCompress();
        // 选取参数配置
        configTakePhotoOption();
    }

    private void configTakePhotoOption() {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setWithOwnGallery(true);// 使用TakePhoto自带相册
        builder.setCorrectImage(true); // 纠正拍照的照片旋转角度
        takePhoto.setTakePhotoOptions(builder.create());
    }

    // 配置压缩
    private void configCompress() {
        // Images are compressed to at most 100 * 1024 = 102400 bytes; the ternary passes the
        // larger side, so the longest edge is limited to 800 pixels.
        int maxSize = 100 * 1024; // 压缩后的图片大小
        int width = 800; // 压缩后图片宽高
        int height = 800;
        CompressConfig config = new CompressConfig.Builder()
                .setMaxSize(maxSize)
                .setMaxPixel(width >= height ? width : height)
                .enableReserveRaw(false) // 是否保留原图
                .create();
        takePhoto.onEnableCompress(config, true);
    }

    private void init() {
        // 修改状态栏
        StatusBarCompat.compat(this, getResources().getColor(R.color.toolbar));

        // 动态修改addimg位置
        float width = DeviceUtils.getScreenWdith() - DeviceUtils.dip2px(30); //屏幕减去设置的内边距
        // The six-column grid below has equal cells, so this skips one cell plus a gap. Example: a
        // 1080 px screen at density 3 gives 1080 - 90 = 990, then 990 / 6 + 45 = 210 px left
        // margin.
        float margin = width / 6 + DeviceUtils.dip2px(15) * 1.0f; // 一张图的大小加上边距
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvAddImg.getLayoutParams();
        params.leftMargin = (int) margin;
        tvAddImg.setLayoutParams(params);

        // Must be set before initProperty, which configures this object on every pick.
        takePhoto = getTakePhoto();

        // The first child of the section chooser is the label that shows the chosen section name.
        tvTitle = (TextView) chooseSection.getChildAt(0);
        tvLocation.setText(UserInfo.getInstance().getRegip()); // 设置位置信息

        pathList = new ArrayList<>();
        // RecyclerView
        GridLayoutManager manager = new GridLayoutManager(this, 6);
        recyclerView.setLayoutManager(manager);
        // The adapter shares pathList instead of copying it.
        adapter = new PostImgRecyclerAdapter(this, pathList);

        adapter.setOnItemClickListener(new PostImgRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // A position equal to the image count is the cell after the last image, which
                // opens the album/camera sheet.
                if (position == pathList.size()) {
                    startEnterAnim();
                }
            }
        });
        adapter.setOnItemLongClickListener(new PostImgRecyclerAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View v, int position) {
                // Only image cells, not the cell after them, offer deletion.
                if (position != pathList.size()) {
                    showPromptDialog(position);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * The dialog cannot be cancelled by back or outside touch, so it closes only through its two
     * buttons. position is captured when the dialog is created.
     */
    private void showPromptDialog(final int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog2_layout, llGroup, false);
        final TextView dialogDbtn = (TextView) view.findViewById(R.id.dialog_btn_que);
        final TextView dialogXbtn = (TextView) view.findViewById(R.id.dialog_btn_quxiao);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .setCancelable(false).create();
        dialogDbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Removes the path at the long-pressed index and redraws the grid.
                pathList.remove(position);
                adapter.notifyDataSetChanged();
                // When the last image is removed the add label shows again; takeSuccess hides it.
                if (pathList.size() == 0) {
                    tvAddImg.setVisibility(View.VISIBLE);
                }
            }
        });
        dialogXbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // 选择版块
    private void showPopWindow(final List<PostSectionInfo.DataBean> data) {
        // Builds the popup but does not show it; onClick shows it only when popupWindow is
        // non-null, so taps before the section list arrives do nothing.
        view = LayoutInflater.from(this).inflate(R.layout.post_message_pop_window, llGroup, false);
        popupWindow = new PopupWindow(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        RecyclerView pRecyclerView = (RecyclerView) view.findViewById(R.id.pop_recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        pRecyclerView.setLayoutManager(manager);

        PostSectionRecyclerAdapter adapter = new PostSectionRecyclerAdapter(this,data);
        adapter.setOnItemClickListener(new PostSectionRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int firstPosition, int lastPosition) {
                // Items are addressed in two levels: firstPosition selects a group in data,
                // lastPosition an entry in that group's names.
                LogUtil.e(TAG, "onItemClick: firstPosition->" + firstPosition + " lastPosition->" + lastPosition);
                popupWindow.dismiss();
                fid = data.get(firstPosition).getNames().get(lastPosition).getFid();
                String name = data.get(firstPosition).getNames().get(lastPosition).getName();
                tvTitle.setText(name);


                themeList =  data.get(firstPosition).getNames().get(lastPosition).getThreadclass();
                //默认状态
                if(themeList.size()>0){
                    themeList.get(0).setCheck(true);
                }
                themePostion = 0;

                PostThemeRecycleAdapter postThemeRecycleAdapter = new PostThemeRecycleAdapter(R.layout.post_theme_item,themeList);
                rvTheme.setAdapter(postThemeRecycleAdapter);

                postThemeRecycleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Unchecks the old index before checking the new one, e.g. moving from 0
                        // to 2 clears entry 0 and sets entry 2, so only one theme stays checked.
                        themeList.get(themePostion).setCheck(false);
                        themePostion = position;
                        themeList.get(themePostion).setCheck(true);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });

        pRecyclerView.setAdapter(adapter);

        // With a background drawable set, a focusable, outside-touchable popup closes on back
        // press or a touch outside it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
    }










    /**
     * Loads the section list. The request is tagged with this activity so onDestroy can cancel it.
     */
    private void requestNetData() {
        PostRequest postRequest = OkGo.post("https://app.forum.example/plugin.php?id=api:circle")
                .tag(this)
                .params("bankuai", "3");


        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Each response in this class goes through StringUtil.decode before it is parsed
                // as JSON.
                String data = StringUtil.decode(s);
                LogUtil.e(TAG, "onResponse: " + data);
                Gson gson = new Gson();
                PostSectionInfo postSectionInfo = gson.fromJson(data, PostSectionInfo.class);
                List<PostSectionInfo.DataBean> list = postSectionInfo.getData();
                // If the list is missing, no popup is built and the section chooser stays inert.
                if (list != null) {
                    showPopWindow(list);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Failure only shows an error toast; there is no retry.
                ToastUtil.showErrorToast(PostMessageActivity.this);
            }
        });
    }


    @Override
    public void takeCancel() {
        super.takeCancel();
        LogUtil.e(TAG, "takeCancel: ");
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        LogUtil.e(TAG, "takeFail: ");
    }

    // 获取到照片后计入list
    @Override
    public void takeSuccess(TResult result) {
        // Each image adds its compressed path, since configCompress turns compression on before
        // every pick.
        super.takeSuccess(result);
        // 隐藏addimg
        tvAddImg.setVisibility(View.GONE);
        ArrayList<TImage> images = result.getImages();
        LogUtil.e(TAG, "takeSuccess:images.size(): " + images.size());
        // Every returned image is appended after the existing ones; the pick count asked for in
        // onClick keeps the total within limit.
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                LogUtil.e(TAG, "takeSuccess:path-> " + images.get(i).getCompressPath());
                pathList.add(images.get(i).getCompressPath());
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // One handler serves all clickable views; the view id selects the action.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_post:
                // isPost validates the form and stores the texts; the request type then depends
                // only on whether any images are attached.
                if (isPost()) {
                    if (pathList.size() == 0) { // 无图片发表文字
                        postMessage();
                    } else {
                        postPicMessage();
                    }
                }
                break;
            case R.id.tv_album:
                // The sheet slides away before the picker opens, whether or not the limit was
                // reached.
                startExitAnim();
                // Pickers open only while there is room, e.g. at 9 images the toast shows instead.
                if (pathList.size() < limit) {
                    initProperty();
                    takePhoto.onPickMultiple(limit - pathList.size());
                } else {
                    ToastUtil.showToast(this, "图片已达上限");
                }
                break;
            case R.id.tv_camera:
                startExitAnim();
                if (pathList.size() < limit) {
                    initProperty();
                    // Captures into the new file that initProperty just set.
                    takePhoto.onPickFromCapture(imageUri);
                } else {
                    ToastUtil.showToast(this, "图片已达上限");
                }
                break;
            case R.id.cancel_camera:
                startExitAnim();
                break;
            case R.id.choose_section:
                if (popupWindow != null) {
                    // Vertical offset is half the gap between 50dp and the chooser's height, e.g.
                    // 150 px minus a 120 px view gives 15 px.
                    int offsetY = (DeviceUtils.dip2px(50) - v.getHeight()) / 2;
                    popupWindow.showAsDropDown(v, 0, offsetY);
                }
                break;
        }
    }

    // 发表仅有文字的信息
    private void postMessage() {

        // Logs the content right before sending.
        LogUtil.e("postMessage="+strContent);


        // Read once and kept final so the callback checks the same value that was sent.
        final String groupid = UserInfo.getInstance().getGroupid();
        String url = "https://app.forum.example/plugin.php?id=api:post";
        PostRequest postRequest = OkGo.post(url)
                .tag(this)
                .params("fid", fid)
                .params("username", UserInfo.getInstance().getUsername())
                .params("uid", UserInfo.getInstance().getUid())
                .params("content", strContent)
                .params("groupid", groupid)
                .params("title", strTitle)
                .params("typeid", themeList.size() > 0 ? themeList.get(themePostion).getTypeid() : "");
        // Runs asynchronously; the response callback compares status as a string.
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String data = StringUtil.decode(s);
                LogUtil.e(TAG, "onResponse:postMessage-> " + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // getString throws if status or reason is missing, which lands in the catch
                    // and shows nothing; optString gives an empty tid instead of throwing.
                    String status = jsonObject.getString("status");
                    String reason = jsonObject.getString("reason");
                    String tid = jsonObject.optString("tid");
                    // On status "1" the new post is opened with its tid and the current user, and
                    // this screen finishes; the reason toast is shown for success and failure
                    // alike.
                    if (status.equals("1")) {
                        // For groupid "8" a suffix is added to the shown reason.
                        if (groupid.equals("8")) {
                            reason = reason + ",待审核";
                        }
                        Intent intent = new Intent(PostMessageActivity.this, PostActivity.class);
                        intent.putExtra("tid",tid);
                        intent.putExtra("username",UserInfo.getInstance().getUsername());
                        intent.putExtra("authorid",UserInfo.getInstance().getUid());
                        startActivity(intent);
                        finish();
                    }
                    ToastUtil.showToast(PostMessageActivity.this, reason);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LogUtil.e(TAG, "onError:postMessage-> " + e.getMessage());
                ToastUtil.showErrorToast(PostMessageActivity.this);
            }
        });
    }

    // 发表包含图片和文字的信息
    private void postPicMessage() {
        // 等待弹窗
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_layout, llGroup, false);
        // A non-cancellable waiting dialog; both callbacks dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(view).setCancelable(false).create();
        dialog.show();

        // 将pathlist转化成filelist
        List<File> fileList = new ArrayList<>();
        // Each stored path becomes a File for upload, in the same order as the grid.
        for (int i = 0; i < pathList.size(); i++) {
            File file = new File(pathList.get(i));
            fileList.add(file);
        }
        LogUtil.e(TAG, "postPicMessage:fileList.size()-> " + fileList.size());
        final String groupid = UserInfo.getInstance().getGroupid();
        String url = "https://app.forum.example/plugin.php?id=api:post";
        // Multipart form with the same text fields as postMessage; every image goes under the
        // repeated key "pic[]". typeid is empty when the section has no themes.
        PostRequest postRequest = OkGo.post(url)
                .tag(this)
                .isMultipart(true)
                .params("fid", fid)
                .params("username", UserInfo.getInstance().getUsername())
                .params("uid", UserInfo.getInstance().getUid())
                .params("content", strContent)
                .params("title", strTitle)
                .params("groupid", groupid)
                .params("typeid", themeList.size() > 0 ? themeList.get(themePostion).getTypeid() : "")
                .addFileParams("pic[]", fileList);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Dismissed before parsing so a parse failure does not leave the dialog open.
                dialog.dismiss();
                String data = StringUtil.decode(s);
                LogUtil.e(TAG, "onResponse:postPicMessage-> " + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String status = jsonObject.getString("status");
                    String reason = jsonObject.getString("reason");
                    String tid = jsonObject.optString("tid");
                    // Same success handling as postMessage: open the new post, finish, then toast
                    // the reason.
                    if (status.equals("1")) {
                        if (groupid.equals("8")) {
                            reason = reason + ",待审核";
                        }
                        Intent intent = new Intent(PostMessageActivity.this, PostActivity.class);
                        intent.putExtra("tid",tid);
                        intent.putExtra("username",UserInfo.getInstance().getUsername());
                        intent.putExtra("authorid",UserInfo.getInstance().getUid());
                        startActivity(intent);
                        finish();
                    }
                    ToastUtil.showToast(PostMessageActivity.this, reason);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // On error the dialog is dismissed and the message is only logged.
                LogUtil.e(TAG, "onError:postPicMessage-> " + e.getMessage());
                dialog.dismiss();
            }
        });

    }

    /**
     * Checks section, title and content in that order; only the first missing one gets a toast.
     * TextUtils.isEmpty tests length only, so whitespace-only text passes.
     */
    private boolean isPost() {
        boolean isSucess = false;
        strTitle = editTitle.getText().toString();
        strContent = editContent.getText().toString();
        if (TextUtils.isEmpty(fid)) {
            ToastUtil.showToast(this, "请选择版块");
        } else if (TextUtils.isEmpty(strTitle)) {
            ToastUtil.showToast(this, "请填写标题");
        } else if (TextUtils.isEmpty(strContent)) {
            ToastUtil.showToast(this, "请填写内容");
        } else {
            isSucess = true;
        }
        return isSucess;
    }

    // 照相入场动画
    private void startEnterAnim() {
        // The sheet is made visible first, then animBox slides up from one parent height below to
        // its place over 500 ms.
        iconGroup.setVisibility(View.VISIBLE);
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0.0f);
        animation.setDuration(500);
        animBox.startAnimation(animation);
    }

    // 照相出场动画
    private void startExitAnim() {
        // Slides animBox from its place to one parent height below over 500 ms.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1);
        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The sheet is hidden only when the slide ends, so it stays visible while it
                // moves.
                iconGroup.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animBox.startAnimation(animation);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each finger-down, KeyBordUtil decides whether the touch falls outside the focused
        // view; if the keyboard is then hidden, both cursors are hidden too. The event always goes
        // on to super, so normal touch handling continues.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (KeyBordUtil.isShouldHideInput(v, ev)) {
                if(KeyBordUtil.hideInputMethod(this, v)){
                    editTitle.setCursorVisible(false);
                    editContent.setCursorVisible(false);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending requests tagged with this activity by requestNetData, postMessage
        // and postPicMessage.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the EditText handle the touch as usual after the emoji panel is
        // hidden.
        if(v instanceof EditText){
            mHelper.hideFaceView();
            ((EditText)v).setCursorVisible(true);
        }
        return false;
    }
}
