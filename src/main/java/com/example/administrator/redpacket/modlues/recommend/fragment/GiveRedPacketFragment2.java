/*
 * Collects and submits a puzzle red packet. The user enters an amount, a count, a question and an
 * answer, picks a location and audience limits in two other activities, and adds up to five ad
 * blocks, each with a title, text and pictures. Per-block state lives in parallel lists
 * (imageList, adapterList, editTextList, editTitleTextList, tvTitleList, imageViewList) that share
 * the same index. AddEditContent appends to all of them, and a block's delete button removes from
 * all of them. currentImagePostion tells photo results and picture deletes which block to use.
 * Submitting validates the form, opens a pay-password dialog, and a finished password posts
 * everything, picture files included, in one request.
 */
package com.example.administrator.redpacket.modlues.recommend.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.adapter.PostImgRecyclerAdapter;
import com.example.administrator.redpacket.modlues.recommend.activity.ChooseAddressActivity;
import com.example.administrator.redpacket.modlues.recommend.activity.ChooseLimiteDetailActivity;
import com.example.administrator.redpacket.modlues.recommend.been.GetDistanceBean;
import com.example.administrator.redpacket.util.KeyBordUtil;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.ProviderUtils;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.WheelView;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoFragment;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.jungly.gridpasswordview.GridPasswordView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.se7en.utils.DeviceUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Builds on TakePhotoFragment, which supplies getTakePhoto and calls back takeSuccess, takeFail
 * and takeCancel when an album pick ends.
 */
public class GiveRedPacketFragment2 extends TakePhotoFragment implements View.OnClickListener {
    private RelativeLayout iconGroup;
    EditText etAnswer;
    TextView tvAlbum;
    /**
     * Holds one list of picture paths per ad block. Each inner list is also handed to that block's
     * adapter, and the adapter is notified after every change to it.
     */
    List<List<String>> imageList = new ArrayList<>();
    /**
     * Index of the ad block that album, camera and picture-delete results apply to. It is set from
     * the block adapter's position when the add cell is tapped or a picture is long-pressed, so it
     * must be set before the photo panel opens.
     */
    int currentImagePostion = 0;
    List<PostImgRecyclerAdapter> adapterList = new ArrayList<>();
    /**
     * The content and title fields of the blocks, in block order. Their indices become the i in
     * the title[i] and content[i] request keys on submit.
     */
    List<EditText> editTextList = new ArrayList<>();
    List<EditText> editTitleTextList = new ArrayList<>();
    List<TextView> tvTitleList = new ArrayList<>();
    /**
     * Delete buttons of the blocks. They stay hidden while only one block exists, so the form
     * never drops to zero blocks.
     */
    List<ImageView> imageViewList = new ArrayList<>();
    private Uri imageUri;
    private TextView tvAddEdit;
    private LinearLayout animBox;
    private String cameraPath;
    TextView tvCamera;
    TextView tvCancel;
    private String TAG = "tag";
    private LinearLayout lLEditContent;
    private TakePhoto takePhoto;
    /**
     * Request code for the system camera intent. The address and detail pickers use 8 and 9, so
     * onActivityResult can tell the three results apart.
     */
    private int CAMERA_REQUEST_CODE = 3;
    /**
     * Directory under external storage that openCamera writes shots into. It is computed once,
     * when the fragment instance is created.
     */
    private String SAVED_IMAGE_DIR_PATH = Environment.getExternalStorageDirectory().getPath() + "/haocai/";
    /**
     * Maximum pictures per block, checked when a pick starts. The album asks for limit minus the
     * current count, for example 3 - 1 = 2 more when one picture is held.
     */
    private int limit = 3;
    TextView tvLocation;
    TextView tvDistance;
    EditText etNumber;
    EditText etMoney;
    private ScrollView svEditContent;
    EditText etQuestion;
    /**
     * Time of the last accepted delete tap. A delete tap within 800 ms of it is ignored, so a
     * double tap cannot remove two blocks.
     */
    long lastTime;
    private int hobbit_REQUEST_CODE = 7;
    private float mCurrentAccracy;
    TextView tvSex;
    TextView tvStartYear;
    TextView tvHobbit;
    /**
     * Items for the year wheel in showDialog. The current text of tvStartYear selects the starting
     * row.
     */
    List yearList = new ArrayList<>();
    String hobbitId = "";
    private int address_REQUEST_CODE = 8;
    private int detail_REQUEST_CODE = 9;

    /**
     * Audience, range and address choices returned by the detail and address pickers, sent as they
     * stand on submit. They are 0 and empty until chosen, and an empty address blocks submission.
     */
    int sexId = 0;
    int yearId = 0;
    int marriageId = 0;
    int incomeId = 0;
    int scropId = 0;
    String address = "";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters here: findViews binds the views that initEvent puts listeners on, and
        // init's AddEditContent needs lLEditContent and svEditContent bound to add the first
        // block.
        View view = inflater.inflate(setLayoutId(), container, false);
        findViews(view);
        initEvent();
        init();
        loadData();
        return view;
    }

    /**
     * Stays true until the page is first shown with its scroll view bound.
     */
    boolean firstVisable = true;

    /**
     * Binds the form views and sends the location, submit and limit rows straight to onClick.
     */
    protected void findViews(View view) {
        lLEditContent = ((LinearLayout) view.findViewById(R.id.ll_edit_contet));
        svEditContent = (ScrollView) view.findViewById(R.id.sv_edit_content);
        iconGroup = (RelativeLayout) view.findViewById(R.id.photo_icon_group);
        animBox = (LinearLayout) view.findViewById(R.id.camera_anim_box);
        tvAlbum = (TextView) view.findViewById(R.id.tv_album);
        tvCamera = (TextView) view.findViewById(R.id.tv_camera);
        tvCancel = (TextView) view.findViewById(R.id.cancel_camera);
        tvAddEdit = (TextView) view.findViewById(R.id.tvAddEdit);
        tvLocation = (TextView) view.findViewById(R.id.tv_location);
        tvDistance = (TextView) view.findViewById(R.id.tv_distance);
        etNumber = (EditText) view.findViewById(R.id.et_number);
        etMoney = (EditText) view.findViewById(R.id.et_money);
        etAnswer = (EditText) view.findViewById(R.id.et_answer);
        etQuestion = (EditText) view.findViewById(R.id.et_question);
        view.findViewById(R.id.ll_distance).setOnClickListener(this);
        view.findViewById(R.id.tv_submit).setOnClickListener(this);
        tvDetail = (TextView) view.findViewById(R.id.tv_detail);
        view.findViewById(R.id.ll_detail).setOnClickListener(this);

    }

    /**
     * Shows the limit summary text returned by ChooseLimiteDetailActivity.
     */
    TextView tvDetail;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the first time the page becomes visible: after 100 ms the form scrolls to the top,
        // once the layout has had time to settle. The pager calls this before the view exists too.
        if (firstVisable & isVisibleToUser && svEditContent != null) {
            LogUtil.e("devtag", "显示封面");
            firstVisable = false;
            svEditContent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    svEditContent.fullScroll(ScrollView.FOCUS_UP);
                }
            }, 100);
        }
    }

    /**
     * Routes taps on the photo panel, its album, camera and cancel buttons, and the add-block
     * button to onClick.
     */
    protected void initEvent() {
        iconGroup.setOnClickListener(this);
        tvAlbum.setOnClickListener(this);
        tvCamera.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvAddEdit.setOnClickListener(this);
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
        ArrayList<TImage> images = result.getImages();
        LogUtil.e("tag", "takeSuccess:images.size(): " + images.size());
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                LogUtil.e("tag", "takeSuccess:path-> " + images.get(i).getCompressPath());
                imageList.get(currentImagePostion).add(images.get(i).getCompressPath());
            }
            adapterList.get(currentImagePostion).notifyDataSetChanged();
            ToastUtil.showToast(getActivity(), "" + currentImagePostion);
        }
    }

    /**
     * Runs before every album pick. It makes sure the temp directory exists and builds a Uri for a
     * timestamped file there: a file Uri on API 23 and lower, a FileProvider content Uri above,
     * since file Uris passed to other apps are refused from API 24. Then it sets compression and
     * options on takePhoto, so init must already have assigned takePhoto.
     */
    private void initProperty() {
        File file = new File(Environment.getExternalStorageDirectory().getPath(), "/temp/" + System.currentTimeMillis() + ".jpg");
        File dir = new File(Environment.getExternalStorageDirectory().getPath(), "/temp/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (Build.VERSION.SDK_INT <= 23) {
            imageUri = Uri.fromFile(file);
        } else {
            imageUri = FileProvider.getUriForFile(
                    getActivity(),
                    ProviderUtils.getFileProviderName(getActivity()),
                    file);
        }
        configCompress();
        configTakePhotoOption();

    }

    /**
     * Turns on the library's own gallery and its image correction for later picks.
     */
    private void configTakePhotoOption() {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setWithOwnGallery(true);
        builder.setCorrectImage(true);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    /**
     * Limits compressed output to 100 * 1024 = 102400 bytes, with the longer side capped at the
     * larger of 800 and 800, that is 800 px. The raw file is not kept.
     */
    private void configCompress() {
        int maxSize = 100 * 1024;
        int width = 800;
        int height = 800;
        CompressConfig config = new CompressConfig.Builder()
                .setMaxSize(maxSize)
                .setMaxPixel(width >= height ? width : height)
                .enableReserveRaw(false)
                .create();
        takePhoto.onEnableCompress(config, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Checks run in this order: amount, count, address, question, answer, then every block
            // title. The first failure shows its toast and breaks, so the user sees one message at
            // a time.
            case R.id.tv_submit:
                if (TextUtils.isEmpty(etMoney.getText().toString())) {
                    ToastUtil.showToast(getActivity(), "金额不能为空");
                    break;
                }
                if (TextUtils.isEmpty(etNumber.getText().toString())) {
                    ToastUtil.showToast(getActivity(), "数量不能为空");
                    break;
                }
                if (TextUtils.isEmpty(address)) {
                    ToastUtil.showToast(getActivity(), "请选择位置");
                    break;
                }

                if (TextUtils.isEmpty(etQuestion.getText().toString())) {
                    ToastUtil.showToast(getActivity(), "谜题不能为空");
                    break;
                }
                if (TextUtils.isEmpty(etAnswer.getText().toString())) {
                    ToastUtil.showToast(getActivity(), "谜底不能为空");
                    break;
                }

                // Every block's title must be filled in, while block content may stay empty.
                boolean isAllTitle = true;
                for (int i = 0; i < editTitleTextList.size(); i++)
                    if (TextUtils.isEmpty(editTitleTextList.get(i).getText().toString()))
                        isAllTitle = false;
                if (!isAllTitle) {
                    ToastUtil.showToast(getActivity(), "请填写完所有标题");
                    break;
                }


                // An amount or count that is not an integer is refused before any dialog is shown.
                int money;
                try {
                    money = Integer.parseInt(etMoney.getText().toString());

                    // The count is parsed only to check it; the request sends both fields as
                    // typed. For example, "5.5" in either field reaches the catch and stops
                    // submission.
                    Integer.parseInt(etNumber.getText().toString());
                } catch (NumberFormatException e) {
                    ToastUtil.showToast(getActivity(), "请输入正确的金额和数量");
                    break;
                }

                // The pay dialog is 80% of the screen width, for example 864 px on a 1080 px
                // screen. Back and outside taps cannot close it; only iv_close or a finished
                // request dismisses it.
                final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.alert_dialog).create();
                final View view = getActivity().getLayoutInflater().inflate(R.layout.layout_pay, null);
                dialog.setView(view);
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                params.width = (int) (DeviceUtils.getScreenWdith() * 0.8);
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                view.setMinimumWidth((int) (DeviceUtils.getScreenWdith() * 0.8));
                dialog.getWindow().setAttributes(params);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                ((TextView) view.findViewById(R.id.tv_money)).setText(money * 1 + "元");
                view.findViewById(R.id.iv_close).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                // onInputFinish fires once all password cells are filled. Each completed entry
                // sends a new create request carrying that password.
                final GridPasswordView pswView = (GridPasswordView) view.findViewById(R.id.pswView);
                pswView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
                    String wish = "";

                    public void onTextChanged(final String psw) {


                    }

                    public void onInputFinish(final String psw) {
                        // Titles and contents are keyed by block index. With two blocks this
                        // yields title[0], title[1], content[0] and content[1].
                        HashMap<String, String> map = new HashMap<>();
                        for (int i = 0; i < editTitleTextList.size(); i++) {
                            map.put("title[" + i + "]", editTitleTextList.get(i).getText().toString());
                        }
                        for (int i = 0; i < editTextList.size(); i++) {
                            map.put("content[" + i + "]", editTextList.get(i).getText().toString());
                        }
                        // Sends the form with fixed id, act, cateid and money values. lng and lat
                        // come from the address picker or the location listener and stay 0.0 until
                        // one of them sets them. The numeric choices go as strings.
                        PostRequest request = OkGo.post("https://app.example/plugin.php")
                                .tag(GiveRedPacketFragment2.this)
                                .params(map)
                                .params("id", "api:redpaper")
                                .params("act", "create")
                                .params("amount", etMoney.getText().toString())
                                .params("nums", etNumber.getText().toString())
                                .params("puzzle", etQuestion.getText().toString())
                                .params("truth", etAnswer.getText().toString())
                                .params("lng", mCurrentLon)
                                .params("lat", mCurrentLat)
                                .params("cateid", "3")
                                .params("money", "0")
                                .params("paypwd", psw)
                                .params("scope",scropId+"")
                                .params("distance",distance+"")
                                .params("address",address)
                                .params("marry",marriageId+"")
                                .params("gender",sexId+"")
                                .params("age",yearId+"")
                                .params("revenue",incomeId+"");
                        // Attaches each picture as a file under pic[block][slot], so the second
                        // picture of the first block is pic[0][1].
                        for (int i = 0; i < imageList.size(); i++) {
                            for (int j = 0; j < imageList.get(i).size(); j++) {
                                request.params("pic[" + i + "][" + j + "]", new File(imageList.get(i).get(j)));
                            }
                        }

                        // On a network error, shows a generic error toast and closes the dialog.
                        // On a response, the body is decoded, errmsg is always shown, and the host
                        // activity finishes only when error equals "0".
                        request.execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                ToastUtil.showErrorToast(getActivity());
                                dialog.dismiss();
                            }

                            @Override
                            public void onSuccess(String s, Call call, Response response) {

                                // The dialog is dismissed before parsing, so it closes even when
                                // the body is not valid JSON. In that case the exception is only
                                // printed and the user can try again.
                                String json = StringUtil.decode(s);
                                LogUtil.i("tag", "tag:" + json);
                                LogUtil.i("tag", "SUCCESS");
                                dialog.dismiss();
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    String error = jsonObject.getString("error");
                                    String errmsg = jsonObject.getString("errmsg");
                                    ToastUtil.showToast(getActivity(), errmsg);
                                    if (error.equals("0"))
                                        getActivity().finish();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }


                        });

                    }
                });

                dialog.show();
                // The keyboard request is posted 100 ms after show, so the dialog is on screen
                // before input is forced to pswView.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //显示软键盘
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(pswView, InputMethodManager.SHOW_FORCED);
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    }
                }, 100);
                break;
            // The panel slides out first. If the block has room, takePhoto is set up and asked for
            // the remaining count of pictures.
            case R.id.tv_album:
                startExitAnim();
                if (imageList.get(currentImagePostion).size() < limit) {

                    initProperty();
                    takePhoto.onPickMultiple(limit - imageList.get(currentImagePostion).size());
                } else {

                    ToastUtil.showToast(getActivity(), "图片已达上限");
                }
                break;
            case R.id.cancel_camera:
                startExitAnim();
                break;
            case R.id.tv_camera:
                // Camera use needs storage and camera permission. The request uses code 101, and
                // listener opens the camera once they are granted.
                startExitAnim();

                if (imageList.get(currentImagePostion).size() < limit) {
                    AndPermission.with(this).requestCode(101)
                            .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                            .send();
                } else {
                    ToastUtil.showToast(getActivity(), "图片已达上限");
                }
                break;
            // tvTitleList holds one entry per block, so this allows at most five blocks.
            case R.id.tvAddEdit:
                if (tvTitleList.size() < 5)
                    AddEditContent();
                else
                    ToastUtil.showToast(getActivity(), "最多添加5条广告");
                break;
            // The chosen location comes back through onActivityResult under address_REQUEST_CODE.
            case R.id.ll_distance:
                Intent addressIntent = new Intent(getActivity(), ChooseAddressActivity.class);
                startActivityForResult(addressIntent, address_REQUEST_CODE);
                break;
            // Audience limits come back through onActivityResult under detail_REQUEST_CODE.
            case R.id.ll_detail:
                Intent detailIntent = new Intent(getActivity(), ChooseLimiteDetailActivity.class);
                startActivityForResult(detailIntent, detail_REQUEST_CODE);
                break;

        }
    }


    GetDistanceBean getDistanceBean;
    /**
     * Radius in the request's distance param. It is set from the address picker and stays 0 when
     * the picker sends none.
     */
    int distance;

    /**
     * Hold the wheel selection until OK is pressed. Cancel leaves the label unchanged, though the
     * temp value keeps the last item scrolled to.
     */
    String tempYear = "全部";
    String tempSex = "全部";

    /**
     * Opens a bottom-anchored dialog with a wheel over yearList, starting at the index of the
     * current tvStartYear text. OK copies tempYear into the label.
     */
    private void showDialog(Context context, @LayoutRes int resource) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, resource, null);
        view.findViewById(R.id.tv_cancle).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                tvStartYear.setText(tempYear);


            }
        });
        WheelView wv = (WheelView) view.findViewById(R.id.wheel_view_wv);
        wv.setOffset(2);
        wv.setItems(yearList);
        wv.setSeletion((yearList.indexOf(tvStartYear.getText().toString())));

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
     * Items for the sex wheel in showSexDialog.
     */
    List<String> sexlist = new ArrayList<>();

    /**
     * Works like showDialog but over sexlist. OK copies tempSex into tvSex.
     */
    private void showSexDialog(Context context, @LayoutRes int resource) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, resource, null);
        view.findViewById(R.id.tv_cancle).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                tvSex.setText(tempSex);
            }
        });
        WheelView wv = (WheelView) view.findViewById(R.id.wheel_view_wv);
        wv.setOffset(2);
        wv.setItems(sexlist);
        wv.setSeletion(sexlist.indexOf(tvSex.getText().toString()));
        wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.d("tag", "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
                tempSex = item;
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
     * On grant with code 101, opens the camera. When a denial is marked as always denied, shows
     * AndPermission's settings dialog for code 101 or 100, so the user can enable the permission
     * there.
     */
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
            if (AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions)) {
                // 这些权限被用户总是拒绝。
                if (requestCode == 101) {
                    AndPermission.defaultSettingDialog(getActivity(), 101).show();
                }
                if (requestCode == 100) {
                    AndPermission.defaultSettingDialog(getActivity(), 100).show();
                }
            }
        }
    };

    /**
     * Passes the framework's permission result to AndPermission, which calls listener. Without
     * this, the camera request would never open the camera.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);

    }

    /**
     * Works only while external storage is mounted. The capture path is kept in cameraPath because
     * the camera is told to write to EXTRA_OUTPUT, and onActivityResult reads the file from that
     * field rather than from the returned intent. The Uri follows the same API 23 split as
     * initProperty.
     */
    private void openCamera() {
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            cameraPath = SAVED_IMAGE_DIR_PATH + System.currentTimeMillis() + ".png";
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            String out_file_path = SAVED_IMAGE_DIR_PATH;
            File dir = new File(out_file_path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            //下面这句指定调用相机拍照后的照片存储的路径
            File file = new File(cameraPath);
            Uri uri;
            if (Build.VERSION.SDK_INT <= 23)
                uri = Uri.fromFile(file);
            else
                uri = FileProvider.getUriForFile(
                        getActivity(),
                        ProviderUtils.getFileProviderName(getActivity()),
                        file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, CAMERA_REQUEST_CODE);
        } else {
            Toast.makeText(getActivity(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {

            // Asks the media scanner to index the new shot, then adds its path to block
            // currentImagePostion.
            if (requestCode == CAMERA_REQUEST_CODE) {
                LogUtil.e(TAG, "onActivityResult: 从相机返回");
                LogUtil.e(TAG, "cameraPath=" + cameraPath);
                File file = new File(cameraPath);
                // 最后通知图库更新
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                getActivity().sendBroadcast(intent);
                imageList.get(currentImagePostion).add(cameraPath);
                adapterList.get(currentImagePostion).notifyDataSetChanged();
            } else if (requestCode == address_REQUEST_CODE) {
                mCurrentLat = Double.parseDouble(data.getStringExtra("latitude"));
                mCurrentLon = Double.parseDouble(data.getStringExtra("longitude"));
                scropId = data.getIntExtra("scropId", 0);
                distance = data.hasExtra("distance") ? Integer.parseInt(data.getStringExtra("distance")) : 0;
                address = data.getStringExtra("attress");
                tvLocation.setText(address);
                tvDistance.setText(data.getStringExtra("scrop"));

            } else if (requestCode == detail_REQUEST_CODE) {
                tvDetail.setText(data.getStringExtra("limit"));
                sexId = data.getIntExtra("sexId", 0);
                marriageId = data.getIntExtra("marriageId", 0);
                yearId = data.getIntExtra("yearId", 0);
                incomeId = data.getIntExtra("incomeId", 0);
            }

        } else {
            LogUtil.e(TAG, "NOTRESULT_OK: ");
        }

    }


    protected int setLayoutId() {
        return R.layout.fragment_give_red_packet2;
    }

    /**
     * takePhoto must be assigned before any pick or initProperty call. The first block is added
     * here, so the form starts with one block.
     */
    protected void init() {
        takePhoto = getTakePhoto();
        AddEditContent();

    }

    /**
     * Inflates one ad block with a six-column picture grid. Its index is the current block count,
     * for example 2 for the third block, and its entries are appended to every parallel list at
     * that index. Its title is numbered index + 1.
     */
    private void AddEditContent() {
        final View v = getActivity().getLayoutInflater().inflate(R.layout.give_red_packet_item, null);
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.icon_recycler_view);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 6);
        recyclerView.setLayoutManager(manager);
        final List<String> pathList = new ArrayList<>();
        final int imagePostion = imageList.size();
        imageList.add(pathList);

        final ImageView ivDelete = (ImageView) v.findViewById(R.id.iv_delete);
        imageViewList.add(ivDelete);
        // Once a second block exists, every delete button is shown, including the first block's. A
        // block created at index 0 starts with its button hidden.
        if (imageViewList.size() > 1)
        for (int i = 0; i < imageViewList.size(); i++)
            imageViewList.get(i).setVisibility(View.VISIBLE);
        if (imagePostion == 0)
            ivDelete.setVisibility(View.GONE);
        final PostImgRecyclerAdapter adapter = new PostImgRecyclerAdapter(getActivity(), pathList);
        adapter.position = imagePostion;
        // A tap at a position equal to this block's picture count falls after the last picture. It
        // hides the keyboard and opens the photo panel for this block.
        adapter.setOnItemClickListener(new PostImgRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position == imageList.get(adapter.position).size()) {
                    currentImagePostion = adapter.position;
                    KeyBordUtil.hideInputMethod(getActivity(), getActivity().getCurrentFocus());
                    startEnterAnim();
                }
            }
        });
        // A long press on a picture, rather than that trailing cell, targets this block and asks
        // whether to delete that picture.
        adapter.setOnItemLongClickListener(new PostImgRecyclerAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                currentImagePostion = adapter.position;
                if (position != imageList.get(adapter.position).size())
                    showPromptDialog(position);


            }
        });
        recyclerView.setAdapter(adapter);
        adapterList.add(adapter);
        lLEditContent.addView(v);
        final EditText editContent = (EditText) v.findViewById(R.id.edit_content);
        editTextList.add(editContent);
        final EditText edittitle = (EditText) v.findViewById(R.id.edit_title);
        editTitleTextList.add(edittitle);
        final TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
        tvTitleList.add(tvTitle);
        tvTitle.setText("广告" + (imagePostion + 1));
        lLEditContent.invalidate();
        // Posted so the scroll runs after the new block has been laid out, bringing it into view.
        svEditContent.post(new Runnable() {
            @Override
            public void run() {
                svEditContent.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
        ivDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v2) {
                if (System.currentTimeMillis() - lastTime < 800)
                    return;
                lastTime = System.currentTimeMillis();
                // Entries are removed by object, and the picture list by the block's current position
                // (equal lists, e.g. two empty ones, would match the first), so each list drops this
                // block's entry even after earlier deletes have shifted positions.
                lLEditContent.removeView(v);
                imageViewList.remove(ivDelete);
                imageList.remove(adapter.position);
                adapterList.remove(adapter);
                editTextList.remove(editContent);
                tvTitleList.remove(tvTitle);
                editTitleTextList.remove(edittitle);
                // Renumbers the remaining titles and resets each adapter's position to its list
                // index. For example, after deleting the first of three blocks, the old second
                // block becomes position 0 and title 1. Positions must match list indices because
                // other code reads imageList by them.
                if (imageViewList.size() == 1)
                    imageViewList.get(0).setVisibility(View.GONE);
                for (int i = 0; i < tvTitleList.size(); i++) {
                    tvTitleList.get(i).setText("广告" + (i + 1));
                }
                for (int i = 0; i < adapterList.size(); i++) {
                    adapterList.get(i).position = i;
                }
            }
        });
    }

    /**
     * Confirm removes the picture at position from block currentImagePostion, which the long press
     * has just set, and refreshes that block.
     */
    private void showPromptDialog(final int position) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog2_layout, null, false);
        TextView dialogDbtn = (TextView) view.findViewById(R.id.dialog_btn_que);
        TextView dialogXbtn = (TextView) view.findViewById(R.id.dialog_btn_quxiao);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(view).setCancelable(false).create();
        dialogDbtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                imageList.get(currentImagePostion).remove(position);
                adapterList.get(currentImagePostion).notifyDataSetChanged();


            }
        });
        dialogXbtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();


            }
        });
        dialog.show();

    }

    /**
     * Shows the panel and slides animBox up from one own-height below into place over 500 ms.
     */
    private void startEnterAnim() {
        iconGroup.setVisibility(View.VISIBLE);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f
        );
        translateAnimation.setDuration(500);
        animBox.startAnimation(translateAnimation);
    }

    /**
     * Slides animBox down by its own height over 500 ms, then hides the whole panel when the
     * animation ends.
     */
    private void startExitAnim() {
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1f
        );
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

    protected void loadData() {

    }

    protected void requestNetData() {
    }

    /**
     * 定位SDK监听函数
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    LocationClient mLocClient;
    private int mCurrentDirection = 0;
    /**
     * Start at 0.0 and are overwritten by the address picker result or by a location fix,
     * whichever comes last.
     */
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;

    /**
     * Handles location fixes. A null fix is ignored; otherwise it shows the address and stores
     * latitude, longitude and radius for the submit request.
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            Log.i("tag", "onReceiveLocation");
            if (location == null) {
                Log.i("tag", "location == null || mMapView == null");
                return;
            } else {
                tvLocation.setText(location.getAddress().address);
                mCurrentLat = location.getLatitude();
                mCurrentLon = location.getLongitude();
                mCurrentAccracy = location.getRadius();
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
}
