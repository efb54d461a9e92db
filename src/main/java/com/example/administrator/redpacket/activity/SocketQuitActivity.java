/*
 * Shows a dialog that the user cannot cancel, saying the session ended either by timeout or by a
 * login elsewhere, and logs the user out once they confirm. Confirming clears the in-memory
 * UserInfo singleton and the saved login preferences, stops MessageService, finishes this
 * activity, then calls the logout endpoint. Whether that call succeeds or fails, MainActivity is
 * then started with a "finish" extra set to true.
 */
package com.example.administrator.redpacket.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.chat.service.MessageService;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

public class SocketQuitActivity extends Activity {
    Dialog dialog;
    boolean first=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_socket_quit);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The "type" extra picks the title. "0" gives the login-timeout message, and any other
        // value gives the logged-in-elsewhere message. Calling equals on the literal sends a
        // missing extra to the else branch without a null check.
        if("0".equals(getIntent().getStringExtra("type")))
        {
            builder.setTitle("你的大街小巷账号登录超时");
        }else {
            builder.setTitle("你的大街小巷账号在异地登录");
        }

        // Back presses and outside touches cannot close the dialog, so the user has to confirm to
        // close it.
        builder.setCancelable(false);
        builder.setPositiveButton("确认退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Local state is cleared before the network call, so the device is logged out even
                // when the request later fails.
                exitLogin();
                finish();
                // The callbacks arrive after finish() has been called, so they start MainActivity
                // from an activity that is already finishing. The "finish" extra is passed on both
                // the success path and the error path.
                OkGo.get("https://app.redpacket.example/plugin.php?id=api:loginout")
                        .tag(this)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                StringUtil.decode(s);
                                Intent intent=new Intent(SocketQuitActivity.this,MainActivity.class);
                                intent.putExtra("finish",true);
                                startActivity(intent);
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                Intent intent=new Intent(SocketQuitActivity.this,MainActivity.class);
                                intent.putExtra("finish",true);
                                startActivity(intent);
                                ToastUtil.showErrorToast(SocketQuitActivity.this);
                            }
                        });
            }
        });

        // The dialog is kept in a field so that onDestroy can dismiss it and not leave a window
        // attached to a destroyed activity.
        dialog = builder.create();
        dialog.show();

    }
    @Override
    protected void onResume() {
        super.onResume();
        if(first)
        {
            first=false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dialog.dismiss();

    }
    /**
     * Blanks the listed UserInfo fields with empty strings rather than null. It then edits the
     * "config" preferences: the saved user name and password are kept only when RENMERVER_PASSWORD
     * is true, auto-login is turned off, and the phone number, token and the other listed keys are
     * removed.
     */
    private void exitLogin()
    {
        UserInfo.getInstance().setStatus("");
        UserInfo.getInstance().setVip("");
        UserInfo.getInstance().setTixian("");
        UserInfo.getInstance().setAvatar("");
        UserInfo.getInstance().setBio("");
        UserInfo.getInstance().setBojin("");
        UserInfo.getInstance().setColor("");
        UserInfo.getInstance().setCredits("");
        UserInfo.getInstance().setDisanfangstatus("");
        UserInfo.getInstance().setExtcredits3("");
        UserInfo.getInstance().setLv("");
        UserInfo.getInstance().setMobile("");
        UserInfo.getInstance().setNewscount("");
        UserInfo.getInstance().setRegip("");
        UserInfo.getInstance().setUid("");
        UserInfo.getInstance().setUsername("");
        UserInfo.getInstance().setGroupid("");
        UserInfo.getInstance().setSightml("");
        UserInfo.getInstance().setFubao("");
        UserInfo.getInstance().setToken("");
        UserInfo.getInstance().setAvatar("");
        UserInfo.getInstance().setPaypwdstatus("");
        UserInfo.getInstance().setHpcard("");
        SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        boolean renmenber = sp.getBoolean("RENMERVER_PASSWORD", false);
        if (!renmenber) {
            edit.remove("user_name");
            edit.remove("pass_word");
        }
        edit.putBoolean("AUOT_LOGIN", false);
        edit.remove("phone_number");
        edit.remove("TOKEN");
        edit.remove("closePostcard");
        edit.remove("date");
        edit.remove("closePostcard");

        // commit writes synchronously, so the cleared preferences are stored before the service is
        // stopped and the activity finishes.
        edit.commit();

        // The service is stopped by its class, so a running MessageService ends no matter which
        // component started it.
        Intent intent = new Intent(this, MessageService.class);
        stopService(intent);
    }
}
