/*
 * Shows the city-holder home screen: the user's avatar, a profit figure, a non-scrolling list of
 * recommended ads, and buttons that lead to the rules, ranking, management, bonus and
 * ad-publishing screens. init copies a bundled region database to app storage with writeDB, then
 * seeds the province, city and town name and id lists from it through getCityName and GetCityId.
 * loadData fetches the recommended ads and the holder status, which fills isCityHolder, the profit
 * text and town_id. onClick uses isCityHolder to open a holder-only screen, offer to buy holder
 * status, or first ask the server when the status is still unknown. showDialog builds a
 * three-wheel region picker over the shared lists and, on confirm, looks up the chosen town's
 * holder, then either opens ad publishing or a chat.
 */
package com.example.administrator.redpacket.modlues.kandian.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.Ad2Activity;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.ad_recommend.AdRecommendAdapter;
import com.example.administrator.redpacket.modlues.ad_recommend.GetAdRecommendBean;
import com.example.administrator.redpacket.modlues.chat.activity.ChatActivity;
import com.example.administrator.redpacket.modlues.mine.activity.ApplyCityHolderActivity;
import com.example.administrator.redpacket.modlues.mine.activity.CityHolderActivity;
import com.example.administrator.redpacket.modlues.mine.activity.PublishCityAdActivity;
import com.example.administrator.redpacket.util.CircleTransform;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.WheelView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CityHobbyActivity extends BaseActivity implements View.OnClickListener{

    ImageView ivIcon;
    /**
     * Shows the profit from the is_owner response, formatted to two decimals with a yuan suffix.
     */
    TextView tv_bonues;
    RecyclerView mRecyclerView;
    TextView tvLook;

    AdRecommendAdapter adapter;
    /**
     * Backs the adapter; loadData appends the recommended ads to this list in place, so the
     * adapter keeps seeing the same list object.
     */
    ArrayList<GetAdRecommendBean.AdRecommendBean> mList;

    /**
     * Empty until an is_owner response arrives. onClick treats "1" as holder and "0" as not
     * holder, and treats any other value as unknown, which makes it ask the server again.
     */
    String isCityHolder = "";//是否是城主
    int state = 0;
    /**
     * Filled from the is_owner response in loadData together with the holder state and profit.
     */
    String town_id;

    /**
     * Binds the views and registers this activity as the click listener for the rank, manage,
     * publish, back, purchase, rules and look buttons, so every click goes through onClick below.
     */
    @Override
    protected void findViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        findViewById(R.id.tv_city_rank).setOnClickListener(this);
        findViewById(R.id.tv_city_manage).setOnClickListener(this);
        findViewById(R.id.tv_publish_ad).setOnClickListener(this);
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.iv_purchase_city_holder).setOnClickListener(this);
        findViewById(R.id.m_right).setOnClickListener(this);
        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        tv_bonues = (TextView) findViewById(R.id.tv_bonues);
        tvLook = (TextView) findViewById(R.id.tv_look);
        tvLook.setOnClickListener(this);
    }

    /**
     * Dispatches on the clicked view's id. Both the look and the manage branches follow the same
     * three-way rule on isCityHolder and differ only in the screen they open for a holder.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_look: // 查看收益
                // A cached "1" opens the bonus screen directly, and a cached "0" shows the
                // purchase prompt; only an unknown state costs a network round trip.
                if ("1".equals(isCityHolder)) {
                    startActivity(new Intent(CityHobbyActivity.this, CityBonusActivity.class));
                } else if ("0".equals(isCityHolder)) {
                    // Confirming dismisses the prompt and opens ApplyCityHolderActivity;
                    // cancelling only dismisses it.
                    AlertDialog alertDialog1 = new AlertDialog.Builder(CityHobbyActivity.this)
                            .setTitle("你还不是城主，你要购买城主吗？")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    startActivity(new Intent(CityHobbyActivity.this, ApplyCityHolderActivity.class));
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }).create();
                    alertDialog1.show();
                } else {

                    // State still unknown: asks the server with the user's token, stores the
                    // returned state in isCityHolder so later clicks skip this request, and then
                    // makes the same choice as the cached branches.
                    OkGo.post("https://app.redpacket.example/plugin.php")
                            .tag(this)
                            .params("id", "api:city_owner")//接口调用参数
                            .params("act", "is_owner")
                            .params("token", UserInfo.getInstance().getToken())
                            .execute(new StringCallback() {

                                @Override
                                public void onSuccess(String res, Call call, Response response) {
                                    // The body is run through StringUtil.decode before JSON
                                    // parsing, as every response in this class is.
                                    String result = StringUtil.decode(res);
                                    LogUtil.e("TAG", result);
                                    Gson gson = new Gson();
                                    JSONObject jsonObject;
                                    try {
                                        jsonObject = new JSONObject(result);
                                        JSONObject object = null;
                                        object = jsonObject.getJSONObject("data");
                                        // getJSONObject and getString throw JSONException when
                                        // "data" or "state" is missing, which lands in the catch
                                        // below and shows an error toast instead of navigating.
                                        isCityHolder = object.getString("state");
                                        if ("1".equals(isCityHolder)) {
                                            startActivity(new Intent(CityHobbyActivity.this, CityBonusActivity.class));
                                        } else {
                                            // Unlike the cached branch, here any value other than
                                            // "1", not only "0", leads to the purchase prompt.
                                            AlertDialog alertDialog1 = new AlertDialog.Builder(CityHobbyActivity.this)
                                                    .setTitle("你还不是城主，你要购买城主吗？")
                                                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                            dialogInterface.dismiss();
                                                            startActivity(new Intent(CityHobbyActivity.this, ApplyCityHolderActivity.class));
                                                        }
                                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                            dialogInterface.dismiss();
                                                        }
                                                    }).create();
                                            alertDialog1.show();
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        ToastUtil.showErrorToast(CityHobbyActivity.this);
                                    }
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    // Network or HTTP failure leaves isCityHolder unchanged, so
                                    // the next click repeats the request.
                                    ToastUtil.showErrorToast(CityHobbyActivity.this);
                                }
                            });


                }
                break;
            case R.id.m_right: // 规则
                // The rules page is a bundled asset page handed to Ad2Activity through the "url"
                // extra, with the part after # naming the page.
                Intent intent = new Intent(CityHobbyActivity.this, Ad2Activity.class);
                intent.putExtra("url","file:///android_asset/index.html#/cityHostRules");
                startActivity(intent);
                break;
            case R.id.m_back:
                finish();
                break;
            case R.id.iv_purchase_city_holder: // 购买城主
                startActivity(new Intent(CityHobbyActivity.this, ApplyCityHolderActivity.class));
                break;
            case R.id.tv_city_rank: // 城市排行
                startActivity(new Intent(this, CityRankActivity.class));
                break;
            case R.id.tv_publish_ad: // 发布广告
                // showDialog reads the region lists that init filled, so it relies on init having
                // run writeDB and the initial queries first.
                showDialog(this);
                break;
            case R.id.tv_city_manage: // 城市管理
                // Same decision as the look button, but a holder is sent to CityHolderActivity
                // instead of the bonus screen.
                if ("1".equals(isCityHolder)) {
                    startActivity(new Intent(CityHobbyActivity.this, CityHolderActivity.class));
                } else if ("0".equals(isCityHolder)) {
                    AlertDialog alertDialog1 = new AlertDialog.Builder(CityHobbyActivity.this)
                            .setTitle("你还不是城主，你要购买城主吗？")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    startActivity(new Intent(CityHobbyActivity.this, ApplyCityHolderActivity.class));
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }).create();
                    alertDialog1.show();
                } else {

                    // Same status request as the look branch; the stored state decides between
                    // CityHolderActivity and the purchase prompt.
                    OkGo.post("https://app.redpacket.example/plugin.php")
                            .tag(this)
                            .params("id", "api:city_owner")//接口调用参数
                            .params("act", "is_owner")
                            .params("token", UserInfo.getInstance().getToken())
                            .execute(new StringCallback() {

                                @Override
                                public void onSuccess(String res, Call call, Response response) {
                                    String result = StringUtil.decode(res);
                                    LogUtil.e("TAG", result);
                                    Gson gson = new Gson();
                                    JSONObject jsonObject;
                                    try {
                                        jsonObject = new JSONObject(result);
                                        JSONObject object = null;
                                        object = jsonObject.getJSONObject("data");
                                        isCityHolder = object.getString("state");
                                        if ("1".equals(isCityHolder)) {
                                            startActivity(new Intent(CityHobbyActivity.this, CityHolderActivity.class));
                                        } else {
                                            AlertDialog alertDialog1 = new AlertDialog.Builder(CityHobbyActivity.this)
                                                    .setTitle("你还不是城主，你要购买城主吗？")
                                                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                            dialogInterface.dismiss();
                                                            startActivity(new Intent(CityHobbyActivity.this, ApplyCityHolderActivity.class));
                                                        }
                                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                            dialogInterface.dismiss();
                                                        }
                                                    }).create();
                                            alertDialog1.show();
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        ToastUtil.showErrorToast(CityHobbyActivity.this);
                                    }
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    ToastUtil.showErrorToast(CityHobbyActivity.this);
                                }
                            });


                }
                break;
        }
    }

    /**
     * Current wheel selections as names; showDialog resets them to the first entry of each list,
     * and the wheel listeners update them as the user scrolls.
     */
    String tempProvince = "全部";
    String tempCity = "";
    String tempTown = "";
    /**
     * Names and ids per level are filled by getCityName and GetCityId with the same pid filter,
     * and the code pairs them by index, so a name's position gives its id.
     */
    List<String> provinceList = new ArrayList<>();
    List<String> provinceIdList = new ArrayList<>();
    List<String> cityList = new ArrayList<>();
    List<String> cityIdList = new ArrayList<>();
    List<String> townList = new ArrayList<>();
    List<String> townIdList = new ArrayList<>();
    /**
     * Set by writeDB; getCityName and GetCityId open this path, so writeDB has to run before any
     * query.
     */
    String dbPath = "";

    /**
     * Resets the city and town lists to the children of the first province and of its first city,
     * so each opening starts every wheel at the top whatever was picked last time. The get(0)
     * calls need every level to have at least one row; an empty result would throw
     * IndexOutOfBoundsException.
     */
    private void showDialog(Context context) {
        cityIdList.clear();
        cityList.clear();
        townList.clear();
        townIdList.clear();
        cityIdList.addAll(GetCityId(provinceIdList.get(0)));
        cityList.addAll(getCityName(provinceIdList.get(0)));
        townIdList.addAll(GetCityId(cityIdList.get(0)));
        townList.addAll(getCityName(cityIdList.get(0)));
        tempProvince = provinceList.get(0);
        tempCity = cityList.get(0);
        tempTown = townList.get(0);
        // Builds the picker dialog from dialog_locations with cancel and confirm actions and three
        // WheelViews chained province, city, town.
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view_dialog = View.inflate(context, R.layout.dialog_locations, null);
        view_dialog.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Confirm closes the dialog first, then asks the server who holds the selected town.
        view_dialog.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                OkGo.get("https://app.redpacket.example/plugin.php")
                        .tag(this)
                        .params("id", "api:newapi")//接口调用参数
                        .params("c", "city_owner")//接口调用参数
                        .params("a", "cityInfo")//接口调用参数
                        .params("town_id", townIdList.get(townList.indexOf(tempTown)) + "")//接口调用参数
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String res, Call call, Response response) {
                                String json = StringUtil.decode(res);
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    String error = jsonObject.getString("error");
                                    String errmsg = jsonObject.getString("errmsg");
                                    // An error value of "1" shows the server's errmsg; otherwise
                                    // "data" describes the town's holder.
                                    if ("1".equals(error)) {
                                        ToastUtil.showToast(CityHobbyActivity.this, errmsg);
                                    } else {
                                        JSONObject jsonObjectD = jsonObject.getJSONObject("data");
                                        String uid = jsonObjectD.getString("uid");
                                        String nickname = jsonObjectD.getString("nickname");
                                        String avatar = jsonObjectD.getString("avatar");
                                        // If the holder is the current user, the ad publishing
                                        // screen opens; otherwise a chat with the holder opens,
                                        // passing the uid, nickname and avatar as extras.
                                        if (UserInfo.getInstance().getUid().equals(uid)) { // 自己点击自己
                                            startActivity(new Intent(CityHobbyActivity.this, PublishCityAdActivity.class));
                                        } else { // 聊天
                                            Intent intent2 = new Intent(CityHobbyActivity.this, ChatActivity.class);
                                            intent2.putExtra(ChatActivity.TOUID, uid);
                                            intent2.putExtra(ChatActivity.NAME, nickname);
                                            intent2.putExtra(ChatActivity.HEAD, avatar);
                                            startActivity(intent2);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                                LogUtil.e("tag", "onSuccess6: " + json);
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                LogUtil.e("tag", "onError: ");
                                ToastUtil.showErrorToast(CityHobbyActivity.this);
                            }

                        });


            }
        });
        // The province wheel shows provinceList and starts at its first entry, matching the
        // tempProvince reset above.
        final WheelView wv1 = (WheelView) view_dialog.findViewById(R.id.wheel_view_wv1);
        wv1.setOffset(2);
        wv1.setItems(provinceList);
        wv1.setSeletion(0);

        final WheelView wv2 = (WheelView) view_dialog.findViewById(R.id.wheel_view_wv2);
        final WheelView wv3 = (WheelView) view_dialog.findViewById(R.id.wheel_view_wv3);

        // Province change: reloads the cities for the id at the chosen province's index, then the
        // towns of the first of those cities, and resets both lower wheels and temp values to
        // index 0.
        wv1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                tempProvince = item;
                cityIdList.clear();
                cityList.clear();
                ((ViewGroup) wv2.getChildAt(0)).removeAllViews();
                // cityList is replaced with a new list object while cityIdList is refilled in
                // place; the listeners read these fields when they fire, so they always see the
                // latest lists.
                cityList = getCityName(provinceIdList.get(provinceList.indexOf(item)));
                cityIdList.addAll(GetCityId(provinceIdList.get(provinceList.indexOf(item))));
                wv2.setItems(cityList);
                wv2.postInvalidate();
                wv2.requestLayout();
                wv2.setSeletion(0);
                tempCity = cityList.get(0);
                //区同理赋值
                ((ViewGroup) wv3.getChildAt(0)).removeAllViews();
                // townList and townIdList are swapped for new lists here; the confirm handler
                // reads the fields when it runs, so it uses these new lists.
                townList = getCityName(cityIdList.get(0));
                townIdList = GetCityId(cityIdList.get(0));
                wv3.setItems(townList);
                wv3.postInvalidate();
                wv3.requestLayout();
                wv3.setSeletion(0);
                tempTown = townList.get(0);

            }
        });

        wv2.setOffset(2);
        wv2.setItems(cityList);
        wv2.setSeletion(0);
        // City change: loads the towns for the chosen city's id, found by its position in
        // cityList, and resets the town wheel and tempTown to the first town.
        wv2.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                tempCity = item;

                //区同理赋值
                ((ViewGroup) wv3.getChildAt(0)).removeAllViews();
                townList = getCityName(cityIdList.get(cityList.indexOf(item)));
                townIdList = GetCityId(cityIdList.get(cityList.indexOf(item)));
                wv3.setItems(townList);
                wv3.postInvalidate();
                wv3.requestLayout();
                wv3.setSeletion(0);
                tempTown = townList.get(0);
            }
        });

        wv3.setOffset(2);
        wv3.setItems(townList);
        wv3.setSeletion(0);
        // Town change only records the name; its id is resolved from townList when confirm is
        // pressed.
        wv3.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                tempTown = item;
            }
        });
        dialog.setContentView(view_dialog);
        // Shows the dialog as a full-width sheet at the bottom of the screen, as tall as its
        // content, with the AnimBottom animation.
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();
    }

    /**
     * Copies the raw location resource to dbPath only when no file exists there yet, so later
     * launches reuse the earlier copy. Read or write errors are only printed; the finally block
     * closes each stream in its own try, so a failure closing one still lets the other close.
     */
    public void writeDB() {
        dbPath = getFilesDir() + "\\databases\\a1.db";
        File dir = new File(dbPath);
        if (dir.exists()) {
        } else {
            InputStream inputStream = null;
            FileOutputStream outStream = null;
            try {
                inputStream = this.getResources().openRawResource(R.raw.location);
                outStream = new FileOutputStream(new File(dbPath));

                byte[] bs = new byte[128];
                int len = -1;

                // read returns -1 at end of stream; each pass writes only the len bytes read, so a
                // short final chunk is copied without padding.
                while ((len = inputStream.read(bs)) != -1) {
                    outStream.write(bs, 0, len);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (outStream != null) {
                    try {
                        outStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    //根据父ID来查询区域
    public List<String> getCityName(String selectarg) {
        List<String> list = new ArrayList<>();
        SQLiteDatabase db = openOrCreateDatabase(dbPath,
                Context.MODE_PRIVATE, null);
        // 从pre_app_region表中查询数据

        Cursor cursor = db.query("pre_app_region", null, "pid=?", new String[]{selectarg},
                null, null, null);
        // 遍历查询结果
        while (cursor.moveToNext()) {
            // 查询ID
            int idIndex = cursor.getColumnIndex("id");
            // The id is read only for the debug log line; this method returns names.
            String _id = cursor.getString(idIndex);
            // 查询name
            int nameIndex = cursor.getColumnIndex("area_name");
            String name = cursor.getString(nameIndex);
            LogUtil.d("tag", "_id : " + _id + " , name : " + name);

            list.add(name);
        }
        cursor.close();
        db.close();
        return list;
    }

    //根据父ID来查询城市ID
    public List<String> GetCityId(String selectarg) {
        List<String> list = new ArrayList<>();
        SQLiteDatabase db = openOrCreateDatabase(dbPath,
                Context.MODE_PRIVATE, null);
        // 从pre_app_region表中查询数据

        Cursor cursor = db.query("pre_app_region", null, "pid=?", new String[]{selectarg},
                null, null, null);
        // 遍历查询结果
        while (cursor.moveToNext()) {
            // 查询ID
            int idIndex = cursor.getColumnIndex("id");
            String _id = cursor.getString(idIndex);
            // 查询name
            int nameIndex = cursor.getColumnIndex("area_name");
            // The name is read only for the debug log line; this method returns ids.
            String name = cursor.getString(nameIndex);
            LogUtil.d("tag", "_id : " + _id + " , name : " + name);

            list.add(_id);
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Setting the listener again replaces the one set in findViews, so each click is still handled
     * once.
     */
    @Override
    protected void initEvent() {
        tvLook.setOnClickListener(this);
    }

    @Override
    protected void init() {
        // The top bar and status bar take the app's main color from App.getMainColor.
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));

        // The look button background fades from the main color on the right to white on the left.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{Color.WHITE, Color.parseColor(App.getMainColor())});

        //GradientDrawable里面放的是像素点，所有用dp转一下。
        drawable.setCornerRadii(new float[]{DeviceUtils.dip2px(15), DeviceUtils.dip2px(15), 0, 0, 0, 0, DeviceUtils.dip2px(15), DeviceUtils.dip2px(15)});

        tvLook.setBackgroundDrawable(drawable);

        mList = new ArrayList<>();
        // Vertical scrolling and nested scrolling are turned off, so the list never scrolls on its
        // own and moves only with its surrounding layout.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setFocusable(false);

        adapter = new AdRecommendAdapter(R.layout.layout_ad_recommend, mList);
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

        // 复制地区数据库
        writeDB();
        // Loads provinces as the rows with pid "0", then the first province's cities and that
        // city's towns, so all six lists are filled before showDialog reads index 0. writeDB has
        // to run first because these queries open dbPath.
        provinceList.addAll(getCityName("0"));
        provinceIdList.addAll(GetCityId("0"));
        cityIdList.addAll(GetCityId(provinceIdList.get(0)));
        cityList.addAll(getCityName(provinceIdList.get(0)));
        townIdList.addAll(GetCityId(cityIdList.get(0)));
        townList.addAll(getCityName(cityIdList.get(0)));

        // Loads the user's avatar into the header as a circle through CircleTransform.
        Glide.with(CityHobbyActivity.this)
                .load(UserInfo.getInstance().getAvatar())
                .transform(new CircleTransform(CityHobbyActivity.this))
                .into(ivIcon);
    }

    /**
     * Sends two independent requests whose replies may arrive in either order: the recommended ads
     * for the list and the holder status for the header and onClick.
     */
    @Override
    protected void loadData() {


        OkGo.post("https://app.redpacket.example/plugin.php")
                .tag(this)
                .params("id", "api:city_owner")//接口调用参数
                .params("act", "recommend")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String res, Call call, Response response) {
                        String json = StringUtil.decode(res);

                        LogUtil.e("tag", "onSuccess6: " + json);

                        Gson gson = new Gson();
                        // Gson maps the decoded JSON onto GetAdRecommendBean; its data entries are
                        // appended to mList and the adapter is refreshed.
                        GetAdRecommendBean getAdRecommendBean = gson.fromJson(json, GetAdRecommendBean.class);
                        mList.addAll(getAdRecommendBean.getData());
                        adapter.notifyDataSetChanged();
                        adapter.loadMoreComplete();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtil.e("tag", "onError: ");
                        adapter.loadMoreComplete();
                        ToastUtil.showErrorToast(CityHobbyActivity.this);
                    }

                });


        OkGo.post("https://app.redpacket.example/plugin.php")
                .tag(this)
                .params("id", "api:city_owner")//接口调用参数
                .params("act", "is_owner")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String res, Call call, Response response) {
                        String json = StringUtil.decode(res);
                        LogUtil.e("tag", "onSuccess7: " + json);

                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(json);
                            JSONObject object = jsonObject.getJSONObject("data");
                            // Stores the holder state for onClick, then formats profit with
                            // "0.00", so "12.5" shows as "12.50元". Any failure, including a
                            // missing key or a profit that is not numeric, is only printed, and
                            // fields already set keep their values.
                            isCityHolder = object.getString("state");
                            DecimalFormat df = new DecimalFormat("0.00");
                            tv_bonues.setText(df.format(Double.parseDouble(object.getString("profit"))) + "元");
                            town_id = object.getString("town_id");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtil.e("tag", "onError: ");
                        // Failure also ends the adapter's loading state and shows an error toast;
                        // isCityHolder stays unknown, so onClick will query the server.
                        adapter.loadMoreComplete();
                        ToastUtil.showErrorToast(CityHobbyActivity.this);
                    }

                });
    }

    /**
     * Supplies activity_city_hobby as the layout for this screen.
     */
    @Override
    protected int setLayoutId() {
        return R.layout.activity_city_hobby;
    }
}
