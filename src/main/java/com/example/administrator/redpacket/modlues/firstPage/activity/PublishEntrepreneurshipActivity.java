/*
 * Lets the user publish a new entrepreneurship listing or, when the screen is started with an "id"
 * extra, edit an existing one. onCreate wires the views, reads that id into bid and sets up the
 * image grid and year range. loadData then fetches the category lists, the province list with the
 * first province's cities, and, in edit mode, the stored record that pre-fills every field. Each
 * wheel dialog writes a pending choice into a temp field, and its OK button copies that into a
 * label. submitData or update later maps each label back to a server id through its index in the
 * matching name list. Images come from the TakePhoto multi-picker or a camera intent, collect in
 * pathList, show in the grid, and are uploaded as pic[n] files.
 */
package com.example.administrator.redpacket.modlues.firstPage.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.adapter.PostImgRecyclerAdapter;
import com.example.administrator.redpacket.modlues.chat.bean.City;
import com.example.administrator.redpacket.modlues.chat.bean.GetCity;
import com.example.administrator.redpacket.modlues.firstPage.been.GetEntrepreneurship;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.ProviderUtils;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.WheelView;
import com.google.gson.Gson;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extending TakePhotoActivity is what routes album picks into takeSuccess, takeFail and takeCancel
 * below. The activity is also the single click listener for every view registered in findViews and
 * initEvent, all handled in one switch.
 */
public class PublishEntrepreneurshipActivity extends TakePhotoActivity implements View.OnClickListener {

    /**
     * animBox is the panel that startEnterAnim and startExitAnim slide. iconGroup is the container
     * around it, made visible on enter and hidden once the exit slide ends.
     */
    private LinearLayout animBox;
    private RelativeLayout iconGroup;

    /**
     * This is the same list instance passed to the adapter on the next line, so adding or removing
     * entries and then calling notifyDataSetChanged is all it takes to refresh the grid. Entries
     * are local file paths from the picker or camera, or, in edit mode, server URLs beginning with
     * "http"; update and the delete dialog tell the two apart by that prefix.
     */
    final List<String> pathList = new ArrayList<>();
    final PostImgRecyclerAdapter adapter = new PostImgRecyclerAdapter(this, pathList);
    /**
     * The image cap shared by the album and camera branches of onClick.
     */
    private int limit = 8;
    TextView tvTrade;
    TextView tvFund;
    TextView tvCrownd;
    TextView tvYear;
    TextView tvAddress;
    TextView tvAddress1;
    private String TAG = "tag";
    TextView tvCancel;
    TextView tvCamera;
    TextView tvAlbum;
    EditText etWeb;
    EditText etHotLine;
    EditText etTitle;
    EditText etContent;

    /******************************拍照************************************/
    private TakePhoto takePhoto;
    /**
     * onActivityResult compares against this value to recognise the camera intent started by
     * openCamera.
     */
    private int CAMERA_REQUEST_CODE = 3;
    /**
     * Computed once when the activity is constructed. openCamera writes photos into this folder
     * under external storage and creates it on demand.
     */
    private String SAVED_IMAGE_DIR_PATH = Environment.getExternalStorageDirectory().getPath() + "/haocai/";
    /**
     * Set by initProperty to either a content Uri from the FileProvider or a plain file Uri for a
     * timestamped temp jpg.
     */
    private Uri imageUri;
    /**
     * Path of the photo the camera is writing. It is set before the capture intent starts and read
     * back in onActivityResult, because the photo lands at this path rather than coming back in
     * the result Intent.
     */
    private String cameraPath;

    /*****************************************************************/
    List<City> proviceList = new ArrayList<>();
    /**
     * City objects for the address dialog's current province, kept index-parallel with the names
     * in zoneList1; proviceList above is parallel with zoneList in the same way.
     */
    List<City> cityList = new ArrayList<>();
    /**
     * Same pair for the second (area) selection, kept parallel with zoneList2 and zoneList3.
     */
    List<City> proviceList1 = new ArrayList<>();
    List<City> cityList1 = new ArrayList<>();
    /**
     * Sent as addr_province and addr_city. loadData defaults them to the first province and its
     * first city, and the address dialog's OK button replaces them.
     */
    String provinceID;
    String cityID;
    /**
     * Sent as area_province and area_city, with the same defaulting as the address ids but driven
     * by the area dialog.
     */
    String provinceID1;
    String cityID1;
    /**
     * Record id taken from the launching Intent. Empty means publish mode, anything else means
     * edit mode. init() overwrites the "" with getStringExtra, which can return null, and
     * TextUtils.isEmpty treats null and "" alike.
     */
    String bid = "";


    /**
     * Snapshot of the first province's cities, filled once by the address-side city request in
     * loadData. Each time either zone dialog opens it restores its working city lists from this
     * pair.
     */
    List<String> initcityStrList = new ArrayList<>();
    List<City> initcityList = new ArrayList<>();

  /**
   * Set true once the user confirms the address dialog (init) or the area dialog (init1). update()
   * reads these flags to decide between the dialog's ids and the ids loaded from the stored
   * record.
   */
  boolean init =false;
    boolean init1 =false;

    /**
     * Ids read from the stored record in edit mode. update() falls back to them for any zone the
     * user never confirmed.
     */
    String initProvinceID;
    String initCityID;
    String initProvinceID1;
    String initCityID1;
    @Override
    public void onClick(View v) {
        // Dispatches on view id. Every tappable view in findViews and initEvent routes here.
        switch (v.getId()) {
            case R.id.m_back:
                finish();
                break;
            case R.id.tv_submit:
                // An empty bid selects the publish request; otherwise the edit request is sent for
                // that record.
                if (TextUtils.isEmpty(bid)){
                    submitData();
                }else {
                    update();
                }
                break;
            case R.id.tv_album:
                // The photo-source panel slides away first in both branches, including when the
                // cap is already reached.
                startExitAnim();
                if (pathList.size() < limit) {
                    // Compression and picker options are set up again before every album pick, so
                    // takePhoto must already exist, which init() ensures.
                    initProperty();
                    // Asks only for the free slots. For example, with limit 8 and 6 images
                    // present, at most 2 can be picked.
                    takePhoto.onPickMultiple(limit - pathList.size());
                } else {
                    ToastUtil.showToast(this, "图片已达上限");
                }

                break;
            case R.id.cancel_camera:
                startExitAnim();
                break;
            case R.id.ll_year:
                showYearDialog(this);
                break;
            case R.id.tv_camera:
                startExitAnim();
                if (pathList.size() < limit) {
                    // The camera opens only after the permission result comes back.
                    // onRequestPermissionsResult forwards it to listener, which calls openCamera
                    // when the request code is 101, so the 101 here must match the one checked
                    // there.
                    AndPermission.with(this)
                            .requestCode(101)
                            .permission(
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA)
                            .send();

                } else {
                    ToastUtil.showToast(this, "图片已达上限");

                }

                break;
            case R.id.ll_address:
                showZoneDialog(this);
                break;
            case R.id.ll_address1:
                showZone1Dialog(this);
                break;
            case R.id.ll_trade:
                showTradeDialog(this);
                break;
            case R.id.ll_fund:
                showFundDialog(this);
                break;
            case R.id.ll_crownd:
                showCrowdDialog(this);
                break;
        }
    }

    /**
     * Checks run in a fixed order: address ids, then area ids, then each text field, then the
     * image count. The first empty one shows its toast and stops; only when every check passes is
     * the request built.
     */
    private void submitData() {
        if (!TextUtils.isEmpty(provinceID)&&!TextUtils.isEmpty(cityID)){
            if (!TextUtils.isEmpty(provinceID1)&&!TextUtils.isEmpty(cityID1)){
                if (TextUtils.isEmpty(tvTrade.getText().toString())){
                    ToastUtil.showToast(this,"所属行业不能为空");
                }else if (TextUtils.isEmpty(tvFund.getText().toString())){
                    ToastUtil.showToast(this,"启动资金不能为空");
                }else if (TextUtils.isEmpty(tvCrownd.getText().toString())){
                    ToastUtil.showToast(this,"适合人群不能为空");
                }else if (TextUtils.isEmpty(tvYear.getText().toString())){
                    ToastUtil.showToast(this,"启动时间不能为空");
                }else if (TextUtils.isEmpty(etWeb.getText().toString())){
                    ToastUtil.showToast(this,"官网不能空");
                }else if (TextUtils.isEmpty(etHotLine.getText().toString())){
                    ToastUtil.showToast(this,"客服电话不能空");
                }else if (TextUtils.isEmpty(etTitle.getText().toString())){
                    ToastUtil.showToast(this,"标题不能为空");
                }else if (TextUtils.isEmpty(etContent.getText().toString())){
                    ToastUtil.showToast(this,"内容不能为空");
                }else if (pathList.size()==0){
                    ToastUtil.showToast(this,"图片不能为空");
                }else {
                    // The progress dialog stays up for the whole upload. Each callback path
                    // dismisses it, except that an exception thrown before execute would leave it
                    // showing.
                    final SpotsDialog dialog  = SpotsUtils.getSpotsDialog(this);
                    dialog.show();
                    // act "publish" creates a new record. The trade, fund and crowd ids are found
                    // by the label's position in its name list. For example, with tradeList [A, B,
                    // C] and the label reading "B", index 1 selects trade.get(1).getId(). This
                    // works because loadData fills each name list in the same order as its bean
                    // list, so a label must match a name list entry exactly.
                    PostRequest request = OkGo.post("https://api.example/plugin.php")
                            .tag(this)
                            .params("id", "api:business")
                            .params("act", "publish")
                            .params("addr_province",provinceID)
                            .params("addr_city",cityID)
                            .params("area_province",provinceID1)
                            .params("area_city",cityID1)
                            .params("trade",trade.get(tradeList.indexOf(tvTrade.getText().toString())).getId())
                            .params("fund",fund.get(FundList.indexOf(tvFund.getText().toString())).getId())
                            .params("crowd",crowd.get(crowdList.indexOf(tvCrownd.getText().toString())).getId())
                            .params("found_time",tvYear.getText().toString())
                            .params("website",etWeb.getText().toString())
                            .params("tel",etHotLine.getText().toString())
                            .params("title",etTitle.getText().toString())
                            .params("content",etContent.getText().toString());
                            // Every path is attached as a multipart file field, numbered pic[0],
                            // pic[1] and so on in grid order.
                            for (int i = 0;i<pathList.size();i++){
                                request.params("pic["+i+"]",new File(pathList.get(i)));
                            }
                          StringCallback callback = new StringCallback() {
                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    // On a network or HTTP failure the generic error toast is
                                    // shown and the progress dialog is closed, leaving the form as
                                    // it is.
                                    ToastUtil.showErrorToast(PublishEntrepreneurshipActivity.this);
                                    dialog.dismiss();
                                }

                                @Override
                                public void onSuccess(String s, Call call, Response response) {

                                    // The raw body goes through StringUtil.decode before it is
                                    // parsed as JSON with "error" and "errmsg" keys.
                                    String json = StringUtil.decode(s);
                                    LogUtil.i("tag","tag:"+json);
                                    LogUtil.i("tag","SUCCESS");
                                    dialog.dismiss();

                                    try {
                                        JSONObject jsonObject = new JSONObject(json);
                                        // getString throws if a key is missing. The catch below
                                        // only prints the stack trace, so a malformed reply shows
                                        // no toast and the screen stays open.
                                        String error = jsonObject.getString("error");
                                        String errmsg = jsonObject.getString("errmsg");
                                        ToastUtil.showToast(PublishEntrepreneurshipActivity.this,errmsg);
                                        // The server message is always toasted, but the screen
                                        // closes only when "error" is the string "0". Any other
                                        // value leaves the form open for another try.
                                        if (error.equals("0")){
                                            finish();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                        request.execute(callback);
                }
            }else {
                // The area pair is checked only after the address pair has passed.
                ToastUtil.showToast(this,"招商区域不能为空");
            }
        }else {
            ToastUtil.showToast(this,"所属地址不能为空");
        }
    }
    /**
     * Same validation and field mapping as submitData, but it sends act "edit" with bid and
     * dosubmit, and it uploads only images that are not yet on the server.
     */
    private void update() {
        // Until the user confirms a zone dialog, provinceID and cityID still hold loadData's
        // first-province defaults. Reverting to the record's ids keeps the stored address unless
        // the user actually picked a new one.
        if (!init){
            provinceID = initProvinceID;
            cityID = initCityID;
        }
        if (!init1){
            provinceID1 = initProvinceID1;
            cityID1 = initCityID1;
        }

        if (!TextUtils.isEmpty(provinceID)&&!TextUtils.isEmpty(cityID)){
            if (!TextUtils.isEmpty(provinceID1)&&!TextUtils.isEmpty(cityID1)){
                if (TextUtils.isEmpty(tvTrade.getText().toString())){
                    ToastUtil.showToast(this,"所属行业不能为空");
                }else if (TextUtils.isEmpty(tvFund.getText().toString())){
                    ToastUtil.showToast(this,"启动资金不能为空");
                }else if (TextUtils.isEmpty(tvCrownd.getText().toString())){
                    ToastUtil.showToast(this,"适合人群不能为空");
                }else if (TextUtils.isEmpty(tvYear.getText().toString())){
                    ToastUtil.showToast(this,"启动时间不能为空");
                }else if (TextUtils.isEmpty(etWeb.getText().toString())){
                    ToastUtil.showToast(this,"官网不能空");
                }else if (TextUtils.isEmpty(etHotLine.getText().toString())){
                    ToastUtil.showToast(this,"客服电话不能空");
                }else if (TextUtils.isEmpty(etTitle.getText().toString())){
                    ToastUtil.showToast(this,"标题不能为空");
                }else if (TextUtils.isEmpty(etContent.getText().toString())){
                    ToastUtil.showToast(this,"内容不能为空");
                }else if (pathList.size()==0){
                    ToastUtil.showToast(this,"图片不能为空");
                }else {
                    final SpotsDialog dialog  = SpotsUtils.getSpotsDialog(this);
                    dialog.show();
                    // The request carries bid so the server edits that record instead of creating
                    // one. The id mapping from trade, fund and crowd labels works as in
                    // submitData.
                    PostRequest request = OkGo.post("https://api.example/plugin.php")
                            .tag(this)
                            .params("id", "api:business")
                            .params("act", "edit")
                            .params("bid",bid)
                            .params("dosubmit","1")
                            .params("addr_province",provinceID)
                            .params("addr_city",cityID)
                            .params("area_province",provinceID1)
                            .params("area_city",cityID1)
                            .params("trade",trade.get(tradeList.indexOf(tvTrade.getText().toString())).getId())
                            .params("fund",fund.get(FundList.indexOf(tvFund.getText().toString())).getId())
                            .params("crowd",crowd.get(crowdList.indexOf(tvCrownd.getText().toString())).getId())
                            .params("found_time",tvYear.getText().toString())
                            .params("website",etWeb.getText().toString())
                            .params("tel",etHotLine.getText().toString())
                            .params("title",etTitle.getText().toString())
                            .params("content",etContent.getText().toString());
                                // j counts separately from i so the uploaded files stay numbered
                                // without gaps. For example, pathList [http…a, /sd/b, http…c,
                                // /sd/d] sends pic[0]=/sd/b and pic[1]=/sd/d. Entries starting
                                // with "http" are already on the server and are skipped.
                                int j = 0;
                            for (int i = 0;i<pathList.size();i++){

                                if (!pathList.get(i).startsWith("http")){
                                    request.params("pic["+j+"]",new File(pathList.get(i)));
                                    j++;
                                }
                            }
                    StringCallback callback = new StringCallback() {
                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            ToastUtil.showErrorToast(PublishEntrepreneurshipActivity.this);
                            dialog.dismiss();
                        }

                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            String json = StringUtil.decode(s);
                            LogUtil.i("tag","tag5"+json);
                            LogUtil.i("tag","SUCCESS");
                            dialog.dismiss();

                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                String error = jsonObject.getString("error");
                                String errmsg = jsonObject.getString("errmsg");
                                ToastUtil.showToast(PublishEntrepreneurshipActivity.this,errmsg);
                                if (error.equals("0")){
                                    finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    request.execute(callback);
                }
            }else {
                ToastUtil.showToast(this,"招商区域不能为空");
            }
        }else {
            ToastUtil.showToast(this,"所属地址不能为空");
        }
    }
    /**
     * The picker was dismissed without choosing; nothing changes apart from a log line.
     */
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

    /**
     * Runs after an album pick. Each returned image's compressed path is appended to pathList in
     * the order given, then the grid is refreshed once.
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        ArrayList<TImage> images = result.getImages();
        LogUtil.e("tag", "takeSuccess:images.size(): " + images.size());

        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                LogUtil.e("tag", "takeSuccess:path-> " + images.get(i).getCompressPath());
                // getCompressPath is used because configCompress turned compression on before the
                // picker opened.
                pathList.add(images.get(i).getCompressPath());
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Prepares a timestamped jpg target under /temp/ on external storage, creating the folder if
     * needed, then applies the compression and picker settings to takePhoto.
     */
    private void initProperty() {
        File file = new File(Environment.getExternalStorageDirectory().getPath(), "/temp/" + System.currentTimeMillis() + ".jpg");
        File d = new File(Environment.getExternalStorageDirectory().getPath(), "/temp/");
        if (!d.exists()) {
            d.mkdirs();
        }

        if (Build.VERSION.SDK_INT > 23) {
            //通过FileProvider创建一个content类型的Uri
            Uri imageUri = FileProvider.getUriForFile(this, ProviderUtils.getFileProviderName(this), file);
            this.imageUri = imageUri;
        } else {
            this.imageUri = Uri.fromFile(file);
        }
        configCompress();
        configTakePhotoOption();
    }

    /**
     * The picker uses the library's own gallery and turns on its image correction option.
     */
    private void configTakePhotoOption() {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setWithOwnGallery(true);
        builder.setCorrectImage(true);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    /**
     * The limits work out to 100 * 1024 = 102400 bytes and a longest side of 800 pixels, since the
     * larger of width and height (both 800) is taken. Retention of the raw file is switched off.
     */
    private void configCompress() {
        int maxsize = 100 * 1024;
        int width = 800;
        int height = 800;
        CompressConfig config = new CompressConfig.Builder().setMaxSize(maxsize).setMaxPixel(width >= height ? width : height).enableReserveRaw(false).create();
        takePhoto.onEnableCompress(config, true);
    }

    /**
     * Receives the outcome of the camera permission request made in onClick.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // Only request code 101 opens the camera, matching the code used when the permission
            // was requested.
            if (requestCode == 101) {
                LogUtil.e(TAG, "PermissionListener: 相机");
                openCamera();
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // When permissions are merely denied, nothing happens. Only a permanent denial brings
            // up the library's default settings dialog.
            if (AndPermission.hasAlwaysDeniedPermission(PublishEntrepreneurshipActivity.this, deniedPermissions)) {
                // 用默认的提示语。
                if (requestCode == 101) {
                    AndPermission.defaultSettingDialog(PublishEntrepreneurshipActivity.this, 101).show();
                }
            }
        }
    };

    /**
     * Forwards the system result to AndPermission, which calls listener's onSucceed or onFailed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 只需要调用AndPermission.onRequestPermissionsResult()，就会运行所需要的，其它的不需要操作！
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);

    }

    /**
     * Needs mounted external storage; otherwise a long toast asks for an SD card. The file name is
     * the current millisecond timestamp plus ".png", so repeated shots don't collide.
     */
    private void openCamera() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            cameraPath = SAVED_IMAGE_DIR_PATH + System.currentTimeMillis() + ".png";
            Intent intent = new Intent();
            intent.setAction("android.media.action.IMAGE_CAPTURE");
            String out_file_path = SAVED_IMAGE_DIR_PATH;
            File dir = new File(out_file_path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(cameraPath);
            Uri uri;
            // Version split mirrors initProperty: plain file Uri up to SDK 23, FileProvider
            // content Uri from 24 on.
            if (Build.VERSION.SDK_INT <= 23) {
                uri = Uri.fromFile(file);
            } else {
                uri = FileProvider.getUriForFile(this, ProviderUtils.getFileProviderName(this), file);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // The camera writes the full image to the EXTRA_OUTPUT location, which is why the
            // result handler rebuilds the file from cameraPath.
            startActivityForResult(intent, CAMERA_REQUEST_CODE);
        } else {
            Toast.makeText(this, "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first so TakePhotoActivity can handle the results of its own picker requests.
        super.onActivityResult(requestCode, resultCode, data);

        // Any non-OK result, such as a cancelled capture, returns here, so no path is added for a
        // photo that was never taken.
        if (resultCode != this.RESULT_OK) {
            LogUtil.e(TAG, "NOTRESULT_OK: ");
            return;
        }
        // Only the camera request code adds an image here; album results reach takeSuccess
        // instead.
        if (requestCode == CAMERA_REQUEST_CODE) {
            LogUtil.e(TAG, "onActivityResult: 从相机返回");
            LogUtil.e(TAG, "cameraPath=" + cameraPath);
            File file = new File(cameraPath);
            //对媒体文件进行扫描
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            this.sendBroadcast(intent);
            // The image is added without rechecking the cap, because the limit was checked before
            // the camera was launched.
            pathList.add(cameraPath);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayoutId());

        findViews();

        initEvent();

        init();

        loadData();
    }


    /**
     * Caches the field views and registers the row containers (trade, crowd, fund, year, address,
     * area) plus the submit button with this activity's onClick.
     */
    protected void findViews() {
        tvTrade = (TextView) findViewById(R.id.tv_trade);
        findViewById(R.id.ll_trade).setOnClickListener(this);
        tvCrownd = (TextView) findViewById(R.id.tv_crownd);
        findViewById(R.id.ll_crownd).setOnClickListener(this);
        tvFund = (TextView) findViewById(R.id.tv_fund);
        findViewById(R.id.ll_fund).setOnClickListener(this);
        tvYear = (TextView) findViewById(R.id.tv_year);
        findViewById(R.id.ll_year).setOnClickListener(this);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        findViewById(R.id.ll_address).setOnClickListener(this);
        tvAddress1 = (TextView) findViewById(R.id.tv_address1);
        findViewById(R.id.ll_address1).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        iconGroup = (RelativeLayout) findViewById(R.id.photo_icon_group);

        animBox = (LinearLayout) findViewById(R.id.camera_anim_box);
        tvAlbum = (TextView) findViewById(R.id.tv_album);
        tvCamera = (TextView) findViewById(R.id.tv_camera);
        tvCancel = (TextView) findViewById(R.id.cancel_camera);
        etWeb = (EditText) findViewById(R.id.et_web);
        etHotLine = (EditText) findViewById(R.id.et_hot_line);
        etTitle = (EditText) findViewById(R.id.et_title);
        etContent = (EditText) findViewById(R.id.et_content);

    }

    /**
     * Registers the photo panel's views and the back button. iconGroup itself is clickable, so a
     * tap on it goes through the cancel_camera-style exit path only if its id matches a case,
     * otherwise nothing happens.
     */
    protected void initEvent() {
        iconGroup.setOnClickListener(this);
        tvAlbum.setOnClickListener(this);
        tvCamera.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        findViewById(R.id.m_back).setOnClickListener(this);
    }

    protected void init() {
      // The top bar and status bar take their colour from App.getMainColor(), which
      // Color.parseColor must be able to parse.
      findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(PublishEntrepreneurshipActivity.this, Color.parseColor(App.getMainColor()));
      // bid is read here, before loadData runs, because loadData checks it to decide whether to
      // fetch the record and whether to set category defaults.
      bid = getIntent().getStringExtra("id");
      if (!TextUtils.isEmpty(bid)){
          ((TextView)findViewById(R.id.m_title)).setText("修改");
      }
        // takePhoto must be obtained here, before any album tap reaches initProperty.
        takePhoto = getTakePhoto();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.icon_recycler_view);
        // The image grid shows six cells per row.
        GridLayoutManager manager = new GridLayoutManager(this, 6);
        recyclerView.setLayoutManager(manager);
        adapter.setOnItemClickListener(new PostImgRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only a tap on the position just past the last image opens the source panel; for
                // example, with three images that is position 3. Taps on images themselves do
                // nothing.
                if (position == pathList.size()) {

                    startEnterAnim();
                }
            }
        });

        adapter.setOnItemLongClickListener(new PostImgRecyclerAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, final int position) {

                // A long press on any image position opens the delete prompt; the position past
                // the end is ignored.
                if (position != pathList.size()) {

                    showPromptDialog(position);

                }
            }
        });
        recyclerView.setAdapter(adapter);
        // The year list runs from 1980 up to the current year inclusive, so it holds endYear −
        // 1979 entries. tempYear starts at "1980", so pressing OK without scrolling sets 1980.
        int startYear = 1980;
        int endYear = Integer.parseInt(getCurrentYear());
        tempYear = startYear+"";
        for (int i = startYear;i<=endYear;i++){
            yearList.add(""+i);
        }
    }

    /**
     * A non-cancelable confirm dialog for removing the image at position; only its two buttons
     * close it.
     */
    private void showPromptDialog(final int position) {
        final android.app.AlertDialog dialog;
        View view = (LayoutInflater.from(this)).inflate(R.layout.dialog2_layout, null, false);
        TextView dialogDbtn = (TextView) view.findViewById(R.id.dialog_btn_que);
        TextView dialogXbtn = (TextView) view.findViewById(R.id.dialog_btn_quxiao);
        dialog = new android.app.AlertDialog.Builder(PublishEntrepreneurshipActivity.this)
                .setView(view)
                .setCancelable(false)
                .create();
        dialogDbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A remote image (URL starting with "http") is deleted on the server first via act
                // "delFile" with bid and the URL. It is removed from the grid only when that
                // request succeeds, whatever the reply says. Local images are removed at once with
                // no request.
                if (pathList.get(position).startsWith("http")){
                    GetRequest request = OkGo.get("https://api.example/plugin.php")
                            .tag(this)
                            .params("id", "api:business")
                            .params("act", "delFile")
                            .params("bid", bid)
                            .params("file", pathList.get(position));
                    request.execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            String json = StringUtil.decode(s);
                            LogUtil.e("tag","onSuccess: "+json);
                            dialog.dismiss();
                            pathList.remove(position);
                            adapter.notifyDataSetChanged();
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                // The reply's errmsg is only toasted; the image has already been
                                // removed above, whether or not parsing succeeds.
                                ToastUtil.showToast(PublishEntrepreneurshipActivity.this,jsonObject.getString("errmsg"));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            LogUtil.e("tag","onError: ");
                            dialog.dismiss();
                            ToastUtil.showErrorToast(PublishEntrepreneurshipActivity.this);
                        }
                    });


                }else {
                    dialog.dismiss();
                    pathList.remove(position);
                    adapter.notifyDataSetChanged();
                }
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
     * Shows the panel, then slides animBox from one parent-height below up into place over 500 ms.
     */
    private void startEnterAnim() {
        iconGroup.setVisibility(View.VISIBLE);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 1f,
                Animation.RELATIVE_TO_PARENT, 0f);
        translateAnimation.setDuration(500);
        animBox.startAnimation(translateAnimation);
    }

    /**
     * Slides animBox down by one parent-height over 500 ms. iconGroup is hidden only when the
     * animation ends, so the slide stays visible while it runs.
     */
    private void startExitAnim() {


        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 1f);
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

    /**
     * Category beans from the "categroy" response, kept in the same order as tradeList, FundList
     * and crowdList. They stay null until that response is parsed.
     */
    List<GetEntrepreneurship.TradeBean> trade;
    List<GetEntrepreneurship.TradeBean> fund;
    List<GetEntrepreneurship.TradeBean> crowd;

    /**
     * Sends independent async requests: categories, provinces, and in edit mode the stored record.
     * Nothing orders them against each other. The only chaining is that the city requests go out
     * inside the province callback, because they need the first province's id.
     */
    protected void loadData() {
        GetRequest request = OkGo.get("https://api.example/plugin.php")
                .tag(this)
                .params("id", "api:business")
                .params("act", "categroy");
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String json = StringUtil.decode(s);
                LogUtil.e("tag","onSuccess: "+json);
                try {
                    Gson gson = new Gson();
                    // Any parse failure in this block is caught and only printed, leaving whatever
                    // lists were already filled.
                    GetEntrepreneurship getEntrepreneurship = gson.fromJson(json,GetEntrepreneurship.class);
                    trade = getEntrepreneurship.getData().getTrade();
                    for (int i =0;i<trade.size();i++){
                        // Names are added in bean order, which is what lets the submit code turn a
                        // label's index in tradeList back into trade.get(index).
                        tradeList.add(trade.get(i).getCate_name());
                        // Only in publish mode does the first trade become the pending default; in
                        // edit mode the record callback sets temptrade.
                        if (TextUtils.isEmpty(bid)){
                            if (i==0){
                                temptrade = trade.get(i).getCate_name();
                            }
                        }

                    }
                     crowd = getEntrepreneurship.getData().getCrowd();
                    for (int i =0;i<crowd.size();i++){
                        crowdList.add(crowd.get(i).getCate_name());
                        if (TextUtils.isEmpty(bid)) {
                            if (i == 0) {
                                // Same publish-only default as for trade, here for the crowd
                                // wheel.
                                tempCrowd = crowd.get(i).getCate_name();
                            }
                        }
                    }

                     fund = getEntrepreneurship.getData().getFund();
                    // As with trade and crowd, the fund default is set only when publishing. In
                    // edit mode the record callback writes tempFund.
                    for (int i =0;i<fund.size();i++){
                        FundList.add(fund.get(i).getCate_name());
                        if (TextUtils.isEmpty(bid)) {
                            if (i == 0) {
                                tempFund = fund.get(i).getCate_name();
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LogUtil.e("tag","onError: ");
                ToastUtil.showErrorToast(PublishEntrepreneurshipActivity.this);
            }
        });
        // Provinces are fetched with POST act "getProvince". The response fills both the address
        // and the area side.
        PostRequest request1 = OkGo.post("https://api.example/plugin.php")
                .tag(this)
                .params("id", "api:region")
                .params("act", "getProvince");
        request1.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String json = StringUtil.decode(s);
                LogUtil.i("tag",json);
                Gson gson = new Gson();
                GetCity getCity = gson.fromJson(json,GetCity.class);
                // The same province data is added to both the address and area lists, so zoneList
                // and zoneList2 hold identical names in identical order.
                proviceList.addAll(getCity.getData());
                for (int i = 0;i<proviceList.size();i++){
                    // The first province becomes the default address id and pending label.
                    if (i==0){
                        provinceID = proviceList.get(i).getId();
                        tempZone = proviceList.get(i).getName();
                    }
                    zoneList.add(proviceList.get(i).getName());
                }
                proviceList1.addAll(getCity.getData());
                for (int i = 0;i<proviceList1.size();i++){
                    if (i==0){
                        // The area side gets the same first-province default.
                        provinceID1 = proviceList1.get(i).getId();
                        tempZone2 = proviceList1.get(i).getName();
                    }
                    zoneList2.add(proviceList1.get(i).getName());
                }
                // Fetches the cities of the first province for the address side. Its response also
                // fills the initcity snapshot that both zone dialogs restore from.
                PostRequest request = OkGo.post("https://api.example/plugin.php")
                        .tag(this)
                        .params("id", "api:region")
                        .params("act", "getCity")
                        .params("province_id",provinceID);
                request.execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String json = StringUtil.decode(s);
                        LogUtil.i("tag",json);
                        Gson gson = new Gson();
                        GetCity getCity = gson.fromJson(json,GetCity.class);
                        cityList.addAll(getCity.getData());
                        // Only this request fills initcityList and initcityStrList; the area-side
                        // request below does not touch them.
                        initcityList.addAll(getCity.getData());
                        for (int i = 0;i<cityList.size();i++){
                            if (i==0){
                                // The first city becomes the default address city id and pending
                                // label.
                                cityID = cityList.get(i).getId();
                                tempZone1 = cityList.get(i).getName();
                            }
                            zoneList1.add(cityList.get(i).getName());
                            initcityStrList.add(cityList.get(i).getName());
                        }

                    }
                });
                // The area side's city request uses provinceID1, which was set from the same first
                // province a few lines above.
                PostRequest request2 = OkGo.post("https://api.example/plugin.php")
                        .tag(this)
                        .params("id", "api:region")
                        .params("act", "getCity")
                        .params("province_id",provinceID1);
                request2.execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String json = StringUtil.decode(s);
                        LogUtil.i("tag",json);
                        Gson gson = new Gson();
                        GetCity getCity = gson.fromJson(json,GetCity.class);
                        cityList1.addAll(getCity.getData());
                        for (int i = 0;i<cityList1.size();i++){
                            if (i==0){
                                // First city becomes the default area city id and pending label.
                                cityID1 = cityList1.get(i).getId();
                                tempZone3 = cityList1.get(i).getName();
                            }
                            zoneList3.add(cityList1.get(i).getName());
                        }
                    }
                });
            }
        });

        // In edit mode the stored record pre-fills every label, the pending temp values used by
        // the wheels, the fallback ids update() needs, and the image list.
        if (!TextUtils.isEmpty(bid)){
            GetRequest request2 = OkGo.get("https://api.example/plugin.php")
                    .tag(this)
                    .params("id", "api:business")
                    .params("act", "edit")
                    .params("bid",bid);
            request2.execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    String json = StringUtil.decode(s);
                    LogUtil.e("tag","onSuccess: "+json);
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        JSONObject json1 =jsonObject.getJSONObject("data");
                       // The address label is the province text followed directly by the city text
                       // with no separator, the same format the dialog's OK button writes.
                       tvAddress.setText(json1.getString("addr_province_text")+json1.getString("addr_city_text"));
                      tempZone = json1.getString("addr_province_text");
                       tempZone1 = json1.getString("addr_city_text");
                       // These ids go only into the init* fields; provinceID and cityID are left
                       // to loadData's defaults and the dialogs, and update() chooses between
                       // them.
                       initProvinceID = json1.getString("addr_province");
                        initCityID = json1.getString("addr_city");
                       tvAddress1.setText(json1.getString("area_province_text")+json1.getString("area_city_text"));
                        tempZone2 = json1.getString("area_province_text");
                       tempZone3 = json1.getString("area_city_text");
                       initProvinceID1 = json1.getString("area_province");
                       initCityID1 = json1.getString("area_city");
                       tvTrade.setText(json1.getString("trade_text"));
                        temptrade = json1.getString("trade_text");
                       tvFund.setText(json1.getString("fund_text"));
                        tempFund = json1.getString("fund_text");
                        tvYear.setText(json1.getString("found_time"));
                        tempYear = json1.getString("found_time");
                       tvCrownd.setText(json1.getString("crowd_text"));
                        tempCrowd = json1.getString("crowd_text");
                        etWeb.setText(json1.getString("website"));
                       etHotLine.setText(json1.getString("tel"));
                       etTitle.setText(json1.getString("title"));
                      etContent.setText(json1.getString("content"));

                        // Stored images arrive as URLs and are appended to pathList. Their "http"
                        // prefix is what update() and the delete prompt use to treat them as
                        // already on the server.
                        JSONArray jsonArray = json1.getJSONArray("pics");
                        for (int i =0;i<jsonArray.length();i++){
                            pathList.add(jsonArray.getString(i));
                        }
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    LogUtil.e("tag","onError: ");
                    ToastUtil.showErrorToast(PublishEntrepreneurshipActivity.this);
                }
            });
        }


    }

    /**
     * Returns the device clock's year formatted with the pattern "yyyy", as a four-digit string
     * that init() parses into the last year of the list.
     */
    public static String getCurrentYear() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        Date date = new Date();
        return sdf.format(date);
    }
    /**
     * Pending province and city labels for the area dialog. The OK button copies them into the
     * label and maps them back to ids.
     */
    String tempZone2 = "全部";
    String tempZone3 = "全部";
    List<String> zoneList2 = new ArrayList<>();
    List<String> zoneList3 = new ArrayList<>();
    /**
     * Each open resets the pending labels and restores the right wheel's city data from the
     * first-province snapshot. Picking a province on the left wheel fetches that province's cities
     * into the right wheel. OK looks up both ids by the position of the pending labels in the name
     * lists.
     */
    private void showZone1Dialog(Context context) {
        tempZone2 = "北京市";
        tempZone3 = "北京辖区";
        zoneList3.clear();
        zoneList3.addAll(initcityStrList);
        cityList1.clear();
        cityList1.addAll(initcityList);
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, R.layout.dialog_zone, null);
        view.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                tvAddress1.setText(tempZone2+tempZone3);
                init1 = true;
                // The ids come from positions in the name lists. For example, if tempZone2 is the
                // third entry of zoneList2, proviceList1.get(2) supplies the area province id.
                provinceID1 = proviceList1.get(zoneList2.indexOf(tempZone2)).getId();
                cityID1 = cityList1.get(zoneList3.indexOf(tempZone3)).getId();
            }
        });
        final WheelView wv1 = (WheelView) view.findViewById(R.id.wheel_view_wv1);
        final WheelView wv = (WheelView) view.findViewById(R.id.wheel_view_wv);
        wv.setOffset(2);
        // The left wheel is filled from zoneList, which has the same names in the same order as
        // zoneList2, so the indexOf lookups against zoneList2 still match.
        wv.setItems(zoneList);
        wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.d("tag", "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
                tempZone2 = item;
                cityList1.clear();
                // Both city lists are emptied and the right wheel's item views cleared straight
                // away, so cities of the previous province are not shown while the new request is
                // in flight.
                zoneList3.clear();
                ((ViewGroup) wv1.getChildAt(0)).removeAllViews();
                int p = zoneList2.indexOf(item);
                // A province name not found in zoneList2 sends no request, leaving the right wheel
                // empty.
                if (p>=0){

                    PostRequest request2 = OkGo.post("https://api.example/plugin.php")
                            .tag(this)
                            .params("id", "api:region")
                            .params("act", "getCity")
                            .params("province_id",proviceList1.get(p).getId());
                    request2.execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            String json = StringUtil.decode(s);
                            LogUtil.i("tag",json);
                            Gson gson = new Gson();
                            GetCity getCity = gson.fromJson(json,GetCity.class);
                            cityList1.addAll(getCity.getData());
                            for (int i = 0;i<cityList1.size();i++){
                                if (i==0){
                                    // The response sets cityID1 and the pending city to the new
                                    // province's first city, so confirming without touching the
                                    // right wheel picks that city.
                                    cityID1 = cityList1.get(i).getId();
                                    tempZone3 = cityList1.get(i).getName();
                                }
                                zoneList3.add(cityList1.get(i).getName());
                            }
                            // The right wheel is refilled only after the response arrives; until
                            // then it stays blank.
                            wv1.setItems(zoneList3);
                        }
                    });
                }
            }
        });
        wv1.setOffset(2);
        wv1.setItems(zoneList3);
        wv1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.d("tag", "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
                // Scrolling the right wheel only changes the pending city; nothing is committed
                // until OK.
                tempZone3 = item;
            }
        });
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();
    }
    /**
     * Province names (zoneList) and current-province city names (zoneList1) for the address
     * dialog, parallel with proviceList and cityList.
     */
    List<String> zoneList = new ArrayList<>();
    List<String> zoneList1 = new ArrayList<>();
    String tempZone = "全部";
    String tempZone1 = "全部";
    /**
     * Address counterpart of showZone1Dialog. It works on zoneList, zoneList1, proviceList and
     * cityList, and on confirm sets init and the addr ids.
     */
    private void showZoneDialog(Context context) {
        tempZone = "北京市";
        tempZone1 = "北京辖区";
        zoneList1.clear();
        zoneList1.addAll(initcityStrList);
        cityList.clear();
        cityList.addAll(initcityList);
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, R.layout.dialog_zone, null);
        view.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                tvAddress.setText(tempZone+tempZone1);
                init = true;
                // For example, if tempZone is the fifth entry of zoneList, proviceList.get(4)
                // supplies provinceID; the city id is found the same way through zoneList1 and
                // cityList.
                provinceID = proviceList.get(zoneList.indexOf(tempZone)).getId();
                cityID = cityList.get(zoneList1.indexOf(tempZone1)).getId();
            }
        });
        final WheelView wv1 = (WheelView) view.findViewById(R.id.wheel_view_wv1);
        final WheelView wv = (WheelView) view.findViewById(R.id.wheel_view_wv);
        wv.setOffset(2);
        wv.setItems(zoneList);
        wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.d("tag", "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
                tempZone = item;
                cityList.clear();
                // The province id is looked up through zoneList.indexOf(item) without a bounds
                // guard, unlike the area dialog's p >= 0 check, so item must be a name present in
                // zoneList.
                zoneList1.clear();
                ((ViewGroup) wv1.getChildAt(0)).removeAllViews();

                PostRequest request2 = OkGo.post("https://api.example/plugin.php")
                        .tag(this)
                        .params("id", "api:region")
                        .params("act", "getCity")
                        .params("province_id",proviceList.get(zoneList.indexOf(item)).getId());
                request2.execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String json = StringUtil.decode(s);
                        LogUtil.i("tag",json);
                        Gson gson = new Gson();
                        GetCity getCity = gson.fromJson(json,GetCity.class);
                        cityList.addAll(getCity.getData());
                        for (int i = 0;i<cityList.size();i++){
                            if (i==0){
                                // The address city id is set to the new province's first city as
                                // soon as the response arrives.
                                cityID = cityList.get(i).getId();
                                tempZone1 = cityList.get(i).getName();
                            }
                            zoneList1.add(cityList.get(i).getName());
                        }
                        wv1.setItems(zoneList1);
                    }
                });
            }
        });
        wv1.setOffset(2);
        wv1.setItems(zoneList1);
        wv1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.d("tag", "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
                tempZone1 = item;
            }
        });
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();
    }

    /**
     * Filled once in init() from 1980 through the current year. tempYear holds the pending choice
     * until OK.
     */
    List<String> yearList = new ArrayList<>();
    String tempYear = "全部";

    /**
     * The wheel starts at the entry matching the current label. OK copies the pending year into
     * the label, and cancel leaves the label unchanged.
     */
    private void showYearDialog(Context context) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, R.layout.dialog_year, null);
        view.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                tvYear.setText(tempYear);
            }
        });
        WheelView wv = (WheelView) view.findViewById(R.id.wheel_view_wv);
        wv.setOffset(2);
        wv.setItems(yearList);
        // The selection is the label's index in yearList; in edit mode that is the record's
        // found_time, set by loadData.
        wv.setSeletion(yearList.indexOf(tvYear.getText().toString()));
        wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.d("tag", "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
                tempYear = item;
            }
        });

        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();
    }

    /**
     * tempFund is the pending fund choice. FundList holds the fund names in the same order as the
     * fund beans, so a label's index here is the bean index sent to the server.
     */
    String tempFund = "全部";
    List<String> FundList = new ArrayList<>();

    /**
     * Same pattern as the year dialog, over the fund names. The OK label must stay an exact
     * FundList entry for the submit mapping to find it.
     */
    private void showFundDialog(Context context) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, R.layout.dialog_year, null);
        view.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                tvFund.setText(tempFund);
            }
        });
        WheelView wv = (WheelView) view.findViewById(R.id.wheel_view_wv);
        wv.setOffset(2);
        wv.setItems(FundList);
        wv.setSeletion(FundList.indexOf(tvFund.getText().toString()));
        wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.d("tag", "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
                tempFund = item;
            }
        });

        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();
    }

    /**
     * Pending crowd choice and the crowd names, index-parallel with the crowd beans.
     */
    String tempCrowd  = "全部";
    List<String> crowdList = new ArrayList<>();
    /**
     * Crowd wheel with the same preselect-and-confirm flow as the fund dialog.
     */
    private void showCrowdDialog(Context context) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, R.layout.dialog_year, null);
        view.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                tvCrownd.setText(tempCrowd);
            }
        });
        WheelView wv = (WheelView) view.findViewById(R.id.wheel_view_wv);
        wv.setOffset(2);
        wv.setItems(crowdList);
        wv.setSeletion(crowdList.indexOf(tvCrownd.getText().toString()));
        wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.d("tag", "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
                tempCrowd = item;
            }
        });

        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();
    }
    /**
     * Pending trade choice and the trade names, index-parallel with the trade beans.
     */
    String temptrade = "全部";
    List<String> tradeList = new ArrayList<>();
    /**
     * Trade wheel, same flow. Its OK label is what submitData and update look up in tradeList.
     */
    private void showTradeDialog(Context context) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, R.layout.dialog_year, null);
        view.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                tvTrade.setText(temptrade);
            }
        });
        WheelView wv = (WheelView) view.findViewById(R.id.wheel_view_wv);
        wv.setOffset(2);
        wv.setItems(tradeList);
        wv.setSeletion(tradeList.indexOf(tvTrade.getText().toString()));
        wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.d("tag", "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
                temptrade = item;
            }
        });

        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();
    }


    /**
     * onCreate passes this layout to setContentView, and every findViewById in the activity
     * expects the ids defined there.
     */
    protected int setLayoutId() {
        return R.layout.activity_publish_entrepreneurship;
    }
}
