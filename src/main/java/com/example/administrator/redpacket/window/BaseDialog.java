/*
 * A Dialog showing an inflated layout with no title bar and a transparent window background.
 * Builder collects the layout id, cancelability and width, and show() inflates, creates, shows and
 * sizes the dialog in one call. setText and setOnClick then reach views of that inflated layout by
 * id.
 */
package com.example.administrator.redpacket.window;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

/**
 * 自定义布局的对话框，用 Builder 创建并显示
 */
public class BaseDialog extends Dialog {
    private final View mContentView;

    private BaseDialog(Context context, View contentView) {
        super(context);
        mContentView = contentView;
    }

    /**
     * Throws if the id is not in the inflated layout or does not belong to a TextView.
     */
    public void setText(int viewId, String text) {
        ((TextView) mContentView.findViewById(viewId)).setText(text);
    }

    public void setOnClick(int viewId, View.OnClickListener listener) {
        mContentView.findViewById(viewId).setOnClickListener(listener);
    }

    public static class Builder {
        private final Context mContext;
        private int mLayoutId;
        private boolean mCancelable = true;
        private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setContentView(int layoutId) {
            mLayoutId = layoutId;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setWidth(int width) {
            mWidth = width;
            return this;
        }

        public BaseDialog show() {
            // setContentView must have been called before this. The layout is inflated without a
            // parent, so its root's layout size attributes are not applied; the window size set
            // below governs instead.
            View contentView = LayoutInflater.from(mContext).inflate(mLayoutId, null);
            BaseDialog dialog = new BaseDialog(mContext, contentView);
            // Window features must be requested before setContentView, or the platform throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(contentView);
            dialog.setCancelable(mCancelable);
            dialog.show();
            // Background and size are applied to the window once it is shown. The height always
            // wraps content, while the width comes from setWidth, WRAP_CONTENT by default.
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(mWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return dialog;
        }
    }
}
