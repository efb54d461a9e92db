/*
 * The constructor builds every page up front. The emoji list is cut into runs of PAGE_SIZE, and
 * each run, with the DELETE marker appended, becomes a GridView page. A PagerAdapter serves these
 * fixed views, and the indicator has one dot per page, recolored on every page change. Clicks edit
 * whichever EditText is current, which setEditText can swap, so one panel can serve several
 * inputs.
 */
package com.example.administrator.redpacket.activity.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import zhanghuan.cn.emojiconlibrary.FaceConversionUtil;

/**
 * 发帖、回复页的表情面板：点表情按钮显示或收起面板，面板按页排列表情库的表情（每页最后一格是删除），
 * 点表情把它的代码（如 "[微笑]"，显示为表情图）插入到当前输入框的光标处，下方圆点指示当前页
 */
public class EmojiHelper {
    private static final int COLUMNS = 7;
    /**
     * Three rows of seven cells, one kept for delete: 7 * 3 - 1 = 20 emojis a page, so 45 emojis
     * give pages of 20, 20 and 5, each with delete added.
     */
    private static final int PAGE_SIZE = COLUMNS * 3 - 1;
    /**
     * Marks the delete cell; the adapter shows it as plain text and the click handler recognizes
     * it by equals.
     */
    private static final String DELETE = "\u232B";

    private final RelativeLayout mFaceView;
    private final LinearLayout mIndicator;
    private final Context mContext;
    /**
     * Not final, so setEditText can send later insertions and deletions to another input.
     */
    private EditText mEditText;

    public EmojiHelper(RelativeLayout faceView, ImageView faceButton, EditText editText,
                       ViewPager viewPager, LinearLayout indicator) {
        mFaceView = faceView;
        mIndicator = indicator;
        mEditText = editText;
        mContext = faceView.getContext();

        List<String> emojis = FaceConversionUtil.getInstace().getEmojiList();
        final List<View> pages = new ArrayList<>();
        // An empty emoji list gives no pages and no dots, and the selectIndicator(0) in
        // initIndicator then colors nothing.
        for (int start = 0; start < emojis.size(); start += PAGE_SIZE) {
            // subList is a view of the source list, so it is copied before DELETE is added; adding
            // to the view itself would change the emoji list.
            List<String> page = new ArrayList<>(emojis.subList(start, Math.min(start + PAGE_SIZE, emojis.size())));
            page.add(DELETE);
            pages.add(createPage(page));
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are built once and reused, so destroyItem only detaches a view and
                // instantiateItem attaches the same one again.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The dots exist before the listener does, and initIndicator marks page 0 because a new
        // pager starts on its first page.
        initIndicator(pages.size());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectIndicator(position);
            }
        });

        faceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the panel shows only hides it; the keyboard is not reopened.
                if (mFaceView.getVisibility() == View.VISIBLE) {
                    hideFaceView();
                } else {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is closed first so that it and the panel are not open together.
                    imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                    mFaceView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 收起表情面板
     */
    public void hideFaceView() {
        mFaceView.setVisibility(View.GONE);
    }

    /**
     * 表情插入到哪个输入框
     */
    public void setEditText(EditText editText) {
        mEditText = editText;
    }

    private View createPage(final List<String> items) {
        GridView grid = new GridView(mContext);
        grid.setNumColumns(COLUMNS);
        grid.setGravity(Gravity.CENTER);
        grid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell may have shown delete or another emoji, so every property is set
                // again below.
                TextView tv = convertView == null ? new TextView(mContext) : (TextView) convertView;
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                // Each cell is 44dp high, converted to pixels by dp.
                tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
                String item = items.get(position);
                // Emoji codes become styled text through the library; the delete marker is shown
                // as it is.
                tv.setText(DELETE.equals(item) ? item : FaceConversionUtil.getInstace().getExpressionString(mContext, item));
                return tv;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = items.get(position);
                if (DELETE.equals(item)) {
                    deleteBeforeCursor();
                } else {
                    Editable editable = mEditText.getText();
                    // A negative selection means there is no cursor, so the end of the text is
                    // used. min and max handle a selection made backwards, e.g. start 5 and end 2
                    // replace 2..5, and a selected range is replaced by the emoji.
                    int start = mEditText.getSelectionStart() < 0 ? editable.length() : mEditText.getSelectionStart();
                    int end = mEditText.getSelectionEnd() < 0 ? editable.length() : mEditText.getSelectionEnd();
                    editable.replace(Math.min(start, end), Math.max(start, end),
                            FaceConversionUtil.getInstace().getExpressionString(mContext, item));
                }
            }
        });
        return grid;
    }

    /**
     * 删除光标前的一个表情代码（如 "[微笑]"）或一个字符
     */
    private void deleteBeforeCursor() {
        Editable editable = mEditText.getText();
        // Only the selection start counts, so with a range selected this deletes before the range
        // instead of deleting the range.
        int end = mEditText.getSelectionStart() < 0 ? editable.length() : mEditText.getSelectionStart();
        if (end == 0) {
            return;
        }
        String before = editable.subSequence(0, end).toString();
        // Example: with "hi[微笑]" before the cursor and that code in the list, start is 2 and end
        // is 6, so all four characters of the code go at once.
        int start = before.lastIndexOf('[');
        if (before.endsWith("]") && start >= 0
                && FaceConversionUtil.getInstace().getEmojiList().contains(before.substring(start))) {
            editable.delete(start, end);
        } else {
            // When the text before the cursor does not end in a listed code, one code point is
            // removed so a surrogate pair is never split.
            editable.delete(before.offsetByCodePoints(end, -1), end);
        }
    }

    private void initIndicator(int count) {
        mIndicator.removeAllViews();
        for (int i = 0; i < count; i++) {
            View dot = new View(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.setMargins(dp(4), 0, dp(4), 0);
            dot.setLayoutParams(params);
            mIndicator.addView(dot);
        }
        selectIndicator(0);
    }

    private void selectIndicator(int position) {
        // Each call gives every dot a new drawable, and only the dot at position gets the selected
        // color; a position outside the range leaves every dot unselected.
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == position ? Color.parseColor("#888888") : Color.parseColor("#D8D8D8"));
            mIndicator.getChildAt(i).setBackground(circle);
        }
    }

    private int dp(int value) {
        // Multiplies by the screen density and truncates; e.g. 6dp at density 2.75 gives 16.5, so
        // 16 pixels.
        return (int) (value * mContext.getResources().getDisplayMetrics().density);
    }
}
