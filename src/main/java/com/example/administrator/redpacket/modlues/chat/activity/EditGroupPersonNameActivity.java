/*
 * Lets the user change their nickname inside one group, given the group id and current nickname
 * from the launching intent. Tapping the right-hand bar button posts the edited text to the group
 * API's EditNickname action. The JSON reply, once decoded, is shown as a toast; a zero error code
 * also closes the screen, and a network failure shows a generic error toast.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class EditGroupPersonNameActivity extends BaseActivity implements View.OnClickListener {

    EditText etGroupName;
    /**
     * Group id read from the "group_id" extra and sent as the "qid" parameter; it stays null if
     * the launcher did not supply it.
     */
    String qid;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_edit_group_person_name;
    }

    @Override
    protected void init() {
        // init reads etGroupName, so findViews must already have run; otherwise the setText call
        // would hit a null field.
        qid = getIntent().getStringExtra("group_id");
        etGroupName.setText(getIntent().getStringExtra("group_person_name"));
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void findViews() {
        etGroupName = (EditText) findViewById(R.id.et_group_name);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.m_right).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.m_right:
                // The nickname is taken from the text box at tap time. Each tap sends a new
                // request, and requests are tagged with this activity so they can be cancelled as
                // a group.
                OkGo.post("https://api.host.example/plugin.php").tag(this).params("id", "api:qun")
                        .params("act", "EditNickname").params("qid", qid).params("nickname", etGroupName.getText().toString())
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                String json = StringUtil.decode(s);
                                LogUtil.e("tag", "" + json);
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    // getString throws JSONException when a key is absent, so a
                                    // reply missing "error" or "errmsg" ends in the catch block:
                                    // no toast, and the screen stays open.
                                    String error = jsonObject.getString("error");
                                    String errmsg = jsonObject.getString("errmsg");
                                    // Only the string "0" counts as success and closes the screen.
                                    // The server's errmsg is toasted in both outcomes, so a
                                    // success message is still shown after finish is called.
                                    if (error.equals("0")) {
                                        finish();
                                    }
                                    ToastUtil.showToast(EditGroupPersonNameActivity.this, errmsg);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                // Covers transport and HTTP failures; the typed text is left in
                                // place so the user can tap again.
                                super.onError(call, response, e);
                                ToastUtil.showErrorToast(EditGroupPersonNameActivity.this);
                            }
                        });
                break;
        }
    }
}
