/*
 * Edits the explanatory text for the typeid 1 city_owner price. On start it shows a progress
 * dialog, posts act price_show and puts the reply's data into the text box. The submit button
 * posts the box contents with act price_remark. Both calls go to plugin.php with the api id sent
 * as a form parameter rather than in the URL, and both replies go through StringUtil.decode before
 * JSON parsing. The dialog is dismissed on success and on error, and the screen closes only when
 * the save reply's error field is "0".
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import dmax.dialog.SpotsDialog;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class CityAdHomeInstrutionActivity extends BaseActivity {

    /**
     * Shared by init, which fills it from the server, and the submit handler, which reads it.
     */
    EditText etContent;

    @Override
    protected void findViews() {
        etContent=(EditText)findViewById(R.id.et_content);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a zero-length box is rejected, so whitespace-only text is sent.
                if(TextUtils.isEmpty(etContent.getText().toString())){
                    ToastUtil.showToast(CityAdHomeInstrutionActivity.this,"说明内容不能为空");
                }else{
                    final SpotsDialog dialog= SpotsUtils.getSpotsDialog(CityAdHomeInstrutionActivity.this);
                    dialog.show();
                    // Inside this anonymous listener, this refers to the listener object, so the
                    // request is tagged with the listener rather than with the activity.
                    PostRequest request= OkGo.post("https://app.redpacket.example/plugin.php").tag(this)
                            .params("id","api:city_owner")
                            .params("act","price_remark")
                            .params("typeid","1")
                            .params("content",etContent.getText().toString());

                    request.execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            ToastUtil.showErrorToast(CityAdHomeInstrutionActivity.this);
                            dialog.dismiss();
                        }

                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            String str= StringUtil.decode(s);
                            LogUtil.i("tag","tag:"+str);
                            LogUtil.i("tag","SUCCESS");
                            // Dismissed before parsing, so a malformed reply still clears the
                            // dialog.
                            dialog.dismiss();
                            try {
                                JSONObject obj=new JSONObject(str);
                                String error=obj.getString("error");
                                String errmsg=obj.getString("errmsg");
                                // errmsg is shown for every parsed reply, and the screen then
                                // finishes only on error "0"; a parsing exception is printed with
                                // no toast.
                                ToastUtil.showToast(CityAdHomeInstrutionActivity.this,errmsg);
                                if(error.equals("0")){
                                    finish();
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    });

                }
            }
        });
    }

    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        final SpotsDialog dialog= SpotsUtils.getSpotsDialog(this);
        dialog.show();

        // Same endpoint and typeid as the save call, with act price_show to read the current text.
        PostRequest request= OkGo.post("https://app.redpacket.example/plugin.php").tag(this)
                .params("id","api:city_owner")
                .params("act","price_show")
                .params("typeid","1");

        request.execute(new StringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showErrorToast(CityAdHomeInstrutionActivity.this);
                dialog.dismiss();
            }
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String str= StringUtil.decode(s);
                LogUtil.i("tag","tag:"+str);
                LogUtil.i("tag","SUCCESS");
                dialog.dismiss();
                try {
                    JSONObject obj=new JSONObject(str);
                    // Both values are discarded, yet getString throws when either key is missing,
                    // which jumps to the catch and leaves the box unchanged; data is applied
                    // whatever error holds.
                    obj.getString("error");
                    obj.getString("errmsg");
                    etContent.setText(obj.getString("data"));
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_city_ad_home_instrution;
    }
}
