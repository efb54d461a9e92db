// Replacement of AndroidPicker's DatePicker (cn.qqtheme, not served): a bottom dialog with year, month and day wheels inside a date range.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Unlike AndroidPicker's DatePicker, which is built on that library's own popup and wheel views,
 * this stub is a plain class that puts three platform NumberPicker widgets in an android Dialog,
 * so only the setters shown here exist.
 */
public class DatePicker {

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    public interface OnWheelListener {
        void onYearWheeled(int index, String year);

        void onMonthWheeled(int index, String month);

        void onDayWheeled(int index, String day);
    }

    private final Activity activity;
    private boolean canceledOnTouchOutside = true;
    private boolean useWeight = false;
    private boolean resetWhileWheel = true;
    private int topPadding = 0;
    private CharSequence titleText = "";

    private int startYear = 1900;
    private int startMonth = 1;
    private int startDay = 1;
    private int endYear = 2100;
    private int endMonth = 12;
    private int endDay = 31;
    private int year = startYear;
    private int month = startMonth;
    private int day = startDay;

    private OnYearMonthDayPickListener onDatePickListener;
    private OnWheelListener onWheelListener;

    private Dialog dialog;
    private TextView titleView;
    private NumberPicker yearWheel;
    private NumberPicker monthWheel;
    private NumberPicker dayWheel;

    public DatePicker(Activity activity) {
        this.activity = activity;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void setUseWeight(boolean useWeight) {
        this.useWeight = useWeight;
    }

    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    public void setResetWhileWheel(boolean resetWhileWheel) {
        this.resetWhileWheel = resetWhileWheel;
    }

    public void setRangeStart(int startYear, int startMonth, int startDay) {
        this.startYear = startYear;
        this.startMonth = startMonth;
        this.startDay = startDay;
        clampSelection();
    }

    public void setRangeEnd(int endYear, int endMonth, int endDay) {
        this.endYear = endYear;
        this.endMonth = endMonth;
        this.endDay = endDay;
        clampSelection();
    }

    public void setSelectedItem(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        clampSelection();
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        this.onDatePickListener = listener;
    }

    public void setOnWheelListener(OnWheelListener listener) {
        this.onWheelListener = listener;
    }

    public void setTitleText(CharSequence titleText) {
        this.titleText = titleText;
        if (titleView != null) {
            titleView.setText(titleText);
        }
    }

    public String getSelectedYear() {
        return String.valueOf(year);
    }

    public String getSelectedMonth() {
        return twoDigits(month);
    }

    public String getSelectedDay() {
        return twoDigits(day);
    }

    public void show() {
        if (dialog == null) {
            dialog = createDialog();
        }
        refreshWheels();
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    // ---- range ----

    private int monthMin(int y) {
        return y == startYear ? startMonth : 1;
    }

    private int monthMax(int y) {
        return y == endYear ? endMonth : 12;
    }

    private int dayMin(int y, int m) {
        return y == startYear && m == startMonth ? startDay : 1;
    }

    private int dayMax(int y, int m) {
        if (y == endYear && m == endMonth) {
            return endDay;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(y, m - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private void clampSelection() {
        year = clamp(year, startYear, endYear);
        month = clamp(month, monthMin(year), monthMax(year));
        day = clamp(day, dayMin(year, month), dayMax(year, month));
    }

    private static String twoDigits(int value) {
        return String.format(Locale.US, "%02d", value);
    }

    // ---- views ----

    private Dialog createDialog() {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        float density = activity.getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout topBar = new LinearLayout(activity);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = new TextView(activity);
        cancel.setText("取消");
        cancel.setPadding(padding, padding, padding, padding);
        titleView = new TextView(activity);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(titleText);
        TextView submit = new TextView(activity);
        submit.setText("确定");
        submit.setPadding(padding, padding, padding, padding);
        topBar.addView(cancel);
        topBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        topBar.addView(submit);
        root.addView(topBar);

        LinearLayout wheels = new LinearLayout(activity);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER_HORIZONTAL);
        wheels.setPadding(0, topPadding, 0, padding);
        yearWheel = new NumberPicker(activity);
        monthWheel = new NumberPicker(activity);
        dayWheel = new NumberPicker(activity);
        for (NumberPicker wheel : new NumberPicker[]{yearWheel, monthWheel, dayWheel}) {
            wheel.setWrapSelectorWheel(false);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            LinearLayout.LayoutParams params = useWeight
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            wheels.addView(wheel, params);
        }
        root.addView(wheels);

        yearWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                year = startYear + newVal;
                if (resetWhileWheel) {
                    month = monthMin(year);
                    day = dayMin(year, month);
                }
                clampSelection();
                refreshWheels();
                if (onWheelListener != null) {
                    onWheelListener.onYearWheeled(newVal, getSelectedYear());
                }
            }
        });
        monthWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                month = monthMin(year) + newVal;
                if (resetWhileWheel) {
                    day = dayMin(year, month);
                }
                clampSelection();
                refreshWheels();
                if (onWheelListener != null) {
                    onWheelListener.onMonthWheeled(newVal, getSelectedMonth());
                }
            }
        });
        dayWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                day = dayMin(year, month) + newVal;
                if (onWheelListener != null) {
                    onWheelListener.onDayWheeled(newVal, getSelectedDay());
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePicker.this.dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePicker.this.dialog.dismiss();
                if (onDatePickListener != null) {
                    onDatePickListener.onDatePicked(getSelectedYear(), getSelectedMonth(), getSelectedDay());
                }
            }
        });
        dialog.setContentView(root);
        return dialog;
    }

    private void refreshWheels() {
        String[] years = new String[endYear - startYear + 1];
        for (int i = 0; i < years.length; i++) {
            years[i] = String.valueOf(startYear + i);
        }
        fill(yearWheel, years, year - startYear);
        int firstMonth = monthMin(year);
        String[] months = new String[monthMax(year) - firstMonth + 1];
        for (int i = 0; i < months.length; i++) {
            months[i] = twoDigits(firstMonth + i);
        }
        fill(monthWheel, months, month - firstMonth);
        int firstDay = dayMin(year, month);
        String[] days = new String[dayMax(year, month) - firstDay + 1];
        for (int i = 0; i < days.length; i++) {
            days[i] = twoDigits(firstDay + i);
        }
        fill(dayWheel, days, day - firstDay);
    }

    private static void fill(NumberPicker wheel, String[] values, int index) {
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(values.length - 1);
        wheel.setDisplayedValues(values);
        wheel.setValue(index);
    }
}
