/*
 * Handles the server reply to the password-paid red packet request. Both paths post, 30 ms later
 * on a new Handler, a runnable that hides the keyboard and closes the password dialog. When the
 * error code is "0", the new paper_id and the wish go back to the calling activity as RESULT_OK
 * and the activity finishes; any other code shows the server's errmsg.
 */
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

class PasswordCallback extends StringCallback {
    final PasswordInputListener passwordInputListener;

    PasswordCallback(PasswordInputListener passwordInputListener) {
        this.passwordInputListener = passwordInputListener;
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
        ToastUtil.showErrorToast(passwordInputListener.confirmPayListener.activity);
        new Handler().postDelayed(new KeyboardDismissRunnable(PasswordCallback.this), 30);
    }

    @Override
    public void onSuccess(String s, Call call, Response response) {
        String json = StringUtil.decode(s);
        LogUtil.i("tag", "tag:" + json);
        LogUtil.i("tag", "SUCCESS");
        // The dismissal is posted before parsing, so the password dialog closes whether or not the
        // packet was accepted; after a rejection the user stays on the form.
        new Handler().postDelayed(new DismissDialogRunnable(PasswordCallback.this), 30);
        try {
            Intent intent = new Intent();
            JSONObject jsonObject = new JSONObject(json);
            // getString throws JSONException when error or errmsg is absent, which lands in the
            // catch below and shows the generic error toast instead of errmsg.
            String error = jsonObject.getString("error");
            String errmsg = jsonObject.getString("errmsg");
            if (error.equals("0")) {
                JSONObject data = jsonObject.getJSONObject("data");
                String paper_id = data.getString("paper_id");
                intent.putExtra("paper_id", paper_id);
                intent.putExtra("wish", passwordInputListener.wish);
                passwordInputListener.confirmPayListener.activity.setResult(Activity.RESULT_OK, intent);
                passwordInputListener.confirmPayListener.activity.finish();
            } else {
                ToastUtil.showToast(passwordInputListener.confirmPayListener.activity, errmsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.showErrorToast(passwordInputListener.confirmPayListener.activity);
        }
    }
}
