/*
 * Shows one notice: loadData posts the intent's "id" extra as "nid", decodes the reply with
 * StringUtil.decode, then fills title, content and time from the reply's "data" object. The three
 * text views are looked up in findViews, so they must be set before the response callback runs. A
 * failed request or an unparsable reply ends in an error toast.
 */
package com.example.administrator.redpacket.modlues.firstPage.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class NoticeContentActivity extends BaseActivity {

    TextView tvContent;
    TextView tvTime;
    TextView tvTitle;

    @Override
    protected void findViews() {
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        // The back control is wired here, while initEvent stays empty.
        findViewById(R.id.m_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NoticeContentActivity.this.finish();
            }
        });
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void init() {
        View view = findViewById(R.id.topbar);
        view.setBackgroundColor(Color.parseColor(App.getMainColor()));


        StatusBarCompat.compat(this,Color.parseColor(App.getMainColor()));
    }

    @Override
    protected void loadData() {
        // Tagged with this activity so OkGo can find or cancel the request by that tag.
        OkGo.post("https://app.redpacket.example/plugin.php")
                .tag(this)

                .params("id", "api:notice")
                .params("act", "dateail")
                .params("nid", getIntent().getStringExtra("id"))

                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String decode = StringUtil.decode(s);
                        LogUtil.e("tag", "onSuccess6: "+decode);

                        Gson gson = new Gson();
                        try {
                            // getJSONObject and getString throw JSONException when a key is
                            // missing, so a reply without "data", "content", "title" or
                            // "time_format" lands in the catch; views already set before the
                            // failing key keep their new text.
                            JSONObject jsonObject = new JSONObject(decode);
                            JSONObject data = jsonObject.getJSONObject("data");
                            tvContent.setText(data.getString("content"));
                            tvTitle.setText(data.getString("title"));
                            tvTime.setText(data.getString("time_format"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showErrorToast(NoticeContentActivity.this);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Network or HTTP failures land here; the text views keep whatever the
                        // layout gave them.
                        super.onError(call, response, e);
                        LogUtil.e("tag", "onError: ");
                        ToastUtil.showErrorToast(NoticeContentActivity.this);
                    }
                });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_notice_content;
    }
}
