package com.example.administrator.redpacket.modlues.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the sendSingle reply for the password dialog built in PersonRedPacketActivity$4$2.
 */
class PersonRedPacketActivity$4$2$1 extends StringCallback {
    final PersonRedPacketActivity$4$2 outer;

    PersonRedPacketActivity$4$2$1(com.example.administrator.redpacket.modlues.chat.activity.PersonRedPacketActivity$4$2 outer) {
        this.outer = outer;
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
        ToastUtil.showErrorToast(outer.outer.activity);
        // After a network error the dialog closes, so the password must be entered again to retry.
        new Handler().postDelayed(new PersonRedPacketActivity$4$2$1$1(this), 30L);
    }

    @Override
    public void onSuccess(String s, Call call, Response response) {
        final String json = StringUtil.decode(s);
        LogUtil.i("tag", "tag:" + json);
        LogUtil.i("tag", "SUCCESS");
        // Cleanup is posted before parsing, so the dialog closes whatever the server answers.
        new Handler().postDelayed(new PersonRedPacketActivity$4$2$1$2(this), 30L);
        try {
            Intent intent = new Intent();
            JSONObject jsonObject = new JSONObject(json);
            // getString throws if error or errmsg is missing, so the reply must hold both even on
            // success.
            String error = jsonObject.getString("error");
            String errmsg = jsonObject.getString("errmsg");
            // Only "0" gives a paper_id; any other value shows the server's errmsg and keeps the
            // activity open.
            if (error.equals("0")) {
                JSONObject data = jsonObject.getJSONObject("data");
                String paper_id = data.getString("paper_id");
                intent.putExtra("paper_id", paper_id);
                intent.putExtra("wish", outer.wish);
                outer.outer.activity.setResult(Activity.RESULT_OK, intent);
                outer.outer.activity.finish();
            } else {
                ToastUtil.showToast(outer.outer.activity, errmsg);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
