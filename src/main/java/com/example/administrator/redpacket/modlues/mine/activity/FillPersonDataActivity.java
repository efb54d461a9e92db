/*
 * Shows the signed-in user's profile for editing and posts the changes back to the server. The
 * editable fields are nickname, gender, birth date, marriage status, income and industry. loadData
 * fetches the stored profile, and fillData fills the labels, then requests the industry list to
 * turn the stored ids into names. Row clicks either open picker screens, whose results return
 * through onActivityResult, or open bottom wheel dialogs fed by an options list that is loaded on
 * first use and then cached. Submit checks the nickname and industry with isMay, then turns the
 * shown marriage and income labels back into list indexes before posting.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.util.ConvertUtils;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.mine.been.PersonalInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.WheelView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State shared between the click handlers and the network callbacks lives in fields. gender,
 * hobbitId, marry and revenue are exactly what submitData posts besides the labels, and the two
 * option lists cache one options response for both wheel dialogs.
 */
public class FillPersonDataActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {


    private String TAG = "FillPersonDataActivity";

    private ImageView ivBack;
    private TextView tvSubmit;
    private RelativeLayout photoIconGroup;
    private LinearLayout cameraAnimBox;
    private TextView tvAlbum;
    private TextView tvCancel;
    private TextView tvCameraChange;

    private String cameraPath;
    /**
     * Holds the code "0", "1" or "2", which the switches map to the undisclosed, male or female
     * label. It starts at "0", is replaced by the server value in fillData or by SetSexActivity's
     * result, and is posted as is.
     */
    private String gender = "0";
    private ImageView ivIcon;
    private TextView tvName;
    private TextView tvPhone;
    TextView tvSex;
    TextView tvQQ, tvSingature;

    private String qqStr;
    private String signatureStr;


    private int CAMERA_REQUEST_CODE = 3;
    private int ALBUM_REQUEST_CODE = 2;
    private int qq_REQUEST_CODE = 4;
    private int singature_REQUEST_CODE = 5;
    /**
     * The sex, hobbit and nickname codes (6, 7, 8) are the ones onActivityResult compares against
     * to route each returned Intent to its label.
     */
    private int sex_REQUEST_CODE = 6;
    private int hobbit_REQUEST_CODE = 7;
    private int nickname_REQUEST_CODE = 8;
    private String SAVED_IMAGE_DIR_PATH = Environment.getExternalStorageDirectory().getPath() + "/haocai/";

    TextView tvDate, tvIncome, tvMarriage, tvNickname, tvWork;
    /**
     * Comma-separated trade ids, as stored on the server or as returned under "hobbitId" by
     * HobbitActivity. isMay rejects it when empty or "0".
     */
    String hobbitId = "";
    /**
     * Indexes into the option lists as the server stores them. Both stay 0 until fillData finds a
     * label, and submitData recomputes them only once the lists are loaded.
     */
    int marry = 0, revenue = 0;
    String revenue_text = "";
    String marry_text = "";
    String nickName = "";
    View mRight;
    /**
     * Holds the wheel's current pick while the marriage dialog is open. The label is set from it
     * only when OK is pressed.
     */
    String tempMarriage = "保密";
    /**
     * Filled together with incomelist from one options response, so opening either dialog once
     * loads both.
     */
    List<String> marriagelist = new ArrayList<>();
    String tempIncome = "保密";
    List<String> incomelist = new ArrayList<>();


    /**
     * initEvent and init dereference these fields, so findViews has to run before them.
     */
    @Override
    protected void findViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvIncome = (TextView) findViewById(R.id.tv_income);
        tvMarriage = (TextView) findViewById(R.id.tv_marriage);
        tvNickname = (TextView) findViewById(R.id.tv_nickname);
        tvWork = (TextView) findViewById(R.id.tv_work);
        mRight = findViewById(R.id.m_right);
    }

    /**
     * The row containers, not the inner labels, take the clicks, and every click goes to the
     * single onClick switch keyed by view id.
     */
    @Override
    protected void initEvent() {
        ivBack.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        mRight.setOnClickListener(this);
        findViewById(R.id.ll_sex).setOnClickListener(this);
        findViewById(R.id.ll_date).setOnClickListener(this);
        findViewById(R.id.ll_marriage).setOnClickListener(this);
        findViewById(R.id.ll_income).setOnClickListener(this);
        findViewById(R.id.ll_nickname).setOnClickListener(this);
        findViewById(R.id.ll_work).setOnClickListener(this);
    }

    @Override
    protected void init() {
        // A "type" extra of "0" swaps the back arrow for the right-hand button. onClick finishes
        // the activity for both, so the screen can always be left.
        if ("0".equals(getIntent().getStringExtra("type"))) {
            mRight.setVisibility(View.VISIBLE);
            ivBack.setVisibility(View.GONE);
        }
        // App.getMainColor must return a string Color.parseColor accepts, such as "#RRGGBB", or
        // parseColor throws IllegalArgumentException here.
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        // The submit button gets a rounded background in the theme color, with the 5dp radius
        // converted to pixels for the device.
        GradientDrawable drawable = new GradientDrawable();//创建drawable
        drawable.setColor(Color.parseColor(App.getMainColor()));
        drawable.setCornerRadius(DeviceUtils.dip2px(5));
        tvSubmit.setBackgroundDrawable(drawable);
    }

    @Override
    protected void loadData() {

        final SpotsDialog dialog = SpotsUtils.getSpotsDialog(this);

        // Posts uid with person=1 to read the stored profile. The request is tagged with this
        // activity so onDestroy can cancel it.
        OkGo.<String>post("https://app.service.example/plugin.php?id=api:personally")
                .tag(this)
                .params("uid", UserInfo.getInstance().getUid())
                .params("person", "1")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The loading dialog is dismissed only if still showing, before any
                        // parsing, so a parse problem in fillData does not leave it up.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // The body passes through StringUtil.decode before it is logged or parsed.
                        // fillData expects the decoded JSON.
                        String json = StringUtil.decode(s);
                        LogUtil.e(TAG, json);
                        fillData(json);

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        ToastUtil.showErrorToast(FillPersonDataActivity.this);
                    }
                });

    }

    /**
     * Parses the profile JSON and copies gender, birth date, nickname, income, marriage and
     * industry into the fields and labels. It finishes with a second request that turns trade ids
     * into names.
     */
    private void fillData(String json) {
        Gson gson = new Gson();
        // Gson returns null for an empty body, and then nothing is filled, so the labels keep
        // their layout text and the fields their defaults.
        PersonalInfo personalInfo = gson.fromJson(json, PersonalInfo.class);
        if (personalInfo != null) {
            PersonalInfo.DataBean data = personalInfo.getData();

            data.getRealname();
            // Overwrites the default "0" so the switch below and a later submit use the stored
            // gender.
            this.gender = data.getGender();
            String year = data.getBirthyear();
            String month = data.getBirthmonth();
            String day = data.getBirthday();

            revenue_text = data.getRevenue_text();
            marry_text = data.getMarry_text();
            nickName = data.getNickname();

            // The date is shown only when a year exists. The three parts are joined with dashes as
            // received, so 1994, 10 and 14 give "1994-10-14".
            if (!TextUtils.isEmpty(year)) {
                tvDate.setText(year + "-" + month + "-" + day);
            }
            if (!TextUtils.isEmpty(nickName)) {
                tvNickname.setText(nickName);
            }

            // Storing the trade ids here lets a user with a saved industry pass isMay without
            // opening HobbitActivity again.
            hobbitId = data.getTrade();

            // Lists every trade, each with an "id" and "tname", so the saved ids can be shown as
            // names.
            OkGo.<String>get("https://app.service.example/plugin.php")
                    .params("id", "api:newapi")
                    .params("c", "trade")
                    .params("a", "lists")
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            String json = StringUtil.decode(s);
                            LogUtil.i("tag", json);
                            StringBuilder builder = new StringBuilder();
                            try {
                                JSONArray jsonArray = new JSONObject(json).getJSONArray("data");
                                // The outer loop follows the saved id order. For example, trade
                                // "7,3" with a list holding 3 as X and 7 as Y yields "Y,X,", with
                                // a trailing comma. Ids absent from the list are skipped.
                                String[] split = data.getTrade().split(",");
                                for (int j = 0; j < split.length; j++) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject o = jsonArray.getJSONObject(i);
                                        if (o.getString("id").equals(split[j])) {
                                            String tname = o.getString("tname");
                                            builder.append(tname + ",");
                                        }
                                    }
                                }
                                // When no id matches, the builder is empty and the label is
                                // cleared.
                                tvWork.setText(builder.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            ToastUtil.showErrorToast(FillPersonDataActivity.this);
                        }
                    });


            // Codes other than "0", "1" and "2" match no case and leave tvSex with its previous
            // text.
            switch (gender) {
                case "0":
                    tvSex.setText("保密");
                    break;
                case "1":
                    tvSex.setText("男");
                    break;
                case "2":
                    tvSex.setText("女");
                    break;

            }

            // The numeric index is parsed only when its label is present, so revenue stays 0
            // otherwise. That value is posted unless submitData finds the options loaded and
            // recomputes it.
            if (!TextUtils.isEmpty(revenue_text)) {
                tvIncome.setText(revenue_text);
                revenue = Integer.parseInt(data.getRevenue());
            }
            if (!TextUtils.isEmpty(marry_text)) {
                tvMarriage.setText(marry_text);
                marry = Integer.parseInt(data.getMarry());
            }
        }

    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_fill_person_data;
    }

    /**
     * Dispatches on the clicked view id. Back and right-hand buttons close the screen, and the
     * rows open pickers or wheel dialogs.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.m_right:
                finish();
                break;
            case R.id.tv_submit:
                // isMay shows its own toast when a field is missing, so a failed check just ends
                // the click.
                if (isMay()) {
                    submitData();
                }
                break;
            case R.id.ll_sex:
                Intent sex = new Intent(FillPersonDataActivity.this, SetSexActivity.class);
                // The current code goes out under the "gender" extra, and the chosen code comes
                // back under the same key in onActivityResult.
                sex.putExtra("gender", gender);
                startActivityForResult(sex, sex_REQUEST_CODE);
                break;
            case R.id.ll_marriage:
                // Uses the cached options when present. Otherwise it loads them once, and both
                // lists are filled from that one response.
                if (marriagelist.size() > 0) {
                    showMarriageDialog(FillPersonDataActivity.this, R.layout.dialog_year);
                } else {
                    OkGo.<String>get("https://app.service.example/plugin.php")
                            .tag(this)
                            .params("id", "api:personally")
                            .params("act", "options")
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    String json = StringUtil.decode(s);
                                    LogUtil.e("tag", "onSuccess: " + json);
                                    try {
                                        JSONObject jsonObject = new JSONObject(json);
                                        String error = jsonObject.getString("error");
                                        String errmsg = jsonObject.getString("errmsg");
                                        // The error field "0" marks success. Both lists are
                                        // cleared before adding, so a repeated load replaces the
                                        // options rather than appending duplicates.
                                        if (error.equals("0")) {
                                            marriagelist.clear();
                                            incomelist.clear();
                                            JSONObject data = jsonObject.getJSONObject("data");
                                            JSONArray marry = data.getJSONArray("marry");
                                            for (int i = 0; i < marry.length(); i++) {
                                                marriagelist.add(marry.getString(i));
                                            }
                                            JSONArray revenue = data.getJSONArray("revenue");
                                            for (int i = 0; i < revenue.length(); i++) {
                                                incomelist.add(revenue.getString(i));
                                            }
                                            // The dialog opens only after the lists are filled,
                                            // because showMarriageDialog reads marriagelist
                                            // directly.
                                            showMarriageDialog(FillPersonDataActivity.this, R.layout.dialog_year);
                                        } else {
                                            // On a server-reported failure the errmsg is shown. A
                                            // body missing "error", "errmsg" or the arrays throws
                                            // JSONException and shows nothing.
                                            ToastUtil.showToast(FillPersonDataActivity.this, errmsg);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    ToastUtil.showErrorToast(FillPersonDataActivity.this);
                                }
                            });
                }
                break;
            // Same options request as the marriage row, but it opens the income dialog once the
            // lists are filled.
            case R.id.ll_income:
                if (incomelist.size() > 0) {
                    showIncomeDialog(FillPersonDataActivity.this, R.layout.dialog_year);
                } else {
                    OkGo.<String>get("https://app.service.example/plugin.php")
                            .tag(this)
                            .params("id", "api:personally")
                            .params("act", "options")
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    String json = StringUtil.decode(s);
                                    LogUtil.e("tag", "onSuccess: " + json);
                                    try {
                                        JSONObject jsonObject = new JSONObject(json);
                                        String error = jsonObject.getString("error");
                                        String errmsg = jsonObject.getString("errmsg");
                                        if (error.equals("0")) {
                                            marriagelist.clear();
                                            incomelist.clear();
                                            JSONObject data = jsonObject.getJSONObject("data");
                                            JSONArray marry = data.getJSONArray("marry");
                                            for (int i = 0; i < marry.length(); i++) {
                                                marriagelist.add(marry.getString(i));
                                            }
                                            JSONArray revenue = data.getJSONArray("revenue");
                                            for (int i = 0; i < revenue.length(); i++) {
                                                incomelist.add(revenue.getString(i));
                                            }
                                            showIncomeDialog(FillPersonDataActivity.this, R.layout.dialog_year);
                                        } else {
                                            ToastUtil.showToast(FillPersonDataActivity.this, errmsg);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    ToastUtil.showErrorToast(FillPersonDataActivity.this);
                                }
                            });
                }
                break;
            case R.id.ll_work:
                // HobbitActivity returns display names under "hobbit" and ids under "hobbitId",
                // both read in onActivityResult.
                Intent hobbit = new Intent(FillPersonDataActivity.this, HobbitActivity.class);
                startActivityForResult(hobbit, hobbit_REQUEST_CODE);
                break;
            case R.id.ll_nickname:
                Intent nick = new Intent(FillPersonDataActivity.this, SetNickNameActivity.class);
                // Passes the shown nickname so the edit screen starts from it. The new one returns
                // under the same "nickname" key.
                nick.putExtra("nickname", tvNickname.getText().toString());
                startActivityForResult(nick, nickname_REQUEST_CODE);
                break;
            case R.id.ll_date:
                // The picker always starts at 1994-10-14, whatever tvDate shows, and allows dates
                // from 1900-08-29 to 2111-01-11. A pick replaces tvDate, which submitData posts as
                // the birthday.
                final DatePicker picker = new DatePicker(this);
                picker.setCanceledOnTouchOutside(true);
                picker.setUseWeight(true);
                picker.setTopPadding(ConvertUtils.toPx(this, 10));
                picker.setRangeEnd(2111, 1, 11);
                picker.setRangeStart(1900, 8, 29);
                picker.setSelectedItem(1994, 10, 14);
                picker.setResetWhileWheel(false);
                picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                    @Override
                    public void onDatePicked(String year, String month, String day) {
                        tvDate.setText(year + "-" + month + "-" + day);
                    }
                });
                // Each wheel callback rebuilds the title from the wheel that moved plus the
                // picker's other two selections, so the title tracks the date before it is
                // confirmed.
                picker.setOnWheelListener(new DatePicker.OnWheelListener() {
                    @Override
                    public void onYearWheeled(int index, String year) {
                        picker.setTitleText(year + "-" + picker.getSelectedMonth() + "-" + picker.getSelectedDay());
                    }

                    @Override
                    public void onMonthWheeled(int index, String month) {
                        picker.setTitleText(picker.getSelectedYear() + "-" + month + "-" + picker.getSelectedDay());
                    }

                    @Override
                    public void onDayWheeled(int index, String day) {
                        picker.setTitleText(picker.getSelectedYear() + "-" + picker.getSelectedMonth() + "-" + day);
                    }
                });
                picker.show();
                break;
        }


    }

    /**
     * Opens a bottom wheel dialog over marriagelist, starting at the currently shown label.
     * tempMarriage tracks the wheel, and OK copies it into tvMarriage.
     */
    private void showMarriageDialog(Context context, @LayoutRes int resource) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, resource, null);
        view.findViewById(R.id.tv_cancle)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        view.findViewById(R.id.tv_ok)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Only OK writes the label. Cancel dismisses and keeps the old text, even
                        // if the wheel moved.
                        tvMarriage.setText(tempMarriage);
                    }
                });
        WheelView wv = (WheelView) view.findViewById(R.id.wheel_view_wv);
        wv.setOffset(2);
        wv.setItems(marriagelist);
        // indexOf returns -1 when the label is not an option, for example the default text.
        // Math.max turns that into 0, so the wheel starts on the first option.
        int marriageIndex = Math.max(0, marriagelist.indexOf(tvMarriage.getText().toString()));
        wv.setSeletion(marriageIndex);
        // With an empty list the index 0 is not below size 0, so tempMarriage keeps its previous
        // value instead of throwing on get.
        if (marriageIndex < marriagelist.size()) {
            tempMarriage = marriagelist.get(marriageIndex);
        }
        wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.d("tag", "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
                // Updated on every wheel stop, so OK commits whatever was last selected.
                tempMarriage = item;
            }
        });
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Full-width, content-high window anchored to the bottom edge, with the AnimBottom
        // animation.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();
    }

    /**
     * Same flow as showMarriageDialog, applied to incomelist, tempIncome and tvIncome.
     */
    private void showIncomeDialog(Context context, @LayoutRes int resource) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, resource, null);
        view.findViewById(R.id.tv_cancle)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        view.findViewById(R.id.tv_ok)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        tvIncome.setText(tempIncome);
                    }
                });
        WheelView wv = (WheelView) view.findViewById(R.id.wheel_view_wv);
        wv.setOffset(2);
        wv.setItems(incomelist);
        // For example, with options [A, B, C] and tvIncome showing "B", the wheel starts at index
        // 1 and tempIncome becomes "B".
        int incomeIndex = Math.max(0, incomelist.indexOf(tvIncome.getText().toString()));
        wv.setSeletion(incomeIndex);
        if (incomeIndex < incomelist.size()) {
            tempIncome = incomelist.get(incomeIndex);
        }
        wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.d("tag", "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
                tempIncome = item;
            }
        });
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();
    }

    /**
     * Routes each returned Intent by request code to the label and field it updates.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK, for example the user backing out, returns before the
        // Intent is read, so the labels stay as they were.
        if (resultCode != RESULT_OK) {
            LogUtil.e(TAG, "NOTRESULT_OK: ");
            return;
        } else if (requestCode == sex_REQUEST_CODE) {
            // The returned code replaces gender and is mapped to a label with the same switch
            // fillData uses.
            gender = data.getStringExtra("gender");
            switch (gender) {
                case "0":
                    tvSex.setText("保密");
                    break;
                case "1":
                    tvSex.setText("男");
                    break;
                case "2":
                    tvSex.setText("女");
                    break;
            }
        } else if (requestCode == nickname_REQUEST_CODE) {
            tvNickname.setText(data.getStringExtra("nickname"));
        } else if (requestCode == hobbit_REQUEST_CODE) {
            // The names and the ids are replaced together, so the label and the posted trade stay
            // in step.
            tvWork.setText(data.getStringExtra("hobbit"));
            hobbitId = data.getStringExtra("hobbitId");
        }
    }


    /**
     * Posts the profile with edit=1. gender, hobbitId, marry and revenue come from the fields,
     * while the birthday and nickname are read straight from their labels.
     */
    private void submitData() {
        // Submit the option the user currently has shown, not the one loaded from the server
        if (marriagelist.size() != 0) {
            // Converts the shown label back into its list position. With options [A, B, C] showing
            // "B", marry becomes 1.
            marry = marriagelist.indexOf(tvMarriage.getText().toString());

        }
        if (incomelist.size() != 0) {
            revenue = incomelist.indexOf(tvIncome.getText().toString());
        }
        OkGo.<String>post("https://app.service.example/plugin.php?id=api:personally")
                .tag(this)
                .params("uid", UserInfo.getInstance().getUid())
                .params("edit", "1")
                .params("gender", gender)
                .params("revenue", revenue)
                .params("marry", marry)
                .params("birthday", tvDate.getText().toString())
                .params("nickname", tvNickname.getText().toString())
                .params("trade", hobbitId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String json = StringUtil.decode(s);
                        LogUtil.e(TAG, json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String error = jsonObject.getString("error");
                            String errmsg = jsonObject.getString("errmsg");
                            // The activity finishes only when error is "0", but errmsg is shown as
                            // a toast in both cases.
                            if (error.equals("0")) {
                                FillPersonDataActivity.this.finish();
                            }
                            ToastUtil.showToast(FillPersonDataActivity.this, errmsg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(FillPersonDataActivity.this);
                    }
                });
    }

    /**
     * Returns true only when the nickname label is non-empty and hobbitId is neither empty nor
     * "0". Otherwise it shows a toast for the first missing item, checking the nickname first.
     */
    private boolean isMay() {
        boolean may = false;

        if (TextUtils.isEmpty(tvNickname.getText().toString())) {
            ToastUtil.showToast(this, "请填写昵称");
        } else if (TextUtils.isEmpty(hobbitId) || "0".equals(hobbitId))
            ToastUtil.showToast(this, "请选择行业");
        else
            may = true;
        return may;
    }


    /**
     * Returns false, so touches passed here are not consumed and reach the view's normal handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {

        }

        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Cancels the requests tagged with this activity, which are the profile load, the option loads
     * and the submit, so their callbacks do not reach a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }

}
