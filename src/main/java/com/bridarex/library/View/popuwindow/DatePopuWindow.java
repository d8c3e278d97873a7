/*
 * Shows a popup with three linked wheels for picking a date: years 1930 to 2099, months 1 to 12,
 * and the days of the chosen month. The constructor finds the wheels and buttons in the layout
 * passed to the base class, wires click and change listeners, then fills the adapters and selects
 * today. Any change on the year or month wheel rebuilds the day adapter through updateDays. The
 * right button reads the three current values, passes them to the OnCheckListener and dismisses;
 * the left button only dismisses.
 */
package com.bridarex.library.View.popuwindow;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bridarex.library.Utils.DateTimeUtils;
import com.bridarex.library.Utils.StrUtils;
import com.bridarex.library.View.wheel.OnWheelChangedListener;
import com.bridarex.library.View.wheel.WheelView;
import com.bridarex.library.View.wheel.adapter.AbstractWheelTextAdapter;
import com.aspsine.library.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 日期设置 popuwindow
 */
public class DatePopuWindow extends BasePopuWindow implements
        OnWheelChangedListener {
    private TextView btn_right;
    private TextView btn_left;

    private WheelView mViewYear;
    private WheelView mViewMonth;
    private WheelView mViewDay;

    private Activity activity;

    public DatePopuWindow(Activity act) {
        super(act, R.layout.pop_address);
        this.activity = act;

        View view = getContentView();
        // The wheels reuse the address layout's province, city and district ids, so that layout
        // must contain all three plus the left and right buttons.
        mViewYear = (WheelView) view.findViewById(R.id.id_province);
        mViewMonth = (WheelView) view.findViewById(R.id.id_city);
        mViewDay = (WheelView) view.findViewById(R.id.id_district);
        btn_left = (TextView) view.findViewById(R.id.left);
        btn_right = (TextView) view.findViewById(R.id.right);

        setOnlick();
        setWheelChangeLister();

        // Listeners are attached before initData, so any change events raised while the first date
        // is selected already reach onChanged.
        initData();
    }

    private void setOnlick() {
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectedResult();
            }
        });
    }

    private void setWheelChangeLister() {
        // 添加change事件
        mViewYear.addChangingListener(this);
        // 添加change事件
        mViewMonth.addChangingListener(this);
        // 添加change事件
        mViewDay.addChangingListener(this);
    }

    private void initData() {
        // 设置适配器和可见条目数量
        mViewYear.setViewAdapter(new YearAdapter(activity, 1930, 2099));
        // Seven rows are visible on each wheel.
        mViewYear.setVisibleItems(7);
        mViewMonth.setViewAdapter(new MonthAdapter(activity));
        mViewMonth.setVisibleItems(7);
        // The day wheel gets no adapter here; its first adapter comes from updateDays inside
        // setCurrentDate.
        mViewDay.setVisibleItems(7);
        // Starts on today's date.
        setCurrentDate(new Date());
    }

    /**
     * 设置当前日期
     */
    public void setCurrentDate(Date value) {
        // Each field is formatted on its own with the pattern yyyy, MM or dd and converted by
        // StrUtils.toInt, with 1 passed as the second argument.
        int year = StrUtils.toInt(DateTimeUtils.formatDateToStr(value, "yyyy"), 1);
        int month = StrUtils.toInt(
                DateTimeUtils.formatDateToStr(value, "MM"), 1);
        int day = StrUtils.toInt(DateTimeUtils.formatDateToStr(value, "dd"), 1);
        setCurrentDate(year, month, day);
    }

    /**
     * 设置当前日期
     */
    public void setCurrentDate(int year, int month, int day) {
        // Maps a year to its wheel index as year minus 1930, so 2024 selects index 94; a year
        // outside 1930 to 2099 leaves the current item unchanged.
        for (int i = 1930; i <= 2099; i++) {
            if (i == year) {
                mViewYear.setCurrentItem(i - 1930);
            }
        }
        // Month m selects index m-1, so 3 selects index 2; a value outside 1 to 12 is ignored.
        for (int i = 1; i <= 12; i++) {
            if (i == month) {
                mViewMonth.setCurrentItem(i - 1);
            }
        }
        // This must run before the day loop, because the day adapter only exists after it and its
        // size depends on the year and month just selected.
        updateDays();
        // Day d selects index d-1; a day beyond the month's count, such as 31 in a 30-day month,
        // leaves the selection as it was.
        for (int i = 1; i <= mViewDay.getViewAdapter().getItemsCount(); i++) {
            if (i == day) {
                mViewDay.setCurrentItem(i - 1);
            }
        }
    }

    /**
     * 按当前年，月（即对应月份的天数）设置天数
     */
    private void updateDays() {

        // If the adapter cast or the list lookup throws, y stays 0; m below falls back to 0 the
        // same way, and both go to the DayAdapter as they are.
        int y = 0;
        try {
            y = ((YearAdapter) mViewYear.getViewAdapter())
                    .getValue(mViewYear.getCurrentItem());
        } catch (Exception e) {
        }
        int m = 0;
        try {
            m = ((MonthAdapter) mViewMonth.getViewAdapter())
                    .getValue(mViewMonth.getCurrentItem());
        } catch (Exception e) {
        }

        // 获取指定年指定月有多少天
        mViewDay.setViewAdapter(new DayAdapter(activity, y, m));
    }

    // 当更改了wheelview 值后
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Only the year and month affect the day count, so changes on the day wheel are ignored
        // even though this listener is registered there too.
        if (wheel == mViewYear) {
            updateDays();
        } else if (wheel == mViewMonth) {
            updateDays();
        }
    }

    public interface OnCheckListener {
        void onSelected(int year, int month, int day);
    }

    /**
     * This stays null until setonCheckListener is called; showSelectedResult checks for null
     * before calling it.
     */
    OnCheckListener listener;

    public void setonCheckListener(OnCheckListener listener) {
        this.listener = listener;
    }

    /**
     * Reads each wheel's current index through its adapter, so indexes 94, 2 and 4 give 2024, 3
     * and 5; a failed lookup leaves that value at 0.
     */
    private void showSelectedResult() {

        int y = 0;
        try {
            y = ((YearAdapter) mViewYear.getViewAdapter())
                    .getValue(mViewYear.getCurrentItem());
        } catch (Exception e) {
        }
        int m = 0;
        try {
            m = ((MonthAdapter) mViewMonth.getViewAdapter())
                    .getValue(mViewMonth.getCurrentItem());
        } catch (Exception e) {
        }
        int d = 0;
        try {
            d = ((DayAdapter) mViewDay.getViewAdapter())
                    .getValue(mViewDay.getCurrentItem());
        } catch (Exception e) {
        }
        // An exception from the listener is caught and printed, so the dismiss call below still
        // runs.
        try {
            if (listener != null) {
                listener.onSelected(y, m, d);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        dismiss();
    }

    // 设置年
    public class YearAdapter extends AbstractWheelTextAdapter {
        /**
         * Holds consecutive years from starty to endy inclusive, so index i is starty+i; 1930 to
         * 2099 gives 170 items.
         */
        private List<Integer> years = new ArrayList<Integer>();

        protected YearAdapter(Context context, int starty, int endy) {
            super(context);
            for (int i = starty; i <= endy; i++) {
                years.add(i);
            }
        }

        public Integer getValue(int i) {
            // An index outside the list makes List.get throw; the callers above catch that and
            // fall back to 0.
            return years.get(i);
        }

        @Override
        public int getItemsCount() {
            return years.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // A label reads like "2024 年".
            return years.get(index) + " 年";
        }
    }

    // 设置月
    public class MonthAdapter extends AbstractWheelTextAdapter {
        /**
         * Twelve entries, so index i is month i+1.
         */
        private List<Integer> months = new ArrayList<Integer>();

        protected MonthAdapter(Context context) {
            super(context);
            for (int i = 1; i <= 12; i++) {
                months.add(i);
            }
        }

        public Integer getValue(int i) {
            return months.get(i);
        }

        @Override
        public int getItemsCount() {
            return months.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return months.get(index) + " 月";
        }
    }

    // 设置日
    public class DayAdapter extends AbstractWheelTextAdapter {
        private List<Integer> days = new ArrayList<Integer>();

        protected DayAdapter(Context context, int y, int m) {
            super(context);

            // The list size is the count from DateTimeUtils.dayCount for that year and month; a
            // count of 0 or less leaves the list empty, and getItemsCount then returns 0.
            int dayCount = DateTimeUtils.dayCount(y, m);
            for (int i = 1; i <= dayCount; i++) {
                days.add(i);
            }
        }

        public Integer getValue(int i) {
            return days.get(i);
        }

        @Override
        public int getItemsCount() {
            return days.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return days.get(index) + " 日";
        }
    }
}
