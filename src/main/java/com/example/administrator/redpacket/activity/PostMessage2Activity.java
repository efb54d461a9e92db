/*
 * Runs a post-composing screen: a title plus a stack of blocks, each holding one text box and a
 * grid of up to nine images, sent to the forum server as one thread. On create it builds the
 * views, wires the clicks, adds the first block and fetches the section list that fills the
 * section popup; picking a section sets fid and the theme strip. Images come from the TakePhoto
 * album picker or a system camera intent behind a permission request, and are appended to the
 * block at currentImagePostion. Posting runs isPost, which turns the blocks into HTML with
 * numbered image placeholders, then postMessage, which uploads every image file in that same
 * order. The lists imageList, adapterList, editTextList and imageViewList hold one entry per block
 * at the same index, and each adapter's position field is renumbered after a delete to keep them
 * aligned.
 */
package com.example.administrator.redpacket.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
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
import com.example.administrator.redpacket.util.ProviderUtils;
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
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends TakePhotoActivity so the library's takeSuccess, takeFail and takeCancel callbacks
 * deliver album picks here; it is also the click listener for the toolbar and picker buttons and
 * the touch listener for every EditText, so the emoji panel follows whichever field is touched.
 */
public class PostMessage2Activity extends TakePhotoActivity implements View.OnClickListener, View.OnTouchListener {

    private String TAG = "PostMessage2Activity";
    private RelativeLayout llGroup;
    private RecyclerView recyclerView;
    private TextView tvBack;
    private TextView tvPost;
    private RelativeLayout iconGroup;
    private LinearLayout animBox;
    private TextView tvAlbum;
    private TextView tvCamera;
    private TextView tvCancel;
    /**
     * Rebuilt by initProperty before each album pick, using a file Uri up to API 23 and a
     * FileProvider Uri above it.
     */
    private Uri imageUri;//原始文件Uri
    private String strTitle;
    private String strContent;
    private EditText editTitle;
    private PopupWindow popupWindow;
    private View view;
    /**
     * Section id chosen in the popup; stays null until a choice is made, and isPost refuses to
     * post while it is empty.
     */
    private String fid;
    private LinearLayout chooseSection;
    private EmojiHelper mHelper;
    RecyclerView rvTheme;
    /**
     * Thread classes of the chosen section; exactly one is marked checked, and themePostion holds
     * its index.
     */
    List<PostSectionInfo.ThreadClass> themeList ;
    private ImageView mIvEmoji;
    private TakePhoto takePhoto;
    /**
     * Maximum images per block; an album pick asks only for what remains, e.g. 9 - 4 existing = 5.
     */
    private int limit = 9;
    int themePostion =0;
    /**
     * One list of image file paths per block, in screen order; index i here matches index i in
     * adapterList, editTextList and imageViewList.
     */
    List<List<String>> imageList = new ArrayList<>();
    /**
     * Block that the next picked or captured images go into; set when the user taps a block's add
     * cell or long-presses one of its images.
     */
    int currentImagePostion = 0;
    List<PostImgRecyclerAdapter> adapterList = new ArrayList<>();
    ScrollView svEditContent;
    LinearLayout lLEditContent;
    private TextView tvTitle;
    List<EditText> editTextList =new ArrayList<>();
    /**
     * Delete icons of the blocks; hidden when only one block remains, so the last block cannot be
     * removed.
     */
    List<ImageView> imageViewList =new ArrayList<>();
    TextView tvAddEdit;
    /**
     * Time of the last accepted block delete, used to ignore taps that come within 800 ms of it.
     */
    long lastTime;

    /**
     * Marks the camera intent so onActivityResult can tell its result from the ones
     * TakePhotoActivity handles.
     */
    private int CAMERA_REQUEST_CODE = 3;
    private String SAVED_IMAGE_DIR_PATH = Environment.getExternalStorageDirectory().getPath() + "/haocai/";
    /**
     * Output path given to the camera app; onActivityResult reads it back, so it must hold between
     * openCamera and the result.
     */
    private String cameraPath;

    /**
     * Order matters: views must be found before listeners attach, init needs takePhoto and the
     * content layout before the first block is added, and the network request comes last because
     * it fills the popup asynchronously; until it answers, tapping the section chooser does
     * nothing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_message2);
        initView();
        initEvent();
        init();
        requestNetData();
    }
    private void initView() {
        llGroup =  findViewById(R.id.ll_group);
        recyclerView =  findViewById(R.id.icon_recycler_view);
        tvBack =  findViewById(R.id.tv_back);
        tvPost =  findViewById(R.id.tv_post);
        iconGroup =  findViewById(R.id.photo_icon_group);
        animBox =  findViewById(R.id.camera_anim_box);
        tvAlbum =  findViewById(R.id.tv_album);
        tvCamera =  findViewById(R.id.tv_camera);
        tvCancel =  findViewById(R.id.cancel_camera);
        editTitle =  findViewById(R.id.edit_title);
        chooseSection =  findViewById(R.id.choose_section);
        mIvEmoji = (ImageView)findViewById(R.id.btn_face);
        RelativeLayout rlContent = (RelativeLayout) findViewById(R.id.rl_face_choose);
        ViewPager vpContains = (ViewPager) findViewById(R.id.vp_contains);
        LinearLayout llIndicator = (LinearLayout) findViewById(R.id.ll_indicator);
        // The emoji helper starts out targeting the title; onTouch retargets it to whichever
        // EditText is touched next.
        mHelper = new EmojiHelper(rlContent,mIvEmoji,editTitle,vpContains,llIndicator);
        editTitle.setOnTouchListener(this);
        lLEditContent = findViewById(R.id.ll_edit_contet);
        rvTheme = findViewById(R.id.rv_theme);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Themes of the chosen section are shown as a single horizontal strip.
        layoutManager.setOrientation( LinearLayoutManager.HORIZONTAL);
        rvTheme.setLayoutManager(layoutManager);
        tvAddEdit = findViewById(R.id.tvAddEdit);
        svEditContent = findViewById(R.id.sv_edit_content);

    }
    private void initEvent() {
        iconGroup.setOnClickListener(this);
        tvAlbum.setOnClickListener(this);
        tvCamera.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        tvPost.setOnClickListener(this);
        chooseSection.setOnClickListener(this);
        editTitle.setOnTouchListener(this);
        tvAddEdit.setOnClickListener(this);
    }
    /**
     * Prepares a timestamped jpg under the external temp directory, creating the directory if
     * needed, then reapplies compression and picker options to takePhoto; it is called before each
     * album pick, so takePhoto must already be set by init.
     */
    private void initProperty() {
        // 创建File对象，用于存储拍照后的图片
        File outputImage = new File(Environment.getExternalStorageDirectory().getPath(), "/temp/"+System.currentTimeMillis()+".jpg");
        File outputImageFile =new File(Environment.getExternalStorageDirectory().getPath(),"/temp/");
        if (!outputImageFile.exists()){
            outputImageFile.mkdirs();
        }
        if (Build.VERSION.SDK_INT <= 23) {
            imageUri = Uri.fromFile(outputImage);
        } else {
            imageUri = FileProvider.getUriForFile(this, ProviderUtils.getFileProviderName(this), outputImage);
        }
        configCompress();
        configTakePhotoOption();
    }
    private void configTakePhotoOption() {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        // Uses the library's own multi-select gallery; setCorrectImage asks it to fix image
        // rotation.
        builder.setWithOwnGallery(true);//使用集成的
        builder.setCorrectImage(true);
        takePhoto.setTakePhotoOptions(builder.create());
    }
    /**
     * 设置压缩参数
     */
    private void configCompress() {
        // Images are compressed to at most 100 KB and at most 800 px on the long side.
        int maxSize = 100 * 1024;
        int width = 800;
        int height = 800;
        CompressConfig config;
        CompressConfig.Builder builder = new CompressConfig.Builder().setMaxSize(maxSize);

        // Keeps the larger of the two sizes so setMaxPixel gets the longest edge; with both at 800
        // the value stays 800.
        if (width < height) {
            width = height;
        }
        // enableReserveRaw(false) keeps only the compressed copy, which is the path takeSuccess
        // reads through getCompressPath.
        config = builder.setMaxPixel(width).enableReserveRaw(false).create();

        takePhoto.onEnableCompress(config, true);
    }
    /**
     * Tints the top bar and status bar with the app's main color, caches the TakePhoto instance
     * that initProperty needs, and takes the chooser's first child as the label later set to the
     * chosen section name, then adds the first block.
     */
    private void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        takePhoto = getTakePhoto();
        tvTitle = (TextView) chooseSection.getChildAt(0);
        AddEditContent( );
    }
    /**
     * Inflates one block and registers it in the four parallel lists; its index is the list size
     * before adding, so the new block is always last and its adapter.position equals its list
     * index.
     */
    private void AddEditContent(){
        final View v = getLayoutInflater().inflate(R.layout.post_message_item,null);
        final RecyclerView recyclerView = v.findViewById(R.id.icon_recycler_view);
        // Images of a block are laid out six per row.
        GridLayoutManager manager = new GridLayoutManager(this, 6);
        recyclerView.setLayoutManager(manager);
        List<String> pathList = new ArrayList<>();
        int imagePostion = imageList.size();
        imageList.add(pathList);
        final ImageView ivDelete = v.findViewById(R.id.iv_delete);
        imageViewList.add(ivDelete);
        // Once there are two or more blocks every delete icon is shown; the first block, created
        // at index 0, starts with its icon hidden because it is then the only one.
        if (imageViewList.size()>1){
            for (int i = 0; i <imageViewList.size() ; i++) {
                imageViewList.get(i).setVisibility(View.VISIBLE);
            }
        }
        if (imagePostion == 0){
            ivDelete.setVisibility(View.GONE);
        }
        final PostImgRecyclerAdapter adapter = new PostImgRecyclerAdapter(this, pathList);
        adapter.position = imagePostion;
        adapter.setOnItemClickListener(new PostImgRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The add cell sits right after the last image, so a click at position equal to
                // the list size means add, e.g. with 3 images the add cell is position 3; the
                // block is recorded, the keyboard hidden and the picker slid in.
                if (position == imageList.get(adapter.position).size()) {
                    currentImagePostion = adapter.position;
                    KeyBordUtil.hideInputMethod(PostMessage2Activity.this, getCurrentFocus());
                    startEnterAnim();
                }
            }
        });
        adapter.setOnItemLongClickListener(new PostImgRecyclerAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                // Records the block first so the delete dialog removes from this block; a long
                // press on the add cell is ignored.
                currentImagePostion = adapter.position;

                if (position != imageList.get(adapter.position).size()) {
                    showPromptDialog(position);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        adapterList.add(adapter);
        lLEditContent.addView(v);
        final EditText editContent = v.findViewById(R.id.edit_content);
        editTextList.add(editContent);
        lLEditContent.invalidate();
        editContent.setOnTouchListener(this);
        // Posted so the scroll runs after layout has measured the new block; scrolling at once
        // would use the old height and stop short of it.
        svEditContent.post(new Runnable() {
            public void run() {
                svEditContent.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                // Taps within 800 ms of the last delete are dropped, so a double tap cannot remove
                // two blocks.
                if (System.currentTimeMillis()-lastTime>=800) {
                    lastTime =  System.currentTimeMillis();
                    lLEditContent.removeView(v);
                    imageViewList.remove(ivDelete);
                    // adapter.position is an int, so this removes by index, while the other lists
                    // remove by object; the renumbering loop below then sets each adapter's
                    // position to its new index, e.g. after deleting block 1 of 3 the old block 2
                    // becomes 1.
                    imageList.remove(adapter.position);
                    adapterList.remove(adapter);
                    editTextList.remove(editContent);
                    if (imageViewList.size() == 1){
                        imageViewList.get(0).setVisibility(View.GONE);
                    }
                    for (int i = 0; i <adapterList.size() ; i++) {
                        adapterList.get(i).position = i;
                    }
                }
            }
        });
    }
    /**
     * Shows a non-cancelable confirm dialog; confirming removes the image at position from block
     * currentImagePostion, which the long press set just before, and refreshes only that block's
     * grid.
     */
    private void showPromptDialog(final int position) {
        View view = LayoutInflater.from(PostMessage2Activity.this).inflate(R.layout.dialog2_layout, llGroup, false);
        TextView dialogDbtn = (TextView) view.findViewById(R.id.dialog_btn_que);
        TextView dialogXbtn = (TextView) view.findViewById(R.id.dialog_btn_quxiao);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(view).setCancelable(false)
                .create();
        dialogDbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                imageList.get(currentImagePostion).remove(position);
                adapterList.get(currentImagePostion).notifyDataSetChanged();
            }
        });
        dialogXbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Builds the section popup once from the server data; it is shown later from the section
     * chooser click.
     */
    private void showPopWindow(final List<PostSectionInfo.DataBean> data) {
        view = LayoutInflater.from(this).inflate(R.layout.post_message_pop_window, llGroup, false);
        popupWindow = new PopupWindow(view);
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        RecyclerView pRecyclerView = view.findViewById(R.id.pop_recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        pRecyclerView.setLayoutManager(manager);
        PostSectionRecyclerAdapter adapter = new PostSectionRecyclerAdapter(this, data);
        adapter.setOnItemClickListener(new PostSectionRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int firstPosition, int lastPosition) {
                LogUtil.e(TAG, "onItemClick: firstPosition->" + firstPosition + " lastPosition->" + lastPosition);
                popupWindow.dismiss();
                fid = data.get(firstPosition).getNames().get(lastPosition).getFid();
                String name = data.get(firstPosition).getNames().get(lastPosition).getName();
                tvTitle.setText(name);
                themeList = data.get(firstPosition).getNames().get(lastPosition).getThreadclass();
                // Pre-checks the first theme and resets themePostion to 0 so the index always
                // points at the checked item, including when the section changes.
                if (themeList!= null&&themeList.size()>0){
                    themeList.get(0).setCheck(true);
                }
                themePostion = 0;
                PostThemeRecycleAdapter postThemeRecycleAdapter = new PostThemeRecycleAdapter(R.layout.post_theme_item, themeList);
                rvTheme.setAdapter(postThemeRecycleAdapter);
                postThemeRecycleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Unchecks the old theme before checking the new one, so only one item is
                        // ever marked.
                        themeList.get(themePostion).setCheck(false);
                        themePostion = position;
                        themeList.get(themePostion).setCheck(true);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
        pRecyclerView.setAdapter(adapter);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so outside touches and the back key dismiss the popup on
        // older platforms, which needed one for that.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
    }
    /**
     * Requests the section list; the body passes through StringUtil.decode before Gson parses it,
     * and the popup is created only when data is non-null; on error a toast is shown and the popup
     * stays null.
     */
    private void requestNetData() {
        OkGo.<String>post("https://app.forum.example/plugin.php?id=api:circle")
                .tag(this).params("bankuai", "3")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String json =  StringUtil.decode(s);
                        LogUtil.e(TAG, "onResponse: " + json);
                        Gson gson = new Gson();
                        PostSectionInfo postSectionInfo = gson.fromJson(json, PostSectionInfo.class);
                        final List<PostSectionInfo.DataBean> data = postSectionInfo.getData();
                        if (data != null) {
                            showPopWindow(data);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(PostMessage2Activity.this);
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

    /**
     * Appends each compressed path to the current block, then refreshes that block's grid once
     * after the loop.
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        ArrayList<TImage> images = result.getImages();
        LogUtil.e(TAG, "takeSuccess:images.size(): "+images.size());
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                LogUtil.e(TAG, "takeSuccess:path-> "+images.get(i).getCompressPath());
                imageList.get(currentImagePostion).add(images.get(i).getCompressPath());
            }
            adapterList.get(currentImagePostion).notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_album:
                startExitAnim();
                // The exit animation runs either way; below the limit the picker is reprepared and
                // asked for only the remaining count.
                if (imageList.get(currentImagePostion).size()<limit) {
                    initProperty();
                    takePhoto.onPickMultiple(limit - imageList.get(currentImagePostion).size());
                }else {
                    ToastUtil.showToast(this,"图片已达上限");
                }
                break;
            case R.id.cancel_camera:
                startExitAnim();
                break;
            case R.id.tv_post:
                if (isPost()) {
                    postMessage();
                }
                break;
            case R.id.choose_section:
                if (popupWindow != null) {
                    // Offsets the popup by half the difference between 50 dp and the chooser's
                    // height, e.g. 150 px and 100 px give y = 25.
                    int y =  ( DeviceUtils.dip2px(50)- v.getHeight())/2;
                    popupWindow.showAsDropDown(v,0,y);
                }
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_camera:
                startExitAnim();
                if (imageList.get(currentImagePostion).size()<limit) {
                    // Requests storage and camera permissions with code 101; the listener opens
                    // the camera once they are granted.
                    AndPermission.with(this).requestCode(101).permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).send();
                }else {
                    ToastUtil.showToast(PostMessage2Activity.this,"图片已达上限");
                }
                break;
            case R.id.tvAddEdit:
                AddEditContent( );
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the system result to AndPermission, which calls listener with the granted or
        // denied list.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    private PermissionListener listener = new PermissionListener() {

        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            if (requestCode == 101) {
                LogUtil.e(TAG, "PermissionListener: 相机");
                openCamera();
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限被永久拒绝时弹出去设置的提示框
            if (AndPermission.hasAlwaysDeniedPermission(PostMessage2Activity.this, deniedPermissions)) {
                if (requestCode == 101) {
                    AndPermission.defaultSettingDialog(PostMessage2Activity.this, 101).show();
                }
            }
        }
    };
    /**
     * Works only when external storage is mounted: it makes a timestamped png path in the
     * saved-image directory, creates that directory, and passes the Uri (file or FileProvider, by
     * the same API 23 rule) as EXTRA_OUTPUT so the camera writes the full image there.
     */
    private void openCamera() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cameraPath = SAVED_IMAGE_DIR_PATH + System.currentTimeMillis() + ".png";
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri;
            String out_file_path = SAVED_IMAGE_DIR_PATH;
            File dir = new File(out_file_path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(cameraPath);
            if (Build.VERSION.SDK_INT <= 23) {
                uri = Uri.fromFile(file);
            } else {
                uri = FileProvider.getUriForFile(PostMessage2Activity.this, ProviderUtils.getFileProviderName(this), file);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, CAMERA_REQUEST_CODE);
        } else {
            Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * super runs first so TakePhotoActivity still gets its own picker results; the camera result
     * is handled only for CAMERA_REQUEST_CODE with RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == CAMERA_REQUEST_CODE) {
                LogUtil.e(TAG, "onActivityResult: 从相机返回");
                LogUtil.e(TAG, "cameraPath=" + cameraPath);
                File file = new File(cameraPath);
                // A media-scan broadcast makes the new photo visible to gallery apps; the path is
                // then added to the current block as is, without the album compression settings.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                sendBroadcast(intent);
                imageList.get(currentImagePostion).add(cameraPath);
                adapterList.get(currentImagePostion).notifyDataSetChanged();
            }
        }else {
            LogUtil.e(TAG, "NOTRESULT_OK: ");
        }
    }



    /**
     * Flattens image paths block by block and image by image; this is the same order in which
     * isPost numbers its placeholders, so placeholder n refers to the nth file sent under pic[].
     */
    private void postMessage() {
        LogUtil.e("postMessage=" + strContent);
        List<File> fileList = new ArrayList<>();

        for (int i = 0; i <imageList.size() ; i++) {
            for (int j = 0; j <imageList.get(i).size() ; j++) {
                File file = new File(imageList.get(i).get(j));
                fileList.add(file);
            }
        }
        // typeid stays empty when the chosen section has no thread classes.
        String typeID = "";
        if (themeList != null&& themeList.size()>0) {
            typeID = themeList.get(themePostion).getTypeid();
        }
        OkGo.<String>post("https://app.forum.example/plugin.php")
                .tag(this)
                .isMultipart(true)
                .params("id", "api:post_thread")
                .params("act", "add")
                .params("fid", fid)
                .params("message", strContent)
                .params("typeid", typeID)
                .params("subject", strTitle)
                .addFileParams("pic[]", fileList)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String json =  StringUtil.decode(s);
                        LogUtil.e(TAG, "onResponse:postMessage-> " + json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String error = jsonObject.getString("error");
                            String errmsg = jsonObject.getString("errmsg");
                            // error "0" means success: the new thread is opened by its tid and
                            // this screen closes; errmsg is shown as a toast either way, and a
                            // missing key raises JSONException, which shows the generic error
                            // toast.
                            if (error.equals("0")){
                                String tid = jsonObject.getString("tid");
                                Intent intent = new Intent(PostMessage2Activity.this, PostActivity.class);
                                intent.putExtra("tid", tid);
                                intent.putExtra("username", UserInfo.getInstance().getUsername());
                                intent.putExtra("authorid", UserInfo.getInstance().getUid());
                                startActivity(intent);
                                finish();
                            }
                            ToastUtil.showToast(PostMessage2Activity.this, errmsg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showErrorToast(PostMessage2Activity.this);
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtil.e(TAG, "onError:postMessage-> " + e.getMessage());
                        ToastUtil.showErrorToast(PostMessage2Activity.this);
                    }
                });
    }

    /**
     * Posts to a different endpoint with the user's name, uid and group, behind a non-cancelable
     * loading dialog that both callbacks dismiss.
     */
    private void postPicMessage() {
        View view = LayoutInflater.from(PostMessage2Activity.this).inflate(R.layout.dialog_layout, llGroup, false);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(view).setCancelable(false)
                .create();

        dialog.show();
        List<File> fileList = new ArrayList<>();
        LogUtil.e(TAG, "postPicMessage:fileList.size()-> "+fileList.size());
        final String groupid = UserInfo.getInstance().getGroupid();
        OkGo.<String>post("https://app.forum.example/plugin.php?id=api:post")
                .tag(this)
                .isMultipart(true)
                .params("fid", fid)
                .params("username", UserInfo.getInstance().getUsername())
                .params("uid", UserInfo.getInstance().getUid())
                .params("content", strContent)
                .params("title", strTitle)
                .params("groupid", groupid)
                .addFileParams("pic[]", fileList)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        dialog.dismiss();
                        String json = StringUtil.decode(s);
                        LogUtil.e(TAG, "onResponse:postPicMessage-> " + json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String status = jsonObject.getString("status");
                            String reason = jsonObject.getString("reason");
                            String tid = jsonObject.getString("tid");
                            // status "1" means success; for group "8" a suffix is added to the
                            // reason before the toast, and the new thread is opened by its tid.
                            if (status.equals("1")) {
                                if (groupid.equals("8")) {
                                    reason += ",待审核";
                                }
                                Intent intent = new Intent(PostMessage2Activity.this, PostActivity.class);
                                intent.putExtra("tid", tid);
                                intent.putExtra("username", UserInfo.getInstance().getUsername());
                                intent.putExtra("authorid", UserInfo.getInstance().getUid());
                                startActivity(intent);
                                finish();
                            }
                            ToastUtil.showToast(PostMessage2Activity.this, reason);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtil.e(TAG, "onError:postPicMessage-> " + e.getMessage());
                        dialog.dismiss();
                    }
                });
    }
    /**
     * Rebuilds strTitle and strContent from the screen, then checks section, title and content in
     * that order, stopping at the first empty one with a toast.
     */
    private boolean isPost() {
        strTitle = editTitle.getText().toString();
        StringBuilder builder = new StringBuilder();

        int postion = 0;
        // Each non-empty text becomes a paragraph, followed by one numbered img tag per image with
        // a counter running across blocks, e.g. text "hi" with 2 images and then an empty block
        // with 1 image gives <p>hi</p>, then img src 0, 1 and 2, each followed by a br; images
        // alone therefore count as content.
        for (int i = 0; i <editTextList.size() ; i++) {
            EditText editText = editTextList.get(i);
            String content = editText.getText().toString();
            if ( !TextUtils.isEmpty(content)){
                builder.append("<p>");
                builder.append(content);
                builder.append("</p>");
            }
            for (int j = 0; j <imageList.get(i).size() ; j++) {
                builder.append("<img src=\"");
                builder.append(postion++);
                builder.append("\"/>");
                builder.append("<br/>");
            }
        }
        strContent= builder.toString();
        if (TextUtils.isEmpty(fid)){
            ToastUtil.showToast(this, "请选择版块");
            return false;
        }
        else if (TextUtils.isEmpty(strTitle)) {
            ToastUtil.showToast(this, "请填写标题");
            return false;
        }
        else if (TextUtils.isEmpty(strContent)) {
            ToastUtil.showToast(this, "请填写内容");
            return false;
        } else {
            return true;
        }
    }
    /**
     * Makes the picker group visible first so the box can be seen sliding up from one of its own
     * heights below into place over 500 ms.
     */
    private void startEnterAnim() {
        iconGroup.setVisibility(View.VISIBLE);
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f);
        translateAnimation.setDuration(500);
        animBox.startAnimation(translateAnimation);
    }

    /**
     * Slides the box down by its own height and hides the group only when the animation ends;
     * hiding first would cut the animation off.
     */
    private void startExitAnim() {
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f);
        translateAnimation.setDuration(500);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                iconGroup.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animBox.startAnimation(translateAnimation);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Cancels every request tagged with this activity so their callbacks do not run against a
     * destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Hides the emoji panel, shows the cursor and points the emoji helper at the touched field;
     * returning false lets the EditText still take focus and open the keyboard.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v instanceof EditText) {
            mHelper.hideFaceView();
            ((EditText) v).setCursorVisible(true);// 再次点击显示光标
            mHelper.setEditText((EditText) v);
        }
        return false;
    }

}
