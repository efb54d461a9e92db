/*
 * Shows one red-packet task page (title, text and up to three pictures, all taken from the
 * fragment arguments) and opens an image viewer when a picture is tapped. The layout holds three
 * picture rows: one with three image views, one with two and one with one. init shows the row
 * whose size matches the picture count. The first time the page becomes visible, a five-second
 * countdown sends the remaining seconds to the host activity. When it ends, it asks the host to
 * add the page at this page's position plus one. The host must be a RedPacketContent1Activity,
 * because the timer casts getActivity to that type.
 */
package com.example.administrator.redpacket.modlues.recommend.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseFragment;
import com.example.administrator.redpacket.modlues.firstPage.activity.ImgDetailsActivity;
import com.example.administrator.redpacket.modlues.recommend.activity.RedPacketContent1Activity;

import java.util.ArrayList;
import java.util.Arrays;

public class RedPacketContentFragment extends BaseFragment implements View.OnClickListener {
    TextView tv_title, tv_content, tv_submit;
    LinearLayout llImage1, llImage2, llImage3;
    ImageView iv11, iv12, iv13;
    ImageView iv21, iv22;
    ImageView iv31;
    String rpid;
    /**
     * Picture URLs from the "pic" argument, or null when the argument is absent. Every click
     * handler sends this whole array to the viewer as its path list.
     */
    String[] pic = null;

    /**
     * Guards the countdown so it starts on the first time the page becomes visible and not again
     * when the user returns to it.
     */
    boolean firstShow = true;

    @Override
    protected void findViews(View view) {
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        llImage1 = (LinearLayout) view.findViewById(R.id.ll_image1);
        llImage2 = (LinearLayout) view.findViewById(R.id.ll_image2);
        llImage3 = (LinearLayout) view.findViewById(R.id.ll_image3);
        iv11 = (ImageView) view.findViewById(R.id.iv_11);
        iv12 = (ImageView) view.findViewById(R.id.iv_12);
        iv13 = (ImageView) view.findViewById(R.id.iv_13);
        iv21 = (ImageView) view.findViewById(R.id.iv_21);
        iv22 = (ImageView) view.findViewById(R.id.iv_22);
        iv31 = (ImageView) view.findViewById(R.id.iv_31);

    }

    @Override
    protected void initEvent() {
        tv_submit.setOnClickListener(this);
        iv11.setOnClickListener(this);
        iv12.setOnClickListener(this);
        iv13.setOnClickListener(this);
        iv21.setOnClickListener(this);
        iv22.setOnClickListener(this);
        iv31.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each image view maps to its index within pic, and "tag" tells the viewer which picture
        // to open first. For example, iv_22 is the second of two pictures, so its tag is 1, while
        // iv_31, the only picture, gets tag 0.
        switch (v.getId()) {
            case R.id.iv_11:
                Intent intent = new Intent(getActivity(), ImgDetailsActivity.class);//(0-2) position
                intent.putExtra("tag", 0);
                intent.putStringArrayListExtra("pathList", new ArrayList<String>(Arrays.asList(pic)));
                startActivity(intent);
                break;
            case R.id.iv_12:
                Intent intent1 = new Intent(getActivity(), ImgDetailsActivity.class);
                intent1.putExtra("tag", 1);
                intent1.putStringArrayListExtra("pathList", new ArrayList<String>(Arrays.asList(pic)));
                startActivity(intent1);
                break;
            case R.id.iv_13:
                Intent intent2 = new Intent(getActivity(), ImgDetailsActivity.class);
                intent2.putExtra("tag", 2);
                intent2.putStringArrayListExtra("pathList", new ArrayList<String>(Arrays.asList(pic)));
                startActivity(intent2);
                break;
            case R.id.iv_21:
                Intent intent3 = new Intent(getActivity(), ImgDetailsActivity.class);
                intent3.putExtra("tag", 0);
                intent3.putStringArrayListExtra("pathList", new ArrayList<String>(Arrays.asList(pic)));
                startActivity(intent3);
                break;
            case R.id.iv_22:
                Intent intent4 = new Intent(getActivity(), ImgDetailsActivity.class);
                intent4.putExtra("tag", 1);
                intent4.putStringArrayListExtra("pathList", new ArrayList<String>(Arrays.asList(pic)));
                startActivity(intent4);
                break;
            case R.id.iv_31:
                Intent intent5 = new Intent(getActivity(), ImgDetailsActivity.class);
                intent5.putExtra("tag", 0);
                intent5.putStringArrayListExtra("pathList", new ArrayList<String>(Arrays.asList(pic)));
                startActivity(intent5);
                break;
        }
    }

    /**
     * Blurs a bitmap in place and returns the same object. The pixels are copied into an input
     * allocation, the intrinsic Gaussian blur writes into a second allocation of the same type,
     * and the result is copied back over inputBmp. The caller's bitmap is therefore changed. U8_4
     * expects four bytes per pixel, such as ARGB_8888, and the intrinsic blur accepts radii above
     * 0 up to 25.
     */
    private static Bitmap rsBlur(Context context, Bitmap inputBmp, int radius) {
        //RenderScript，多线程处理插值，矩阵运算，适合并行计算密集型任务
        RenderScript renderScript = RenderScript.create(context);

        //用来开辟内存存放数据的
        final Allocation input = Allocation.createFromBitmap(renderScript, inputBmp); //global memory
        final Allocation output = Allocation.createTyped(renderScript, input.getType());  //global memory

        //指定调用的脚本，高斯模糊 一般用于表面美化效果
        final ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        scriptIntrinsicBlur.setInput(input);

        //模糊度
        scriptIntrinsicBlur.setRadius(radius);
        scriptIntrinsicBlur.forEach(output);
        output.copyTo(inputBmp);
        // Each call creates its own RenderScript context and releases it here.
        renderScript.destroy();
        return inputBmp;
    }

    @Override
    protected void init() {
        // The fragment needs its arguments bundle; without one, the first getString call would
        // throw.
        Bundle bundle = getArguments();
        tv_title.setText(bundle.getString("title"));
        tv_content.setText(bundle.getString("content"));
        rpid = bundle.getString("rpid");
        tv_submit.setVisibility(View.GONE);
        pic = bundle.getStringArray("pic");
        // Pictures are shown only for arrays of one, two or three entries. An empty, missing or
        // longer array leaves every row in its layout state.
        if (pic != null && pic.length > 0) {
            if (pic.length == 1) {
                llImage3.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(pic[0]).into(iv31);
            } else if (pic.length == 2) {
                llImage2.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(pic[0]).into(iv21);
                Glide.with(getActivity()).load(pic[1]).into(iv22);
            } else if (pic.length == 3) {
                llImage1.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(pic[0]).into(iv11);
                Glide.with(getActivity()).load(pic[1]).into(iv12);
                Glide.with(getActivity()).load(pic[2]).into(iv13);
            }
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void requestNetData() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_red_packet_content;
    }

    /**
     * Pager adapters call this when the page becomes the current one, so the countdown begins when
     * the user reaches this page and not when the fragment is created.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && firstShow) {
            firstShow = false;
            countDownTimer.start();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels pending ticks so no callback reaches an activity that is being torn down.
        countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Runs for five seconds with one-second ticks. l is the milliseconds left, and integer
     * division truncates it, so about 4900 ms left shows as 4 in the swipe-right hint. On finish,
     * the host adds the page after this one using the "position" argument (default 0), and the
     * hint is cleared.
     */
    CountDownTimer countDownTimer = new CountDownTimer(5 * 1000, 1000) {

        @Override
        public void onTick(long l) {
            ((RedPacketContent1Activity) getActivity()).setTimeText(l / 1000 + "后可以向右滑动");
        }

        @Override
        public void onFinish() {
            ((RedPacketContent1Activity) getActivity()).addFragment(getArguments().getInt("position", 0) + 1);
            ((RedPacketContent1Activity) getActivity()).setTimeText("");
        }
    };
}
