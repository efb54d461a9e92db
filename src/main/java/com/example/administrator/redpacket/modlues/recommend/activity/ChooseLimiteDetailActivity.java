/*
 * Lets the user pick filter values for sex, age, marital status, income and a work choice, then
 * returns them to the caller as an activity result. The four option lists start empty and are
 * filled together by one GET request the first time any of their rows is tapped. Each row then
 * opens a bottom wheel dialog bound to its list. A wheel scroll writes a temp field, and OK copies
 * that temp field into the row's TextView. The work choice comes back from HobbitActivity through
 * onActivityResult, and the right-hand top-bar button turns the TextView texts into list indices
 * plus a summary string.
 */
package com.example.administrator.redpacket.modlues.recommend.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.activity.HobbitActivity;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.WheelView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in two places. The TextViews hold the confirmed choices, and the temp fields
 * hold the wheel's latest value until OK is pressed. When the result intent is built, the
 * confirmed text is mapped back to a position by searching the matching list for it.
 */
public class ChooseLimiteDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Confirmed selections, shown to the user and read back when the result is built; tvWork is
     * filled only from HobbitActivity's result.
     */
    TextView tvSex, tvYear, tvMarriage, tvIncome, tvWork;
    /**
     * Pending value for the age wheel, replaced by each onSelected callback and applied to tvYear
     * only on OK. The field is never reset, so pressing OK without scrolling applies whatever
     * value it last held, possibly one set in an earlier dialog.
     */
    String tempYear = "全部";
    /**
     * Raw List filled with Strings from the response's "age" array; the year dialog uses it as its
     * wheel items.
     */
    List yearList = new ArrayList();
    String tempSex = "全部";
    /**
     * Options from the "gender" array, in server order; index 0 is the entry left out of the
     * summary string.
     */
    List<String> sexlist = new ArrayList();
    String tempMarriage = "全部";
    /**
     * Options from the "marry" array, filled in the same request as the other three lists.
     */
    List<String> marriagelist = new ArrayList();
    String tempIncome = "全部";
    /**
     * Options from the "revenue" array, filled in the same request as the other three lists.
     */
    List<String> incomelist = new ArrayList();
    /**
     * Request code passed to startActivityForResult for HobbitActivity and checked again in
     * onActivityResult; the two must match.
     */
    private static int hobbit_REQUEST_CODE = 1;
    /**
     * Work id returned by HobbitActivity; it stays null until that screen returns RESULT_OK, and
     * only a non-empty value is put into the result.
     */
    private String hobbitId;

    @Override
    protected void findViews() {
        // The TextViews sit inside the clickable ll_* rows that initEvent wires; only the
        // TextViews' text is read or written later.
        tvSex=(TextView) findViewById(R.id.tv_sex);
        tvYear=(TextView) findViewById(R.id.tv_year);
        tvMarriage=(TextView) findViewById(R.id.tv_marriage);
        tvIncome=(TextView) findViewById(R.id.tv_income);
        tvWork=(TextView) findViewById(R.id.tv_work);
    }

    @Override
    protected void initEvent() {
        // Every clickable row and both top-bar buttons route to this activity's onClick, which
        // dispatches on the view id.
        findViewById(R.id.ll_sex).setOnClickListener(this);
        findViewById(R.id.ll_year).setOnClickListener(this);
        findViewById(R.id.ll_marriage).setOnClickListener(this);
        findViewById(R.id.ll_income).setOnClickListener(this);
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.m_right).setOnClickListener(this);
        findViewById(R.id.ll_work).setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected int setLayoutId() {
        // The layout must contain every id used in findViews, initEvent and init, or findViewById
        // returns null and the calls on it throw.
        return R.layout.activity_choose_limite_detail;
    }

    @Override
    public void onClick(View v) {
        // Each row case either shows its dialog at once or, when its list is still empty, fetches
        // all option lists first and opens the dialog from the success callback.
        switch (v.getId()) {
            case R.id.m_back:
                finish();
                break;
            case R.id.m_right:
                // Builds the result from the confirmed TextView texts. Each id extra is the text's
                // position in its list, and the summary string skips position 0.
                Intent intent = new Intent();
                StringBuilder stringBuilder = new StringBuilder();
                // An empty list means the options were never loaded, so id 0 is sent without a
                // lookup. Any text already in tvSex is then not added to the summary.
                if (sexlist.size() == 0) {
                    intent.putExtra("sexId", 0);
                } else {
                    // indexOf returns -1 when the shown text is not one of the loaded options.
                    // Because -1 is not 0, such text is still appended to the summary.
                    intent.putExtra("sexId", sexlist.indexOf(tvSex.getText().toString()));
                    // Only a non-zero position adds text. With options A, B, C, choosing B puts
                    // sexId 1 and appends "B", while choosing A puts 0 and appends nothing.
                    if (sexlist.indexOf(tvSex.getText().toString()) != 0) {
                        stringBuilder.append(tvSex.getText().toString());
                    }
                }
                if (yearList.size() == 0) {
                    intent.putExtra("yearId", 0);
                } else {
                    // Same mapping as for sex, but yearList is a raw List, so the String lookup
                    // relies on the list holding the Strings added from the "age" array.
                    intent.putExtra("yearId", yearList.indexOf(tvYear.getText().toString()));
                    if (yearList.indexOf(tvYear.getText().toString()) != 0) {
                        stringBuilder.append(tvYear.getText().toString());
                    }
                }
                if (marriagelist.size() == 0) {
                    intent.putExtra("marriageId", 0);
                } else {
                    intent.putExtra("marriageId", marriagelist.indexOf(tvMarriage.getText().toString()));
                    if (marriagelist.indexOf(tvMarriage.getText().toString()) != 0) {
                        stringBuilder.append(tvMarriage.getText().toString());
                    }
                }

                if (incomelist.size() == 0) {
                    intent.putExtra("incomeId", 0);

                } else {
                    intent.putExtra("incomeId", incomelist.indexOf(tvIncome.getText().toString()));
                    if (incomelist.indexOf(tvIncome.getText().toString()) != 0) {
                        stringBuilder.append(tvIncome.getText().toString());
                    }
                }
                // The work filter is included only after HobbitActivity has returned a non-empty
                // id, and then its display text is appended as well.
                if (!TextUtils.isEmpty(hobbitId)) {
                    intent.putExtra("hobbitId", hobbitId);
                    stringBuilder.append(tvWork.getText().toString());
                }
                // The pieces are joined with no separator. Sex "B" plus income "Y" gives the limit
                // "BY", and a result with no non-default picks gives an empty string.
                intent.putExtra("limit", stringBuilder.toString());
                // The caller receives sexId, yearId, marriageId, incomeId, the optional hobbitId
                // and limit in this intent.
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.ll_year:
                // Once any earlier fetch has filled yearList, the dialog opens with no network
                // call.
                if (yearList.size()>0){
                    showDialog(ChooseLimiteDetailActivity.this, R.layout.dialog_year);
                }else {
                    //获取描述信息
                    OkGo.get("https://app.example/plugin.php")
                            .tag(this)
                            .params("id", "api:redpaper")
                            .params("act", "options")
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    // The body goes through StringUtil.decode before JSON parsing.
                                    // The decoded text is also logged at error level.
                                    String json = StringUtil.decode(s);
                                    LogUtil.e("tag", "onSuccess: " + json);
                                    try {
                                        JSONObject jsonObject = new JSONObject(json);
                                        // getString throws JSONException when "error" or "errmsg"
                                        // is missing. The catch below then only prints the trace,
                                        // with no toast and no dialog.
                                        String error = jsonObject.getString("error");
                                        String errmsg = jsonObject.getString("errmsg");
                                        if (error.equals("0")) {
                                            // All four lists are cleared before refilling, so a
                                            // repeated fetch replaces the options rather than
                                            // appending duplicates.
                                            yearList.clear();;
                                            sexlist.clear();
                                            marriagelist.clear();
                                            incomelist.clear();
                                            // Arrays are read in the order age, gender, marry,
                                            // revenue. If one key is missing, the lists before it
                                            // are already refilled and the rest stay empty, so
                                            // only their rows fetch again on the next tap.
                                            JSONObject data = jsonObject.getJSONObject("data");
                                            JSONArray age = data.getJSONArray("age");
                                            for (int i = 0; i < age.length(); i++) {
                                                yearList.add(age.getString(i));
                                            }
                                            JSONArray gender = data.getJSONArray("gender");
                                            for (int i = 0; i < gender.length(); i++) {
                                                sexlist.add(gender.getString(i));
                                            }
                                            JSONArray marry = data.getJSONArray("marry");
                                            for (int i = 0; i < marry.length(); i++) {
                                                marriagelist.add(marry.getString(i));
                                            }
                                            JSONArray revenue = data.getJSONArray("revenue");
                                            for (int i = 0; i < revenue.length(); i++) {
                                                incomelist.add(revenue.getString(i));
                                            }
                                            // The dialog is shown only after every list has been
                                            // refilled, so the wheel never opens on a half-loaded
                                            // yearList.
                                            showDialog(ChooseLimiteDetailActivity.this, R.layout.dialog_year);
                                        } else {
                                            // A non-"0" error code leaves all four lists untouched
                                            // and shows the server's errmsg.
                                            ToastUtil.showToast(ChooseLimiteDetailActivity.this, errmsg);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    // Network or HTTP failure gives a generic error toast. The
                                    // lists stay as they were, so the next tap retries.
                                    ToastUtil.showErrorToast(ChooseLimiteDetailActivity.this);
                                }
                            });
                }
                break;
            case R.id.ll_sex:
                // This callback is the same as the year one except for the dialog it opens at the
                // end. Whichever row fetched first, all four lists are filled.
                if (sexlist.size()>0){
                    showSexDialog(ChooseLimiteDetailActivity.this, R.layout.dialog_year);
                }else {
                    //获取描述信息
                    OkGo.get("https://app.example/plugin.php")
                            .tag(this)
                            .params("id", "api:redpaper")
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
                                            yearList.clear();;
                                            sexlist.clear();
                                            marriagelist.clear();
                                            incomelist.clear();
                                            JSONObject data = jsonObject.getJSONObject("data");
                                            JSONArray age = data.getJSONArray("age");
                                            for (int i = 0; i < age.length(); i++) {
                                                yearList.add(age.getString(i));
                                            }
                                            JSONArray gender = data.getJSONArray("gender");
                                            for (int i = 0; i < gender.length(); i++) {
                                                sexlist.add(gender.getString(i));
                                            }
                                            JSONArray marry = data.getJSONArray("marry");
                                            for (int i = 0; i < marry.length(); i++) {
                                                marriagelist.add(marry.getString(i));
                                            }
                                            JSONArray revenue = data.getJSONArray("revenue");
                                            for (int i = 0; i < revenue.length(); i++) {
                                                incomelist.add(revenue.getString(i));
                                            }
                                            // Opens the sex dialog once the shared refill has
                                            // finished.
                                            showSexDialog(ChooseLimiteDetailActivity.this, R.layout.dialog_year);
                                        } else {
                                            ToastUtil.showToast(ChooseLimiteDetailActivity.this, errmsg);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    ToastUtil.showErrorToast(ChooseLimiteDetailActivity.this);
                                }
                            });
                }
                break;
            case R.id.ll_marriage:
                // Same lazy-load pattern as for sex and year; a fetch from any row fills
                // marriagelist too.
                if (marriagelist.size()>0){
                    showMarriageDialog(ChooseLimiteDetailActivity.this, R.layout.dialog_year);
                }else {
                    //获取描述信息
                    OkGo.get("https://app.example/plugin.php")
                            .tag(this)
                            .params("id", "api:redpaper")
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
                                            yearList.clear();;
                                            sexlist.clear();
                                            marriagelist.clear();
                                            incomelist.clear();
                                            JSONObject data = jsonObject.getJSONObject("data");
                                            JSONArray age = data.getJSONArray("age");
                                            for (int i = 0; i < age.length(); i++) {
                                                yearList.add(age.getString(i));
                                            }
                                            JSONArray gender = data.getJSONArray("gender");
                                            for (int i = 0; i < gender.length(); i++) {
                                                sexlist.add(gender.getString(i));
                                            }
                                            JSONArray marry = data.getJSONArray("marry");
                                            for (int i = 0; i < marry.length(); i++) {
                                                marriagelist.add(marry.getString(i));
                                            }
                                            JSONArray revenue = data.getJSONArray("revenue");
                                            for (int i = 0; i < revenue.length(); i++) {
                                                incomelist.add(revenue.getString(i));
                                            }
                                            // Opens the marital-status dialog after the shared
                                            // refill.
                                            showMarriageDialog(ChooseLimiteDetailActivity.this, R.layout.dialog_year);
                                        } else {
                                            ToastUtil.showToast(ChooseLimiteDetailActivity.this, errmsg);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    ToastUtil.showErrorToast(ChooseLimiteDetailActivity.this);
                                }
                            });
                }
                break;
            case R.id.ll_income:
                // Same lazy-load pattern; a non-empty incomelist means an earlier fetch already
                // succeeded.
                if (incomelist.size()>0){
                    showIncomeDialog(ChooseLimiteDetailActivity.this, R.layout.dialog_year);
                }else {
                    //获取描述信息
                    OkGo.get("https://app.example/plugin.php")
                            .tag(this)
                            .params("id", "api:redpaper")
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
                                            yearList.clear();;
                                            sexlist.clear();
                                            marriagelist.clear();
                                            incomelist.clear();
                                            JSONObject data = jsonObject.getJSONObject("data");
                                            JSONArray age = data.getJSONArray("age");
                                            for (int i = 0; i < age.length(); i++) {
                                                yearList.add(age.getString(i));
                                            }
                                            JSONArray gender = data.getJSONArray("gender");
                                            for (int i = 0; i < gender.length(); i++) {
                                                sexlist.add(gender.getString(i));
                                            }
                                            JSONArray marry = data.getJSONArray("marry");
                                            for (int i = 0; i < marry.length(); i++) {
                                                marriagelist.add(marry.getString(i));
                                            }
                                            JSONArray revenue = data.getJSONArray("revenue");
                                            for (int i = 0; i < revenue.length(); i++) {
                                                incomelist.add(revenue.getString(i));
                                            }
                                            // Opens the income dialog after the shared refill.
                                            showIncomeDialog(ChooseLimiteDetailActivity.this, R.layout.dialog_year);

                                        } else {
                                            ToastUtil.showToast(ChooseLimiteDetailActivity.this, errmsg);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    ToastUtil.showErrorToast(ChooseLimiteDetailActivity.this);
                                }
                            });
                }
                break;
            case R.id.ll_work:
                // Reuses the intent variable declared in the m_right case; Java switch cases share
                // one scope. The "type" extra is sent as the String "0".
                intent = new Intent(this, HobbitActivity.class);
                intent.putExtra("type", "0");
                // The result comes back in onActivityResult under hobbit_REQUEST_CODE, which fills
                // tvWork and hobbitId.
                startActivityForResult(intent, hobbit_REQUEST_CODE);
                break;
        }
    }


    /**
     * Builds a bottom sheet with a wheel over yearList. The wheel starts at the current tvYear
     * text, scrolling stores the item in tempYear, OK writes tempYear to tvYear, and Cancel only
     * dismisses. The other three dialog methods follow the same steps for their own list, temp
     * field and TextView.
     */
    private void showDialog(final Context context, @LayoutRes int layoutId) {
        // The dialog instance is final so the button listeners can capture it and dismiss it.
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View inflate = View.inflate(context, layoutId, null);
        inflate.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        inflate.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // OK dismisses first and then copies the pending value, so tvYear changes only on
                // confirmation.
                tvYear.setText(tempYear);

            }
        });
        // The wheel view must exist in whatever layoutId is passed; every caller here passes the
        // same dialog_year layout.
        WheelView wheelViewWv = (WheelView) inflate.findViewById(R.id.wheel_view_wv);

        wheelViewWv.setOffset(2);
        // The wheel gets the field's list object itself, so a later refill of yearList replaces
        // the options for any future dialog.
        wheelViewWv.setItems(yearList);
        // Starts the wheel on the confirmed value; if tvYear's text is not in yearList, indexOf
        // passes -1.
        wheelViewWv.setSeletion(yearList.indexOf(tvYear.getText().toString()));
        wheelViewWv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.d("tag", "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
                // Runs whenever the wheel reports a selection; the item string becomes the pending
                // value for OK.
                tempYear = item;

            }
        });
        // Content must be set before the window is sized, since setLayout acts on the dialog's
        // window after it has been created.
        dialog.setContentView(inflate);
        Window window = dialog.getWindow();
        // Full screen width, height of the content, pinned to the bottom with the AnimBottom
        // style.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();

    }

    /**
     * Same bottom wheel dialog as showDialog, bound to sexlist, tempSex and tvSex.
     */
    private void showSexDialog(final Context context, @LayoutRes int layoutId) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View inflate = View.inflate(context, layoutId, null);
        inflate.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        inflate.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Applies the pending sex value only on OK; Cancel leaves tvSex unchanged.
                tvSex.setText(tempSex);

            }
        });
        WheelView wheelViewWv = (WheelView) inflate.findViewById(R.id.wheel_view_wv);

        wheelViewWv.setOffset(2);
        wheelViewWv.setItems(sexlist);
        // The initial wheel position comes from tvSex's current text.
        wheelViewWv.setSeletion(sexlist.indexOf(tvSex.getText().toString()));
        wheelViewWv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.d("tag", "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
                // tempSex is never reset, so OK without scrolling reuses the last value any sex
                // dialog reported.
                tempSex = item;

            }
        });
        dialog.setContentView(inflate);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();

    }
    /**
     * Same bottom wheel dialog as showDialog, bound to marriagelist, tempMarriage and tvMarriage.
     */
    private void showMarriageDialog(final Context context, @LayoutRes int layoutId) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View inflate = View.inflate(context, layoutId, null);
        inflate.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        inflate.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Marital status changes only here, on OK.
                tvMarriage.setText(tempMarriage);

            }
        });
        WheelView wheelViewWv = (WheelView) inflate.findViewById(R.id.wheel_view_wv);

        wheelViewWv.setOffset(2);
        wheelViewWv.setItems(marriagelist);
        wheelViewWv.setSeletion(marriagelist.indexOf(tvMarriage.getText().toString()));
        wheelViewWv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.d("tag", "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
                // Pending marital value, read by the OK listener above.
                tempMarriage = item;

            }
        });
        dialog.setContentView(inflate);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();

    }
    /**
     * Same bottom wheel dialog as showDialog, bound to incomelist, tempIncome and tvIncome.
     */
    private void showIncomeDialog(final Context context, @LayoutRes int layoutId) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View inflate = View.inflate(context, layoutId, null);
        inflate.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        inflate.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Income changes only here, on OK.
                tvIncome.setText(tempIncome);

            }
        });
        WheelView wheelViewWv = (WheelView) inflate.findViewById(R.id.wheel_view_wv);

        wheelViewWv.setOffset(2);
        wheelViewWv.setItems(incomelist);
        wheelViewWv.setSeletion(incomelist.indexOf(tvIncome.getText().toString()));
        wheelViewWv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.d("tag", "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
                // Pending income value, read by the OK listener above.
                tempIncome = item;

            }
        });
        dialog.setContentView(inflate);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();

    }

    /**
     * Handles only the HobbitActivity result. The request code check keeps other results from
     * touching the work fields.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data); /*数据是使用Intent返回*/
        // A cancelled or failed return only logs, keeping any earlier tvWork text and hobbitId.
        if (resultCode == RESULT_OK) {
            if (requestCode == hobbit_REQUEST_CODE) {
                // "hobbit" is the display text and "hobbitId" the id sent back from this screen.
                // If the returned id is null or empty, the work filter is left out of the result.
                tvWork.setText(data.getStringExtra("hobbit"));
                hobbitId = data.getStringExtra("hobbitId");

            }
        } else {
            LogUtil.e("tag", "NOTRESULT_OK: ");
        }
    }

    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this,Color.parseColor(App.getMainColor()));
    }
}
