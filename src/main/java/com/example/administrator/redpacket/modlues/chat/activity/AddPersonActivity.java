/*
 * Sends a friend request to the user given by the UID and USER_NAME extras. init shows the name in
 * two views and paints the bars and the rounded commit button in the app's main colour. Tapping
 * the type field fetches the user's friend groups, shows their names in a single-choice dialog,
 * and stores the picked key in type. A tap on commit then sends that key as gid, together with the
 * note. Requests are tagged with the activity and cancelled in onDestroy.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.chat.bean.AddGroupType;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AddPersonActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys a caller fills: the target's uid, which is sent as touid, and the display
     * name.
     */
    public static final String UID = "UID";
    public static final String USER_NAME = "USER_NAME";
    private static final String TAG = "TAG";
    private TextView tvType;
    private TextView tvName;
    private TextView tvName1;
    private TextView tvCommit;
    private EditText etNote;
    private ImageView ivBack;

    @Override
    protected int setLayoutId() {

        return R.layout.activity_add_person;
    }

    @Override
    protected void findViews() {
        tvType = (TextView) findViewById(R.id.tv_type);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvName1 = (TextView) findViewById(R.id.tv_name1);
        tvCommit = (TextView) findViewById(R.id.tv_commit);
        etNote = (EditText) findViewById(R.id.et_note);
        ivBack = (ImageView) findViewById(R.id.m_back);
    }

    @Override
    protected void initEvent() {
        tvType.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.m_back:
                finish();
                break;

            case R.id.tv_type:
                // The group list is fetched again on every tap, with id and act passed in the
                // query string.
                OkGo.<String>get("https://app.server.example/plugin.php?id=api:friends&act=groupList").tag(this)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                String decode = StringUtil.decode(s);
                                LogUtil.e(TAG, "onSuccess: "+ decode);
                                Gson gson=new Gson();
                                AddGroupType addGroupType = gson.fromJson(decode, AddGroupType.class);
                                List<AddGroupType.DataBean> data = addGroupType.getData();
                                // list holds the group names in the same order as data, so a
                                // dialog index maps straight back to data.get(index) and its key.
                                String[] list=new String[data.size()];
                                for (int i = 0; i < data.size(); i++) {
                                    list[i]=data.get(i).getGroupName();
                                }
                                AlertDialog alertDialog=new AlertDialog.Builder(AddPersonActivity.this).setTitle("分组")
                                        .setSingleChoiceItems(list, 0, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The first tap closes the dialog, shows the chosen
                                                // name in tvType, and records that group's key.
                                                dialog.dismiss();
                                                tvType.setText(list[which]);
                                                type=data.get(which).getKey();

                                            }
                                        })
                                        .create();
                                alertDialog.show();
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                            }
                        });

                break;

            case R.id.tv_commit:
                // Posts the friend request with the target uid from the intent, the chosen group
                // key as gid, and the note text.
                OkGo.<String>post("https://app.server.example/plugin.php?id=api:friends")
                        .params("act","add")
                        .params("touid",getIntent().getStringExtra(UID))
                        .params("gid",type)
                        .params("note",etNote.getText().toString())
                        .tag(this)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {

                                String decode = StringUtil.decode(s);
                                LogUtil.e(TAG, "onSuccess: "+decode);
                                Gson gson=new Gson();
                                try {
                                    JSONObject jsonObject=new JSONObject(decode);
                                    // Toasts the server's errmsg; if that key is missing, only the
                                    // stack trace is printed.
                                    ToastUtil.showToast(AddPersonActivity.this,jsonObject.getString("errmsg"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // finish runs after every successful HTTP reply, whatever the
                                // server answered and even when parsing failed.
                                finish();

                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                // On failure only the base handler runs, with no toast, and the
                                // screen stays open.
                                super.onError(call, response, e);
                            }
                        });

                break;
        }
    }

    // key of the friend group chosen in the dialog
    private String type;

    @Override
    protected void init() {
        // The same name fills both tvName and tvName1.
        String user_name = getIntent().getStringExtra(USER_NAME);
        tvName.setText(user_name);
        tvName1.setText(user_name);

        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor(App.getMainColor()));
        gradientDrawable.setCornerRadius(DeviceUtils.dip2px(5));

        findViewById(R.id.tv_commit).setBackgroundDrawable(gradientDrawable);
    }

    @Override
    protected void onDestroy() {
        // Cancels this activity's tagged requests before the base teardown runs.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
