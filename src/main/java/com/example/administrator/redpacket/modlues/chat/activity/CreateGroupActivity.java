/*
 * Lets the user fill in a form for a new group and send it to the server. loadData starts three
 * requests. One returns a default province and city and then asks for that province's cities and
 * that city's towns. The other two fetch the province list and the group categories, and their
 * callbacks fill the shared lists and ID fields. onClick opens a drop-down PopupWindow for each
 * picker, and picking a province or city clears the levels below it and reloads their list. On
 * commit, isMay copies and checks the form into fields, and create posts them only if it passes;
 * all requests carry this activity as tag so onDestroy can cancel them.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.chat.bean.City;
import com.example.administrator.redpacket.modlues.chat.bean.GetCity;
import com.example.administrator.redpacket.modlues.chat.bean.GetGroupType;
import com.example.administrator.redpacket.modlues.chat.bean.GroupPerson;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建群
 */
public class CreateGroupActivity extends BaseActivity implements View.OnClickListener {


    TextView tvGroupType;//群组类型
    TextView tvProvince;
    TextView tvCity;
    TextView tvTown;
    EditText etName;
    EditText etPassword;


    /**
     * Shows the server-supplied category name; tapping it lists typeData, and the choice sets
     * groupType2.
     */
    TextView tvGroupType2;

    List<GroupPerson> list;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_create_group;
    }

    @Override
    protected void findViews() {
        tvGroupType = (TextView) findViewById(R.id.tv_group_type);
        tvProvince= (TextView) findViewById(R.id.tv_province);
        tvCity= (TextView) findViewById(R.id.tv_city);
        tvTown= (TextView) findViewById(R.id.tv_town);
        etName= (EditText) findViewById(R.id.et_name);
        etPassword= (EditText) findViewById(R.id.et_password);
        tvGroupType2= (TextView) findViewById(R.id.tv_group_type_2);
    }

    @Override
    protected void initEvent() {
        // The region listeners sit on the enclosing rows rather than the labels, so a tap anywhere
        // on a row opens its picker; every listener routes through onClick.
        tvGroupType.setOnClickListener(this);
        tvGroupType2.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.rl_province).setOnClickListener(this);
        findViewById(R.id.rl_city).setOnClickListener(this);
        findViewById(R.id.rl_town).setOnClickListener(this);
        findViewById(R.id.tv_commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each picker case builds a new PopupWindow, ListView and adapter on every tap; only the
        // region adapters are kept in fields between taps.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_commit:
                // isMay both validates and copies the form into name and passwrod, so it must run
                // before create, which reads those fields.
                if(isMay()){
                    create();
                }
                break;
            case R.id.tv_group_type_2:
                // typeData stays null until the qun_cate request in loadData answers; getCount
                // would throw on it, so the tap is refused with a toast instead.
                if(typeData==null){
                    ToastUtil.showToast(this,"等待数据加载完毕，后再操作");
                    break;
                }
                // Width matches the tapped view so the drop-down lines up under it; height wraps
                // the short category list.
                final PopupWindow popupWindow = new PopupWindow(v.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                View view = getLayoutInflater().inflate(R.layout.layout_group_type, null);
                ListView listView= (ListView) view.findViewById(R.id.list_view);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        tvGroupType2.setText(typeData.get(position).getCname());

                        popupWindow.dismiss();
                        // groupType2 is the category id later sent as cateid; once set it also
                        // passes the non-empty check in isMay.
                        groupType2 =typeData.get(position).getId();
                    }
                });

                // Each row is a freshly inflated TextView holding the category name; getItem and
                // getItemId return placeholders because the click listener reads typeData by
                // position instead.
                BaseAdapter adapter=new BaseAdapter() {
                    @Override
                    public int getCount() {
                        return typeData.size();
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
                        TextView textView= (TextView) getLayoutInflater().inflate(R.layout.layout_textview,null);
                        textView.setText(typeData.get(position).getCname());
                        return textView;
                    }
                };
                listView.setAdapter(adapter);
                // With outside touch enabled and a background set, a tap outside the drop-down
                // dismisses it; on older Android releases the background is needed for that
                // dismissal to work.
                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setContentView(view);
                popupWindow.showAsDropDown(v);
                break;
            case R.id.tv_group_type:
                // The join-rule picker lists the fixed checklist entries added in init, so unlike
                // the category picker it needs no loaded data.
                final PopupWindow popupWindow2 = new PopupWindow(v.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                View view2 = getLayoutInflater().inflate(R.layout.layout_group_type, null);
                ListView listView2 = (ListView) view2.findViewById(R.id.list_view);
                listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        tvGroupType.setText(checklist.get(position));
                        popupWindow2.dismiss();
                        // Positions are 0-based but the stored value is 1-based: picking the third
                        // entry (position 2) stores 3, later sent as validate=3.
                        checkPositon = position+1;
                    }
                });

                BaseAdapter adapter2 = new BaseAdapter() {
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
                listView2.setAdapter(adapter2);
                popupWindow2.setOutsideTouchable(true);
                popupWindow2.setBackgroundDrawable(new BitmapDrawable());
                popupWindow2.setContentView(view2);
                popupWindow2.showAsDropDown(v);
                break;
            case R.id.rl_province:
                // Region lists can be long, so this drop-down has a fixed 250dp height and the
                // ListView scrolls inside it.
                final PopupWindow popupWindow3 = new PopupWindow(v.getWidth(), DeviceUtils.dip2px(250));
                View view3 = getLayoutInflater().inflate(R.layout.layout_group_type, null);
                ListView listView3 = (ListView) view3.findViewById(R.id.list_view);
                listView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        tvProvince.setText(proviceList.get(position).getName());
                        popupWindow3.dismiss();

                        // A new province makes the earlier city and town invalid, so both labels,
                        // both lists and both IDs are reset before the new city list is requested.
                        tvCity.setText("");
                        tvTown.setText("");
                        cityList.clear();
                        townList.clear();
                        // the city and town adapters exist only once their lists were opened
                        if (cityAdapter != null) {
                            cityAdapter.notifyDataSetChanged();
                        }
                        if (townAdapter != null) {
                            townAdapter.notifyDataSetChanged();
                        }
                        provinceID = proviceList.get(position).getId();
                        cityID = "";
                        townID = "";
                        // Captured so the reply can be compared with whichever province is
                        // selected when it arrives.
                        final String requestProvince = provinceID;


                        // Fetches the cities of the chosen province; cityList stays empty until
                        // this answers, so the city picker opened in between shows no rows.
                        OkGo.<String>post("https://app.redpacket.example/plugin.php")
                                .tag(CreateGroupActivity.this)
                                .params("id", "api:region")
                                .params("act", "getCity")
                                .params("province_id", provinceID)
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String s, Call call, Response response) {
                                        // The body passes through StringUtil.decode before Gson
                                        // parses it into a GetCity whose data is a list of City
                                        // entries.
                                        String json = StringUtil.decode(s);
                                        LogUtil.i("tag", json);

                                        Gson gson = new Gson();
                                        GetCity getCity = gson.fromJson(json,GetCity.class);
                                        // Drops stale replies: if the user picks province A and
                                        // then B before A's cities arrive, provinceID already
                                        // holds B, so A's reply fails this check and cannot
                                        // overwrite B's list.
                                        if (!TextUtils.equals(requestProvince, provinceID)) {
                                            return;
                                        }
                                        cityList.clear();
                                        cityList.addAll(getCity.getData());
                                        // cityAdapter is null until the city picker has been
                                        // opened once; after that it reads cityList directly, so
                                        // refreshing is only needed when it exists.
                                        if (cityAdapter != null) {
                                            cityAdapter.notifyDataSetChanged();
                                        }

                                    }
                                });
                    }
                });

                // Rebuilt on every tap and kept in a field; it reads proviceList, which the
                // getProvince reply in loadData fills.
                provinceAdapter = new BaseAdapter() {
                    @Override
                    public int getCount() {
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
                listView3.setAdapter(provinceAdapter);
                popupWindow3.setOutsideTouchable(true);
                popupWindow3.setBackgroundDrawable(new BitmapDrawable());
                popupWindow3.setContentView(view3);
                popupWindow3.showAsDropDown(v);
                break;

            case R.id.rl_city:
                final PopupWindow popupWindow4 = new PopupWindow(v.getWidth(), DeviceUtils.dip2px(250));
                View view4 = getLayoutInflater().inflate(R.layout.layout_group_type, null);
                ListView listView4 = (ListView) view4.findViewById(R.id.list_view);
                listView4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The town level is cleared along with its ID because the towns listed
                        // belonged to the previous city.
                        popupWindow4.dismiss();
                        tvCity.setText(cityList.get(position).getName());
                        tvTown.setText("");
                        townList.clear();
                        if (townAdapter != null) {
                            townAdapter.notifyDataSetChanged();
                        }
                        cityID = cityList.get(position).getId();
                        townID = "";
                        // Captured for the same stale-reply check as the province case, here keyed
                        // on cityID.
                        final String requestCity = cityID;


                        OkGo.<String>post("https://app.redpacket.example/plugin.php")
                                .tag(CreateGroupActivity.this)
                                .params("id", "api:region")
                                .params("act", "getTown")
                                .params("city_id", cityID)
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String s, Call call, Response response) {
                                        String json = StringUtil.decode(s);
                                        LogUtil.i("tag", json);

                                        Gson gson = new Gson();
                                        GetCity getCity = gson.fromJson(json,GetCity.class);
                                        // A reply for a city other than the current cityID is
                                        // discarded, so a slow answer for an earlier choice cannot
                                        // refill townList.
                                        if (!TextUtils.equals(requestCity, cityID)) {
                                            return;
                                        }
                                        townList.clear();
                                        townList.addAll(getCity.getData());
                                        if (townAdapter != null) {
                                            townAdapter.notifyDataSetChanged();
                                        }

                                    }
                                });
                    }
                });

                // Stored so the province and city handlers above can refresh an open city list
                // when cityList is cleared or refilled.
                cityAdapter = new BaseAdapter() {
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
                listView4.setAdapter(cityAdapter);
                popupWindow4.setOutsideTouchable(true);
                popupWindow4.setBackgroundDrawable(new BitmapDrawable());
                popupWindow4.setContentView(view4);
                popupWindow4.showAsDropDown(v);
                break;
            case R.id.rl_town:
                final PopupWindow popupWindow5 = new PopupWindow(v.getWidth(), DeviceUtils.dip2px(250));
                View view5 = getLayoutInflater().inflate(R.layout.layout_group_type, null);
                ListView listView5 = (ListView) view5.findViewById(R.id.list_view);
                listView5.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The town is the last level, so picking one only sets its label and
                        // townID and starts no request.
                        popupWindow5.dismiss();
                        tvTown.setText(townList.get(position).getName());
                        townID = townList.get(position).getId();
                    }
                });

                // Stored like cityAdapter so clearing or refilling townList from the province and
                // city handlers can refresh an open town list.
                townAdapter = new BaseAdapter() {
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
                listView5.setAdapter(townAdapter);
                popupWindow5.setOutsideTouchable(true);
                popupWindow5.setBackgroundDrawable(new BitmapDrawable());
                popupWindow5.setContentView(view5);
                popupWindow5.showAsDropDown(v);
                break;
        }
    }

    /**
     * 创建群
     */
    private void create() {



        // Sends the values gathered by isMay and the pickers: validate is the 1-based join rule,
        // the region IDs come from the pickers or the loadData defaults, and cateid is the chosen
        // category id.
        OkGo.<String>post("https://app.redpacket.example/plugin.php")
                .tag(this)
                .params("id", "api:qun")
                .params("act", "create")
                .params("validate", checkPositon+"")
                .params("qname", name)
                .params("password", passwrod)
                .params("province_id", provinceID)
                .params("city_id", cityID)
                .params("town_id", townID)
                .params("cateid", groupType2)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String json = StringUtil.decode(s);
                        LogUtil.i("tag", json);

                        try {
                            JSONObject jsonObject = new JSONObject(json);

                            // getString throws JSONException when a key is missing; the catch then
                            // leaves the screen open and shows no toast.
                            String error = jsonObject.getString("error");
                            String errmsg = jsonObject.getString("errmsg");
                            // The server message is shown whatever the outcome; only an error
                            // value of exactly "0" closes the screen.
                            ToastUtil.showToast(CreateGroupActivity.this,errmsg);
                            if(error.equals("0")){
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Returns true only when the group name is non-empty and a category has been picked; the
     * password is copied but may be empty. It stops at the first failing check with a toast, so
     * one tap reports at most one problem.
     */
    private boolean isMay(){
        boolean isMay=false;

        /*群名称*/
        name = etName.getText().toString();
        if(TextUtils.isEmpty(name)){
            ToastUtil.showToast(CreateGroupActivity.this,"群名称必填");
            return isMay;
        }

        /*密码*/
        passwrod = etPassword.getText().toString();

        /*群类型*/
        if(TextUtils.isEmpty(groupType2)){
            ToastUtil.showToast(CreateGroupActivity.this,"群分类必填");
            return isMay;
        }

        return true;
    }

    /**
     * Region options for each level, filled by the getProvince, getCity and getTown replies; each
     * City supplies the name shown in a row and the id sent to the server.
     */
    List<City> proviceList = new ArrayList<>();
    List<City> cityList = new ArrayList<>();
    List<City> townList = new ArrayList<>();

    /**
     * Null until the matching picker is first opened, and replaced on each later tap; handlers
     * therefore check for null before notifying.
     */
    BaseAdapter provinceAdapter;
    BaseAdapter cityAdapter;
    BaseAdapter townAdapter;

    /**
     * 1-based index into checklist, sent as validate; it starts at 1 to match the first entry that
     * init puts on the label.
     */
    int checkPositon = 1;

    /**
     * Fixed join-rule labels added in init; their order defines the validate values 1, 2 and 3.
     */
    List<String> checklist = new ArrayList<>();

    /**
     * Copied from the inputs by isMay and read by create.
     */
    String name;
    String passwrod;
    /**
     * Starts empty rather than null so TextUtils.isEmpty in isMay counts no choice as missing; the
     * tv_group_type_2 picker sets it to a category id.
     */
    String groupType2 ="";
    /**
     * Set by loadData from the server's default location and then by the pickers; a picker resets
     * the levels below it to empty strings, and townID gets no default from loadData.
     */
    String provinceID;
    String cityID;
    String townID;



    /**
     * Group categories from the qun_cate reply; it stays null until that reply arrives, which the
     * tv_group_type_2 handler checks.
     */
    List<GetGroupType.GroupType> typeData;

    @Override
    protected void init() {

        // The color string from App.getMainColor is parsed for each use and applied to the top
        // bar, the status bar and a 5dp rounded background on the commit button.
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this,Color.parseColor(App.getMainColor()));
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(App.getMainColor()));
        drawable.setCornerRadius(DeviceUtils.dip2px(5));
        findViewById(R.id.tv_commit).setBackgroundDrawable(drawable);

        // Order matters: checkPositon is position+1 in this list, and the label starts on entry 0
        // to match checkPositon's initial 1.
        checklist.add("需验证");
        checklist.add("拒绝加入");
        checklist.add("允许加入");
        tvGroupType.setText(checklist.get(0));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Every request in this screen is tagged with this activity, so this cancels any still in
        // flight before their callbacks can touch views of a destroyed screen.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    protected void loadData() {
        // Asks the server for a default location; the reply fills the province and city labels and
        // IDs and then requests the lists for them.
        OkGo.<String>post("https://app.redpacket.example/plugin.php")
                .tag(this)
                .params("id", "api:qun")
                .params("act", "ipAdress")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String json = StringUtil.decode(s);
                        LogUtil.i("tag", json);


                        try {
                            JSONObject object = new JSONObject(json);

                            // getJSONObject and getString throw when data or a key is missing; the
                            // catch then skips the labels and both follow-up requests.
                            JSONObject dataObject = object.getJSONObject("data");

                            provinceID = dataObject.getString("province_id");
                            cityID = dataObject.getString("city_id");

                            tvProvince.setText(dataObject.getString("province"));
                            tvCity.setText(dataObject.getString("city"));
                            // Snapshots of the defaults let the two follow-up replies notice that
                            // the user has already picked another province or city and drop
                            // themselves.
                            final String startProvince = provinceID;
                            final String startCity = cityID;

                            // The city and town lists for the default location are requested in
                            // parallel since both IDs are known; no adapter is refreshed here, so
                            // a picker opened later reads the filled list.
                            OkGo.<String>post("https://app.redpacket.example/plugin.php")
                                    .tag(CreateGroupActivity.this)
                                    .params("id", "api:region")
                                    .params("act", "getCity")
                                    .params("province_id", provinceID)
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onSuccess(String s, Call call, Response response) {
                                            String json = StringUtil.decode(s);
                                            LogUtil.i("tag", json);

                                            Gson gson = new Gson();
                                            GetCity getCity = gson.fromJson(json,GetCity.class);
                                            if (!TextUtils.equals(startProvince, provinceID)) {
                                                return;
                                            }
                                            cityList.clear();
                                            cityList.addAll(getCity.getData());

                                        }
                                    });


                            OkGo.<String>post("https://app.redpacket.example/plugin.php")
                                    .tag(CreateGroupActivity.this)
                                    .params("id", "api:region")
                                    .params("act", "getTown")
                                    .params("city_id", cityID)
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onSuccess(String s, Call call, Response response) {
                                            String json = StringUtil.decode(s);
                                            LogUtil.i("tag", json);

                                            Gson gson = new Gson();
                                            GetCity getCity = gson.fromJson(json,GetCity.class);
                                            if (!TextUtils.equals(startCity, cityID)) {
                                                return;
                                            }
                                            townList.clear();
                                            townList.addAll(getCity.getData());

                                        }
                                    });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

        // Runs in parallel with the location request; provinces are appended to proviceList, which
        // the province picker reads when it opens.
        OkGo.<String>post("https://app.redpacket.example/plugin.php")
                .tag(this)
                .params("id", "api:region")
                .params("act", "getProvince")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String json = StringUtil.decode(s);
                        LogUtil.i("tag", json);

                        Gson gson = new Gson();
                        GetCity getCity = gson.fromJson(json,GetCity.class);
                        proviceList.addAll(getCity.getData());

                    }
                });

        // Unlike the other calls this is a GET; its reply sets typeData, which enables the
        // category picker.
        OkGo.<String>get("https://app.redpacket.example/plugin.php")
                .tag(this)
                .params("id", "api:qun")
                .params("act", "qun_cate")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String json = StringUtil.decode(s);
                        LogUtil.i("tag", "onsuccess:" + json);

                        Gson gson = new Gson();
                        GetGroupType groupType = gson.fromJson(json, GetGroupType.class);
                        typeData = groupType.getData();

                    }
                });
    }
}
