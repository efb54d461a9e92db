/*
 * Lets a user edit a chat group's settings (name, join verification mode, province/city/town,
 * category and head image) through a plugin.php API. loadData fetches the group's current values
 * into the views and ID fields, then requests the category, city and town lists, while the
 * province list is fetched alongside. Region and option pickers are drop-down popups over shared
 * lists. Choosing a higher region level clears the lower ones and refetches the next list, and the
 * save button posts the chosen fields in one EditQun request. The head image goes its own way:
 * overlay, runtime permission, album or camera, onActivityResult, compression, then a multipart
 * upload.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.chat.bean.City;
import com.example.administrator.redpacket.modlues.chat.bean.GetCity;
import com.example.administrator.redpacket.modlues.chat.bean.GetGroupType;
import com.example.administrator.redpacket.util.CircleTransform;
import com.example.administrator.redpacket.util.ImageCompressUtil;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.ProviderUtils;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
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

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Acts as the click listener for the views registered in initEvent, with onClick dispatching on
 * view id; BaseActivity's hooks (findViews, initEvent, init, loadData, setLayoutId) are overridden
 * below.
 */
public class GroupDataSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Group head image; filled from the qunInfo headimg URL in loadData and replaced with the
     * returned URL after a successful upload.
     */
    ImageView ivHead;
    /**
     * Prefilled with qname from qunInfo; its current text is sent as qname when the save button is
     * tapped.
     */
    EditText etGroupName;
    /**
     * Shows the label of the chosen join-verification option from checklist; the matching 1-based
     * number lives in checkPositon.
     */
    TextView tvAddType;
    /**
     * Displays the category name whose id is held in cateid; set from the qun_cate list in
     * loadData or from the type popup.
     */
    TextView tv_group_type;//群类型
    /**
     * Region labels: picking a province blanks tvCity and tvTown, and picking a city blanks
     * tvTown, so lower levels do not keep names from an earlier choice.
     */
    TextView tvProvince;
    TextView tvCity;
    TextView tvTown;
    /**
     * Overlay holding the album/camera choices; VISIBLE while the sheet is open, GONE after the
     * exit animation or once a permission is granted. Tapping the overlay itself closes the sheet.
     */
    private RelativeLayout photoIconGroup;
    private TextView tvAlbum;
    private TextView tvCameraChange;
    private TextView tvCancel;
    /**
     * The sliding box inside the overlay that the enter and exit animations move.
     */
    private LinearLayout cameraAnimBox;
    private String TAG = "TAG";
    /**
     * Activity request codes told apart in onActivityResult; they are separate from the permission
     * request codes 100 and 101 handled by the PermissionListener.
     */
    private int CAMERA_REQUEST_CODE = 3;
    private int ALBUM_REQUEST_CODE = 2;
    /**
     * Absolute path the camera is told to write to; set in openCamera, read in onActivityResult,
     * and kept in the saved instance state because the activity can be recreated while the camera
     * app is in front.
     */
    private String cameraPath;
    /**
     * Directory for camera photos, ending in a slash so a file name can be appended directly; e.g.
     * a capture at millisecond 12345 is stored as <external root>/haocai/12345.png.
     */
    private String SAVED_IMAGE_DIR_PATH = Environment.getExternalStorageDirectory().getPath() + "/haocai/";
    /**
     * Group id from the launching intent's group_id extra; sent as qid by the qunInfo request and
     * both EditQun requests.
     */
    String qid;
    /**
     * 1-based join-verification value sent as validate: 1, 2 and 3 map to checklist indexes 0, 1
     * and 2. Starts at 1 until qunInfo or the popup changes it.
     */
    int checkPositon = 1;
    /**
     * Labels for the verification popup, added in init; their order defines the validate number,
     * so reordering them changes what is sent to the server.
     */
    List<String> checklist = new ArrayList<>();
    //地区信息
    List<City> proviceList = new ArrayList<>();
    /**
     * Replaced by each accepted getCity response and emptied when a new province is picked; the
     * city popup reads it at tap time, so it is empty until the cities for the current province
     * arrive.
     */
    List<City> cityList = new ArrayList<>();//城市集合
    /**
     * Replaced by each accepted getTown response and emptied when a new province or city is
     * picked; the town popup reads it at tap time.
     */
    List<City> townList = new ArrayList<>();//地区集合
    //用来请求的地址和用户选择的数据返回用于请求
    String provinceID;
    /**
     * Region ids sent on save. After a province change cityID and townID become an empty string,
     * and after a city change townID does, until the user picks again; provinceID and cityID are
     * also compared against captured copies to drop out-of-date list responses.
     */
    String cityID;
    String townID;
    /**
     * Category id sent as cateid; empty until qunInfo supplies one or the user picks a category.
     */
    String cateid = "";
    /**
     * Category list from the qun_cate request; null until that response arrives, which the type
     * adapter's getCount allows for.
     */
    List<GetGroupType.GroupType> typeData;

    /**
     * Handles every view registered in initEvent; popups are built afresh on each tap and read the
     * shared lists at that moment.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Save: posts name, verification number, the three region ids and the category id in
            // one EditQun call; the head image is uploaded separately by requestChangeIcon.
            case R.id.m_right:
                /**
                 * 点击完成请求接口进行服务器端保存群信息
                 * 群名称
                 * 验证类型
                 * 地区
                 * 群分类
                 */
                OkGo.post("https://app.host.example/plugin.php")
                        .tag(this)
                        .params("id", "api:qun")
                        .params("act", "EditQun")
                        .params("qid", qid)
                        .params("validate", checkPositon + "")
                        .params("qname", etGroupName.getText().toString())
                        .params("province_id", provinceID)
                        .params("city_id", cityID)
                        .params("town_id", townID)
                        .params("cateid", cateid)
                        .execute(new StringCallback() {
                            // The body is passed through StringUtil.decode before JSON parsing; a
                            // body missing error or errmsg lands in the JSONException branch with
                            // no toast.
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                String json = StringUtil.decode(s);
                                LogUtil.e(TAG, "requestChangeIcon:onSuccess: " + json);
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    String error = jsonObject.getString("error");
                                    String errmsg = jsonObject.getString("errmsg");
                                    // errmsg is shown whether or not error reports success, so the
                                    // server's message is the only feedback on the outcome.
                                    ToastUtil.showToast(GroupDataSettingActivity.this, errmsg);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                // Network or HTTP failures show the generic error toast.
                                ToastUtil.showErrorToast(GroupDataSettingActivity.this);
                            }
                        });
                break;
            // Tapping the overlay closes the photo sheet with the slide-out animation.
            case R.id.photo_icon_group:
                startExitAnim();
                break;
            case R.id.tv_album:
                // Album needs storage read/write; code 100 comes back through
                // onRequestPermissionsResult to listener, which opens the gallery.
                AndPermission.with(this).requestCode(100).permission(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
                        .send();
                break;
            case R.id.tv_camera_change:
                LogUtil.e("TAG", "onClick:tv_camera_change: ");
                // Camera adds the CAMERA permission under code 101, whose success calls
                // openCamera.
                AndPermission.with(this).requestCode(101).permission(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA)
                        .send();
                break;
            case R.id.cancel_camera:
                startExitAnim();
                break;
            case R.id.tv_group_type:
                // Category picker: a popup as wide as the tapped view, its height sized to its
                // rows.
                final PopupWindow popupWindow = new PopupWindow(v.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                View view = getLayoutInflater().inflate(R.layout.layout_group_type, null);
                ListView listView = view.findViewById(R.id.list_view);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Shows the chosen name and stores its id in cateid; nothing is sent until
                        // save.
                        tv_group_type.setText(typeData.get(position).getCname());
                        popupWindow.dismiss();
                        cateid = typeData.get(position).getId();
                    }
                });
                BaseAdapter adapter = new BaseAdapter() {
                    @Override
                    public int getCount() {
                        // Returns 0 while typeData is still null, so tapping before qun_cate
                        // answers shows an empty list.
                        return typeData == null ? 0 : typeData.size();
                    }

                    @Override
                    public Object getItem(int position) {
                        // getItem and getItemId are not used here; the click handler indexes
                        // typeData directly.
                        return null;
                    }

                    @Override
                    public long getItemId(int position) {
                        return 0;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // Each row is a freshly inflated TextView holding the category name.
                        TextView textView = (TextView) getLayoutInflater().inflate(R.layout.layout_textview, null);
                        textView.setText(typeData.get(position).getCname());
                        return textView;
                    }
                };
                listView.setAdapter(adapter);
                // Outside touches dismiss the popup; a background drawable is set alongside
                // because older platform versions only honour outside touches when the popup has
                // one.
                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setContentView(view);
                // Anchored just below the tapped view.
                popupWindow.showAsDropDown(v);
                break;
            case R.id.rl_province:
                //点击显示用户选择项
                final PopupWindow pop = new PopupWindow(v.getWidth(), DeviceUtils.dip2px(250));
                // Province picker: a 250dp-tall popup listing proviceList, which getProvince fills
                // in loadData.
                View view2 = getLayoutInflater().inflate(R.layout.layout_group_type, null);
                ListView listView1 = view2.findViewById(R.id.list_view);
                listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Picking a province invalidates city and town: both labels and both lists
                        // are cleared before the new cities are fetched.
                        tvProvince.setText(proviceList.get(position).getName());
                        pop.dismiss();
                        tvCity.setText("");
                        tvTown.setText("");
                        cityList.clear();
                        townList.clear();
                        //当用户只改变省份的时候需要加载相关地区
                        //当用户只改变省份的时候下面的两个ID需要清空
                        provinceID = proviceList.get(position).getId();
                        // Captured so the response can tell whether the user has since picked
                        // another province.
                        final String requestProvinceID = provinceID;
                        // Empty ids mark city and town as unchosen; saving at this point sends
                        // them empty.
                        cityID = "";
                        townID = "";
                        // Fetches the cities of the chosen province into cityList.
                        OkGo.post("https://app.host.example/plugin.php")
                                .tag(this)
                                .params("id", "api:region")
                                .params("act", "getCity")
                                .params("province_id", provinceID)
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String s, Call call, Response response) {
                                        String json = StringUtil.decode(s);
                                        LogUtil.i("tag", json);
                                        Gson gson = new Gson();
                                        // Gson maps the body onto GetCity, whose data list holds
                                        // the City entries.
                                        GetCity provinceData = gson.fromJson(json, GetCity.class);
                                        // Drops a reply that is no longer current: pick province A
                                        // then B, and if A's cities arrive after provinceID became
                                        // B, they are discarded instead of overwriting B's list.
                                        // TextUtils.equals also treats two nulls as equal.
                                        if (!TextUtils.equals(requestProvinceID, provinceID)) {
                                            return;
                                        }
                                        // Cleared again because another accepted reply may have
                                        // filled the list since the tap, e.g. when the same
                                        // province is picked twice and both replies pass the
                                        // check.
                                        cityList.clear();
                                        cityList.addAll(provinceData.getData());
                                    }
                                });
                    }
                });
                BaseAdapter adapter1 = new BaseAdapter() {
                    @Override
                    public int getCount() {
                        // Reads proviceList at draw time, so the popup is empty if getProvince has
                        // not answered yet.
                        return proviceList.size();
                    }

                    @Override
                    public Object getItem(int position) {
                        return null;
                    }

                    @Override
                    public long getItemId(int position) {
                        return 0;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        TextView textView = (TextView) getLayoutInflater().inflate(R.layout.layout_textview, null);
                        textView.setText(proviceList.get(position).getName());
                        return textView;
                    }
                };
                listView1.setAdapter(adapter1);
                pop.setOutsideTouchable(true);
                pop.setBackgroundDrawable(new BitmapDrawable());
                pop.setContentView(view2);
                pop.showAsDropDown(v);
                break;
            // City picker: lists cityList for the current province and, on a pick, clears the town
            // and fetches that city's towns.
            case R.id.rl_city:
                //点击显示用户选择项
                final PopupWindow pop1 = new PopupWindow(v.getWidth(), DeviceUtils.dip2px(250));
                View view3 = getLayoutInflater().inflate(R.layout.layout_group_type, null);
                ListView listView2 = view3.findViewById(R.id.list_view);
                listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        pop1.dismiss();
                        tvCity.setText(cityList.get(position).getName());
                        tvTown.setText("");
                        townList.clear();
                        // Stores the chosen city, captures it for the stale-reply check and marks
                        // the town unchosen.
                        cityID = cityList.get(position).getId();
                        final String requestCityID = cityID;
                        townID = "";
                        OkGo.post("https://app.host.example/plugin.php")
                                .tag(this)
                                .params("id", "api:region")
                                .params("act", "getTown")
                                .params("city_id", cityID)
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String s, Call call, Response response) {
                                        String json = StringUtil.decode(s);
                                        LogUtil.i("tag", json);
                                        Gson gson = new Gson();
                                        GetCity cityData = gson.fromJson(json, GetCity.class);
                                        // Same guard as for provinces: a town list for a city the
                                        // user has since replaced is ignored.
                                        if (!TextUtils.equals(requestCityID, cityID)) {
                                            return;
                                        }
                                        // Cleared so two accepted replies for the same city do not
                                        // stack their towns.
                                        townList.clear();
                                        townList.addAll(cityData.getData());
                                    }
                                });
                    }
                });
                BaseAdapter adapter3 = new BaseAdapter() {
                    @Override
                    public int getCount() {
                        return cityList.size();
                    }

                    @Override
                    public Object getItem(int position) {
                        return null;
                    }

                    @Override
                    public long getItemId(int position) {
                        return 0;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        TextView textView = (TextView) getLayoutInflater().inflate(R.layout.layout_textview, null);
                        textView.setText(cityList.get(position).getName());
                        return textView;
                    }
                };
                listView2.setAdapter(adapter3);
                pop1.setOutsideTouchable(true);
                pop1.setBackgroundDrawable(new BitmapDrawable());
                pop1.setContentView(view3);
                pop1.showAsDropDown(v);
                break;
            // Town picker: the lowest level, so a pick only sets the label and townID with no
            // further request.
            case R.id.rl_town:
                //点击显示用户选择项
                final PopupWindow pop2 = new PopupWindow(v.getWidth(), DeviceUtils.dip2px(250));
                View view4 = getLayoutInflater().inflate(R.layout.layout_group_type, null);
                ListView listView3 = view4.findViewById(R.id.list_view);
                listView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        pop2.dismiss();
                        tvTown.setText(townList.get(position).getName());
                        townID = townList.get(position).getId();
                    }
                });
                BaseAdapter adapter4 = new BaseAdapter() {
                    @Override
                    public int getCount() {
                        return townList.size();
                    }

                    @Override
                    public Object getItem(int position) {
                        return null;
                    }

                    @Override
                    public long getItemId(int position) {
                        return 0;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        TextView textView = (TextView) getLayoutInflater().inflate(R.layout.layout_textview, null);
                        textView.setText(townList.get(position).getName());
                        return textView;
                    }
                };
                listView3.setAdapter(adapter4);
                pop2.setOutsideTouchable(true);
                pop2.setBackgroundDrawable(new BitmapDrawable());
                pop2.setContentView(view4);
                pop2.showAsDropDown(v);
                break;
            // The head image row opens the album/camera sheet.
            case R.id.ll_group_head:
                showCamera();
                break;
            case R.id.tv_add_type:
                //选择加群验证方式
                final PopupWindow pop3 = new PopupWindow(v.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                // Join-verification picker over the three checklist labels.
                View view5 = getLayoutInflater().inflate(R.layout.layout_group_type, null);
                ListView listView4 = view5.findViewById(R.id.list_view);
                listView4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        tvAddType.setText(checklist.get(position));
                        pop3.dismiss();
                        // Converts the 0-based row to the 1-based value sent as validate: picking
                        // the third row, 允许加入, gives 3.
                        checkPositon = position + 1;
                    }
                });
                BaseAdapter adapter5 = new BaseAdapter() {
                    @Override
                    public int getCount() {
                        return checklist.size();
                    }

                    @Override
                    public Object getItem(int position) {
                        return null;
                    }

                    @Override
                    public long getItemId(int position) {
                        return 0;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        TextView textView = (TextView) getLayoutInflater().inflate(R.layout.layout_textview, null);
                        textView.setText(checklist.get(position));
                        return textView;
                    }
                };
                listView4.setAdapter(adapter5);
                pop3.setOutsideTouchable(true);
                pop3.setBackgroundDrawable(new BitmapDrawable());
                pop3.setContentView(view5);
                pop3.showAsDropDown(v);
                break;
        }
    }


    /**
     * Makes the overlay visible before sliding the box in; the enter animation would not be seen
     * on a GONE view.
     */
    public void showCamera() {
        photoIconGroup.setVisibility(View.VISIBLE);
        startEnterAnim();
    }

    /**
     * Slides the box down by its own height (Y from 0 to 1.0 of itself) over 500 ms, then hides
     * the overlay.
     */
    private void startExitAnim() {
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        translateAnimation.setDuration(500);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding only once the slide ends keeps the box visible for the whole animation.
                photoIconGroup.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        cameraAnimBox.startAnimation(translateAnimation);
    }


    /**
     * Slides the box up from one full height below its resting place over 500 ms; unlike the exit,
     * it changes no visibility.
     */
    private void startEnterAnim() {
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(500);
        cameraAnimBox.startAnimation(translateAnimation);
    }

    /**
     * Looks up the views used by onClick and the network callbacks; these fields are null until
     * this runs.
     */
    @Override
    protected void findViews() {
        ivHead = findViewById(R.id.iv_head);
        etGroupName = findViewById(R.id.et_group_name);
        tvAddType = findViewById(R.id.tv_add_type);
        tvProvince = findViewById(R.id.tv_province);
        tvCity = findViewById(R.id.tv_city);
        tvTown = findViewById(R.id.tv_town);
        //相册
        photoIconGroup = (RelativeLayout) findViewById(R.id.photo_icon_group);
        tvAlbum = (TextView) findViewById(R.id.tv_album);
        tvCameraChange = (TextView) findViewById(R.id.tv_camera_change);
        tvCancel = (TextView) findViewById(R.id.cancel_camera);
        cameraAnimBox = (LinearLayout) findViewById(R.id.camera_anim_box);
        tv_group_type = findViewById(R.id.tv_group_type);
    }

    /**
     * Registers this activity as the click listener for every view that onClick handles; the
     * overlay itself is included so tapping it closes the sheet.
     */
    @Override
    protected void initEvent() {
        findViewById(R.id.ll_group_head).setOnClickListener(this);
        findViewById(R.id.rl_province).setOnClickListener(this);
        findViewById(R.id.rl_city).setOnClickListener(this);
        findViewById(R.id.rl_town).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.m_right).setOnClickListener(this);
        tvAddType.setOnClickListener(this);
        tv_group_type.setOnClickListener(this);
        tvAlbum.setOnClickListener(this);
        tvCameraChange.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        photoIconGroup.setOnClickListener(this);
    }

    /**
     * 权限机制:适配6.0
     */
    private PermissionListener listener = new PermissionListener() {
        // Called via onRequestPermissionsResult once the requested permissions are granted;
        // requestCode tells album (100) from camera (101).
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            if (requestCode == 100) {
                //相册
                LogUtil.e("tag", "PermissionListener: 相册");
                //跳转到调用系统图库
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The chosen image comes back in onActivityResult under ALBUM_REQUEST_CODE.
                startActivityForResult(intent, ALBUM_REQUEST_CODE);
                // The overlay is hidden at once, without the exit animation, as another activity
                // is starting.
                photoIconGroup.setVisibility(View.GONE);
            } else if (requestCode == 101) {
                LogUtil.e("tag", "PermissionListener: 相机");

                openCamera();
                photoIconGroup.setVisibility(View.GONE);
            }
        }

        // Only when the user denied permanently is the settings dialog shown, using the same
        // request code; an ordinary denial does nothing.
        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权
            if (AndPermission.hasAlwaysDeniedPermission(GroupDataSettingActivity.this, deniedPermissions)) {
                if (requestCode == 100) {
                    AndPermission.defaultSettingDialog(GroupDataSettingActivity.this, 100).show();
                } else if (requestCode == 101) {
                    AndPermission.defaultSettingDialog(GroupDataSettingActivity.this, 101).show();
                }

            }
        }
    };

    /**
     * 重写onRequestPermissionsResult方法
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        /**
         * 绑定监听器
         */
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        // The photo goes to external storage, so capture is only attempted while it is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // A fresh timestamped name per capture keeps earlier photos from being overwritten.
            cameraPath = SAVED_IMAGE_DIR_PATH + System.currentTimeMillis() + ".png";
            //调用系统相机
            Intent intent = new Intent();
            //指定开启系统相机的Action
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            String out_file_path = SAVED_IMAGE_DIR_PATH;
            File dir = new File(out_file_path);
            // Creates haocai and any missing parents before the camera tries to write there.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            //把照片写到指定路径
            File file = new File(cameraPath);
            Uri imageUri;
            if (Build.VERSION.SDK_INT <= 23) {
                imageUri = Uri.fromFile(file);
            } else {
                imageUri = FileProvider.getUriForFile(this, ProviderUtils.getFileProviderName(this), file);

            }
            // With EXTRA_OUTPUT the camera saves the full image at imageUri, which is why
            // onActivityResult reads cameraPath rather than the returned intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

            startActivityForResult(intent, CAMERA_REQUEST_CODE);
        } else {
            // Without mounted storage only a toast asking to check the SD card appears, and no
            // camera is started.
            Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Routes picker and camera results into setPath; both branches end in compression and upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick or capture is only logged.
        if (resultCode != RESULT_OK) {
            LogUtil.e(TAG, "NOTRESULT_OK: ");
            return;
        } else {
            if (requestCode == ALBUM_REQUEST_CODE) {
                try {
                    // The gallery returns a content URI in the result intent's data.
                    Uri localUri = data.getData();
                    LogUtil.e(TAG, "onActivityResult: 从相册返回" + localUri);
                    // The URI is resolved to a file path by querying it and reading the DATA
                    // column of the first row.
                    Cursor localCursor = getContentResolver().query(localUri, null, null, null, null);
                    try {
                        if (localCursor != null && localCursor.moveToFirst()) {
                            // getColumnIndexOrThrow throws if the provider has no DATA column;
                            // that, and a null data intent, end in the outer catch, which only
                            // prints the stack trace.
                            String albumPath = localCursor.getString(localCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                            LogUtil.e(TAG, "albumPath=" + albumPath);
                            //调用图片处理类 对图片进行压缩后上传至服务器  返回最终照片地址
                            setPath(albumPath);

                        }
                    } finally {
                        // The cursor is closed in finally whether or not a path was read.
                        if (localCursor != null) {
                            localCursor.close();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == CAMERA_REQUEST_CODE) {
                LogUtil.e(TAG, "onActivityResult: 从相机返回");
                LogUtil.e(TAG, "cameraPath=" + cameraPath);
                //把图片插入到系统图库
                File file = new File(cameraPath);
                // Asks the media scanner to index the new photo so it appears in the system
                // gallery.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                sendBroadcast(intent);
                //调用图片处理类 对图片进行压缩后上传至服务器  返回最终照片地址
                setPath(cameraPath);

            }
        }
    }

    /**
     * Compresses the image at path via ImageCompressUtil and, on success, uploads the compressed
     * file; failure only shows a toast.
     */
    public void setPath(String path) {
        LogUtil.e(TAG, "setPath: " + path);
        //压缩图片，单张，其中CompressListener为回调监听。
        ImageCompressUtil.compressSingelPath(path, new ImageCompressUtil.CompressListener() {
            @Override
            public void compressSingelPathSuccessed(String path) {
                super.compressSingelPathSuccessed(path);
                LogUtil.e(TAG, "compressSingelPathSuccessed: " + path);
                // The path handed to the upload is the one the compressor reports, not the
                // original.
                requestChangeIcon(path);
            }

            @Override
            public void failed() {
                super.failed();
                ToastUtil.showToast(GroupDataSettingActivity.this, "压缩失败");
            }
        });


    }

    /**
     * 修改群头像
     *
     * @param path
     */
    private void requestChangeIcon(String path) {
        // Uploads the file as headimg in a multipart EditQun request; on success shows the
        // returned image and deletes the compressed copy.
        File file = new File(path);
        LogUtil.e(TAG, "requestChangeIcon:file.length-> " + file.length());
        // isMultipart makes the File parameter go as a file part alongside the text fields.
        OkGo.post("https://app.host.example/plugin.php")
                .tag(this)
                .isMultipart(true)
                .params("id", "api:qun")
                .params("act", "EditQun")
                .params("qid", qid)
                .params("headimg", file)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String json = StringUtil.decode(s);
                        LogUtil.e(TAG, "requestChangeIcon:onSuccess: " + json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String error = jsonObject.getString("error");
                            String errmsg = jsonObject.getString("errmsg");
                            // Only an error value of "0" counts as success; then data.headimg
                            // holds the new image URL, loaded into ivHead.
                            if (error.equals("0")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                String headimg = data.getString("headimg");
                                Glide.with(GroupDataSettingActivity.this)
                                        .load(headimg)
                                        .transform(new CircleTransform(GroupDataSettingActivity.this))
                                        .into(ivHead);
                            }
                            //如果是压缩文件还要删除源文件
                            String[] split = file.getParent().split("/");
                            // Deletes only files whose parent directory is named compress: for
                            // /x/compress/a.jpg the parent splits into "", "x", "compress", whose
                            // last part matches. It runs after any parsed reply, success or not.
                            if (split[split.length - 1].equals("compress")) {
                                file.delete();
                            }
                            // errmsg is shown for both success and error replies.
                            ToastUtil.showToast(GroupDataSettingActivity.this, errmsg);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(GroupDataSettingActivity.this);
                    }
                });
    }

    /**
     * Reads the group id and applies the app's main colour to the top bar and status bar;
     * App.getMainColor must return a string Color.parseColor accepts, or it throws.
     */
    @Override
    protected void init() {
        qid = getIntent().getStringExtra("group_id");
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        // With 1-based numbering the labels map to validate as 1 需验证, 2 拒绝加入, 3 允许加入.
        checklist.add("需验证");
        checklist.add("拒绝加入");
        checklist.add("允许加入");
    }

    /**
     * Starts two independent requests: qunInfo, whose reply fills the form and chains the
     * category, city and town fetches, and getProvince for the province picker.
     */
    @Override
    protected void loadData() {
        //1.肯定是请求的服务器数据。
        //1.1加载当前的数据。
        //1.2加载地区，选中当前的地区城市。

        OkGo.post("https://app.host.example/plugin.php")
                .tag(this)
                .params("id", "api:qun")
                .params("act", "qunInfo")
                .params("qid", qid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String json = StringUtil.decode(s);
                        LogUtil.e("TAG", json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String error = jsonObject.getString("error");
                            String errmsg = jsonObject.getString("errmsg");
                            // data must be an object holding every key read below; a missing key
                            // throws JSONException, which skips every step after it, including
                            // follow-up requests not yet sent.
                            JSONObject data = jsonObject.getJSONObject("data");
                            etGroupName.setText(data.getString("qname"));
                            Glide.with(GroupDataSettingActivity.this)
                                    .load(data.getString("headimg"))
                                    .transform(new CircleTransform(GroupDataSettingActivity.this))
                                    .into(ivHead);
                            tvProvince.setText(data.getString("province"));
                            tvCity.setText(data.getString("city"));
                            tvTown.setText(data.getString("town"));
                            // The current ids are stored so that a save without any new picks
                            // sends the group's existing region and category.
                            provinceID = data.getString("province_id");
                            cityID = data.getString("city_id");
                            townID = data.getString("town_id");
                            cateid = data.getString("cateid");
                            // Captured for the same stale-reply checks the pickers use: if the
                            // user picks a new province or city before these lists arrive, the
                            // late replies are discarded.
                            final String requestProvinceID = provinceID;
                            final String requestCityID = cityID;

                            // The category list is a GET; after loading it, the name whose id
                            // equals cateid is shown in tv_group_type.
                            OkGo.get("https://app.host.example/plugin.php")
                                    .tag(this)
                                    .params("id", "api:qun")
                                    .params("act", "qun_cate")
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onSuccess(String s, Call call, Response response) {
                                            String json = StringUtil.decode(s);
                                            LogUtil.i("tag", "onsuccess:" + json);
                                            Gson gson = new Gson();
                                            GetGroupType getGroupType = gson.fromJson(json, GetGroupType.class);
                                            typeData = getGroupType.getData();
                                            // Linear scan over the categories; if none matches
                                            // cateid the label stays as it was.
                                            for (int i = 0; i < typeData.size(); i++) {
                                                if (typeData.get(i).getId().equals(cateid)) {
                                                    tv_group_type.setText(typeData.get(i).getCname());
                                                }
                                            }
                                        }
                                    });

                            // Preloads the cities of the group's current province so the city
                            // picker works without choosing a province first.
                            OkGo.post("https://app.host.example/plugin.php")
                                    .tag(this)
                                    .params("id", "api:region")
                                    .params("act", "getCity")
                                    .params("province_id", provinceID)
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onSuccess(String s, Call call, Response response) {
                                            String json = StringUtil.decode(s);
                                            LogUtil.i("tag", json);
                                            Gson gson = new Gson();
                                            GetCity provinceData = gson.fromJson(json, GetCity.class);
                                            if (!TextUtils.equals(requestProvinceID, provinceID)) {
                                                return;
                                            }
                                            cityList.clear();
                                            cityList.addAll(provinceData.getData());
                                        }
                                    });

                            // Likewise preloads the towns of the current city.
                            OkGo.post("https://app.host.example/plugin.php")
                                    .tag(this)
                                    .params("id", "api:region")
                                    .params("act", "getTown")
                                    .params("city_id", cityID)
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onSuccess(String s, Call call, Response response) {
                                            String json = StringUtil.decode(s);
                                            LogUtil.i("tag", json);
                                            Gson gson = new Gson();
                                            GetCity cityData = gson.fromJson(json, GetCity.class);
                                            if (!TextUtils.equals(requestCityID, cityID)) {
                                                return;
                                            }
                                            townList.clear();
                                            townList.addAll(cityData.getData());
                                        }
                                    });

                            // validate is parsed as an integer and used as the 1-based checklist
                            // index, so "2" selects index 1, 拒绝加入; it must be 1 to 3 to match a
                            // label.
                            int p = Integer.parseInt(data.getString("validate"));
                            checkPositon = p;
                            tvAddType.setText(checklist.get(checkPositon - 1));


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(GroupDataSettingActivity.this);
                    }
                });

        // Runs alongside qunInfo; its reply is appended to proviceList, which the province popup
        // reads.
        OkGo.post("https://app.host.example/plugin.php")
                .tag(this)
                .params("id", "api:region")
                .params("act", "getProvince")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String json = StringUtil.decode(s);
                        LogUtil.i("tag", json);
                        Gson gson = new Gson();
                        GetCity provinceData = gson.fromJson(json, GetCity.class);
                        proviceList.addAll(provinceData.getData());
                    }
                });

    }

    /**
     * Keeps cameraPath across recreation, since the activity may be destroyed while the camera app
     * runs.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraPath", cameraPath);
    }

    /**
     * Restores cameraPath before pending results are delivered, so the camera branch of
     * onActivityResult can find the photo.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        cameraPath = savedInstanceState.getString("cameraPath");
    }

    /**
     * Layout inflated for this activity, supplying the view ids looked up in findViews.
     */
    @Override
    protected int setLayoutId() {
        return R.layout.activity_group_data_setting;
    }
}
