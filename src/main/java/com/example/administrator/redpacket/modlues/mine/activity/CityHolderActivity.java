/*
 * Shows a city-owner profile (avatar, nickname, area) fetched with the api:city_owner center
 * request, and lets the user offer that ownership for transfer at a price or withdraw the offer.
 * The transfer state is held only in the views. The text of tvComfirmSale decides which request
 * the confirm button sends, and loadData, the cancel callback and the add callback each rewrite
 * that text along with the visibility of tvSale and the price panel. The other buttons open the
 * current, history, publish and instruction ad screens, or close the activity. Each server reply
 * passes through StringUtil.decode before JSON parsing, and an error field equal to "0" counts as
 * success.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.util.CircleTransform;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class CityHolderActivity extends BaseActivity implements View.OnClickListener {


    ImageView ivHead;
    TextView tvName;
    TextView tvAddress;
    TextView tvSale;
    TextView tvComfirmSale;
    /**
     * Price-entry panel, toggled opposite to tvSale: it is hidden while tvSale shows, and it is
     * shown once the user starts a transfer or one is already pending.
     */
    LinearLayout llSaleInformtion;
    EditText etPrice;
    @Override
    protected void findViews() {
        ivHead = (ImageView) findViewById(R.id.iv_head);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvSale = (TextView) findViewById(R.id.tv_sale);
        tvComfirmSale = (TextView) findViewById(R.id.tv_comfirm_sale);
        llSaleInformtion = (LinearLayout) findViewById(R.id.ll_sale_information);
        etPrice = (EditText) findViewById(R.id.et_price);
    }

    @Override
    protected void initEvent() {
        // The activity itself receives every click here, and onClick dispatches on the view id.
        tvSale.setOnClickListener(this);
        tvComfirmSale.setOnClickListener(this);
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.tv_publish_ad).setOnClickListener(this);
        findViewById(R.id.tv_ad_home_instrution).setOnClickListener(this);
        findViewById(R.id.tv_ad_inside_instrution).setOnClickListener(this);
        findViewById(R.id.tv_history_ad).setOnClickListener(this);
        findViewById(R.id.tv_current_ad).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back:
                finish();
                break;
            case R.id.tv_current_ad:
                Intent intent=new Intent(this,CurrentCityAdActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_history_ad:
                Intent intent1=new Intent(this,HistoryCityAdActivity.class);
                startActivity(intent1);
                break;
          case R.id.tv_comfirm_sale:
              // The button text tells whether a transfer is pending: if so, cancel it, otherwise submit one
              if(tvComfirmSale.getText().toString().equals("取消转让"))
              {
                  // The cancel request sends no price. On success the screen returns to the
                  // not-for-sale state: the label goes back to the confirm text, tvSale shows
                  // again and the price panel hides.
                  OkGo.get("https://app.shop.example/plugin.php").params("id", "api:city_owner")
                          .params("act", "transfer")
                          .params("method", "cannel")
                          .execute(new StringCallback() {
                              @Override
                              public void onSuccess(String s, Call call, Response response) {

                                  String info = StringUtil.decode(s);
                                  LogUtil.i("tag", info);
                                  try {
                                      JSONObject jsonObject = new JSONObject(info);
                                      if (jsonObject.getString("error").equals("0")) {
                                          tvComfirmSale.setText("确认转让");
                                          tvSale.setVisibility(View.VISIBLE);
                                          llSaleInformtion.setVisibility(View.GONE);
                                      } else {
                                          // Any other error code shows the server's errmsg and
                                          // leaves the pending state and its cancel label as they
                                          // are.
                                          ToastUtil.showToast(CityHolderActivity.this, jsonObject.getString("errmsg"));
                                      }
                                  }catch (Exception e)
                                  {
                                      // A body that is not JSON, or that lacks the error or errmsg
                                      // key, ends up here and shows the generic error toast.
                                      e.printStackTrace();
                                      ToastUtil.showErrorToast(CityHolderActivity.this);
                                  }
                              }

                              @Override
                              public void onError(Call call, Response response, Exception e) {
                                  super.onError(call, response, e);
                                  ToastUtil.showErrorToast(CityHolderActivity.this);
                              }
                          });
                  return;
              }
              // The price is sent exactly as typed. TextUtils.isEmpty rejects only null or
              // zero-length text, so spaces or non-numeric text still reach the server.
              String price=etPrice.getText().toString();
              if(TextUtils.isEmpty(price))
              {
                  ToastUtil.showToast(this,"价格不能为空");
                  return;
              }
              // The add request carries the entered price. On success only the label flips to the
              // cancel text, so the next tap on the same button sends the cancel request, while
              // the price panel stays open.
              OkGo.get("https://app.shop.example/plugin.php").params("id", "api:city_owner")
                      .params("act", "transfer")
                      .params("method","add")
                      .params("price",price)
                      .execute(new StringCallback() {
                          @Override
                          public void onSuccess(String s, Call call, Response response) {
                              String info = StringUtil.decode(s);
                              LogUtil.i("tag", info);
                              try{
                                  JSONObject jsonObject = new JSONObject(info);
                                  if(jsonObject.getString("error").equals("0"))
                                  {
                                          tvComfirmSale.setText("取消转让");

                                  }
                                  else
                                  {
                                      ToastUtil.showToast(CityHolderActivity.this,jsonObject.getString("errmsg"));
                                  }
                              }catch (Exception e)
                              {
                                  // Unlike the cancel path, a parse failure here only logs the
                                  // stack trace and shows no toast.
                                  e.printStackTrace();
                              }
                          }

                          @Override
                          public void onError(Call call, Response response, Exception e) {
                              super.onError(call, response, e);
                              // A network failure leaves the label unchanged, so tapping again
                              // resends the same add request.
                              ToastUtil.showErrorToast(CityHolderActivity.this);
                          }
                      });
               break;
            case R.id.tv_sale:
                // This only swaps the views to reveal the price panel. Nothing is sent until the
                // confirm button is tapped.
                tvSale.setVisibility(View.GONE);
                llSaleInformtion.setVisibility(View.VISIBLE);

               break;
            case R.id.tv_publish_ad:
                Intent intent2=new Intent(this,PublishCityAdActivity.class);
                startActivity(intent2);
               break;
            case R.id.tv_ad_home_instrution:
                Intent intent3=new Intent(this,CityAdHomeInstrutionActivity.class);
                startActivity(intent3);
               break;
            case R.id.tv_ad_inside_instrution:
                Intent intent4=new Intent(this,CityAdInsideInstrutionActivity.class);
                startActivity(intent4);
               break;
        }
    }

    @Override
    protected void init() {
        // Color.parseColor throws IllegalArgumentException if App.getMainColor() is not a valid
        // color string such as "#RRGGBB". The same color tints both bars and the status bar.
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        findViewById(R.id.topbar2).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
    }

    @Override
    protected void loadData() {
        // The center request fills the profile. Keys are read in order, so a missing key throws
        // JSONException at that point, and the catch leaves every later view unset; for example, a
        // missing area also leaves the name and price blank.
        OkGo.get("https://app.shop.example/plugin.php").params("id", "api:city_owner")
                .params("act", "center")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String info = StringUtil.decode(s);
                        LogUtil.i("tag", info);
                        try {
                            JSONObject jsonObject = new JSONObject(info);
                            JSONObject data=jsonObject.getJSONObject("data");
                            Glide.with(CityHolderActivity.this).load(data.getString("avatar")).transform(new CircleTransform(CityHolderActivity.this)).into(ivHead);
                            tvAddress.setText(data.getString("area"));
                            tvName.setText(data.getString("nickname"));
                            // An is_transfer of "1" means an offer is pending. The panel is shown
                            // and the label is set to the cancel text, so the confirm button sends
                            // the cancel request. Any other value leaves the views as they are.
                            if(data.getString("is_transfer").equals("1"))
                            {
                                tvSale.setVisibility(View.GONE);
                                llSaleInformtion.setVisibility(View.VISIBLE);
                                tvComfirmSale.setText("取消转让");
                            }
                            // The stored price fills the input whether or not a transfer is
                            // pending.
                            etPrice.setText(data.getString("transfer_price"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(CityHolderActivity.this);
                    }
                });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_city_holder;
    }
}
