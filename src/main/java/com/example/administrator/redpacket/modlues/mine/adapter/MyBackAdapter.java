/*
 * Lists bank cards with the bank name, holder, number and logo. Each card's background image is
 * downloaded on a worker thread and kept in an LruCache keyed by URL, which this adapter instance
 * shares across all its binds. The row's tag records which URL it currently wants, so a finished
 * download is applied only if the row still shows that card.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.MyBankBean;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class MyBackAdapter extends BaseQuickAdapter<MyBankBean, BaseViewHolder> {
    /**
     * Keyed by the bank_bg URL. sizeOf casts the values to BitmapDrawable, so other drawable types
     * would throw.
     */
    private LruCache<String, Drawable> memoryCache;

    public MyBackAdapter(@LayoutRes int layoutResId, @Nullable List<MyBankBean> data) {
        super(layoutResId, data);
        // maxMemory() returns a long, so it is clamped to int. A 256 MB heap gives a cacheSize of
        // 33554432 bytes.
        int maxMemory = (int) Math.min(Runtime.getRuntime().maxMemory(), Integer.MAX_VALUE);// 获取最大的运行内存
        Log.i("TAG", "该应用的最大可用内存为:" + (maxMemory / 1024) + "KB");
        int cacheSize = maxMemory / 8;// 取最大内存的1/8作为图片缓存
        memoryCache = new LruCache<String, Drawable>(cacheSize) {
            @Override
            protected int sizeOf(String key, Drawable drawable) {
                //必须重写此方法，来测量Bitmap的大小
                return ((BitmapDrawable) drawable).getBitmap().getByteCount();
            }
        };
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MyBankBean item) {
        helper.setText(R.id.tv_bank, item.getBank_name())
                .setText(R.id.tv_name, item.getUsername())
                .setText(R.id.tv_card, item.getCard_no());
        ImageView ivHead = helper.getView(R.id.iv_head);
        Glide.with(helper.itemView.getContext()).load(item.getBank_pic()).into(ivHead);

        final LinearLayout ll = helper.getView(R.id.ll_bg);
        // On a cache hit the background is applied at once, with no thread.
        final Drawable drawable = memoryCache.get(item.getBank_bg());
        // The tag is set before any async work so the posted callback can check it later.
        ll.setTag(item.getBank_bg());
        if (drawable != null) {
            ll.setBackgroundDrawable(drawable);
        } else {
            // A red placeholder shows until the download finishes.
            ll.setBackgroundResource(R.color.red);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The stream is closed in finally even if decoding throws.
                        InputStream in = new URL(item.getBank_bg()).openStream();
                        final Drawable drawable;
                        try {
                            drawable = Drawable.createFromStream(in, null);
                        } finally {
                            in.close();
                        }
                        // createFromStream returns null for data it cannot decode. Nothing is
                        // cached in that case and the placeholder stays.
                        if (drawable == null) {
                            Log.d("BankBackground", "null drawable");
                        } else {
                            // The cache is filled from the worker thread; Android's LruCache
                            // synchronizes its methods.
                            memoryCache.put(item.getBank_bg(), drawable);
                            Log.d("BankBackground", "not null drawable");
                            // Posting to the item view runs the update on the main thread.
                            helper.itemView.post(new Runnable() {
                                @Override
                                public void run() {
                                    // A recycled row may now show another card. For example, if a
                                    // row bound to A is rebound to B, A's finished download fails
                                    // this check and the row keeps B's background.
                                    if (item.getBank_bg().equals(ll.getTag())) {
                                        ll.setBackgroundDrawable(drawable);
                                    }
                                }
                            });
                        }
                    } catch (IOException e) {
                        // An I/O failure is only logged, and the placeholder stays.
                        Log.d("BankBackground", e.getMessage());
                    }
                }
            }).start();

        }
    }
}
