/*
 * Builds the keyword search screen. Each edit copies the text into a "find person" row and a "find
 * group" row, and shows those rows and a clear icon only while the text is not empty. The
 * keyboard's search action, with a non-empty query, opens SearchPersonAndGroupActivity. Tapping
 * one of the rows opens the person search or the group search instead. Every path passes the
 * field's text as the "keyword" extra. The clear icon empties the field, and the text watcher then
 * hides the rows again.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.util.KeyBordUtil;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;

/**
 * Implements OnClickListener itself, so the close view, both result rows and the clear icon all go
 * through the one onClick switch below.
 */
public class Search3Activity extends BaseActivity implements View.OnClickListener{
    EditText etSearch;
    LinearLayout llContent;
    TextView tvPerson;
    TextView tvGroup;
    /**
     * Holds the latest query text. Both the text watcher and the search action write it.
     */
    String content;
    ImageView ivDelete;
    @Override
    protected void findViews() {
        etSearch=(EditText) findViewById(R.id.et_search);
        llContent=(LinearLayout)findViewById(R.id.ll_content);
        tvPerson=(TextView)findViewById(R.id.tv_person);
        tvGroup=(TextView)findViewById(R.id.tv_group);
        ivDelete=(ImageView)findViewById(R.id.iv_delete);
    }

    @Override
    protected void initEvent() {
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed and returns true. Any other editor action
                // returns false and is left to default handling.
                boolean flag=false;
                if (actionId==EditorInfo.IME_ACTION_SEARCH){
                    // The keyboard is hidden before the emptiness check, so it closes even when no
                    // search starts.
                    KeyBordUtil.hideInputMethod(Search3Activity.this,etSearch);
                    content=etSearch.getText().toString();
                    // An empty query still consumes the action but opens no screen.
                    if (!TextUtils.isEmpty(content)){
                        LogUtil.d("开始搜索");
                        Intent intent=new Intent(Search3Activity.this,SearchPersonAndGroupActivity.class);
                        intent.putExtra("keyword",etSearch.getText().toString());
                        startActivity(intent);
                    }
                    flag=true;
                }
                return flag;
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This runs on every change, including the clear done by the delete icon, so the
                // labels always match the field.
                content=s.toString();
                tvGroup.setText("找群："+content);
                tvPerson.setText("找人："+content);
                // The result rows and the clear icon go together: both are hidden when the text is
                // empty and both are shown otherwise.
                if (TextUtils.isEmpty(content)){
                    llContent.setVisibility(View.GONE);
                    ivDelete.setVisibility(View.GONE);
                }else {
                    llContent.setVisibility(View.VISIBLE);
                    ivDelete.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        findViewById(R.id.tv_close).setOnClickListener(this);
        tvGroup.setOnClickListener(this);
        tvPerson.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
    }

    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
    }

    @Override
    protected void loadData() {

    }
    @Override
    protected int setLayoutId() {
        return R.layout.activity_search3;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_close:
                finish();
                break;
            case R.id.tv_person:
                // The keyword is read from the field when the row is tapped, not from the content
                // field.
                Intent intent2=new Intent(this,SearchPerson1Activity.class);
                intent2.putExtra("keyword",etSearch.getText().toString());
                startActivity(intent2);
                break;
            case R.id.tv_group:
                Intent intent3=new Intent(this,SearchGroupActivity.class);
                intent3.putExtra("keyword",etSearch.getText().toString());
                startActivity(intent3);
                break;
            case R.id.iv_delete:
                // Setting empty text fires onTextChanged, which hides the rows and this icon.
                etSearch.setText("");
                break;
        }
    }

}
