// Stand-in for the calendar library's CalendarPickerView: a list of months, each a grid of day
// cells, from a first to a last date. One day can be picked by a tap or by selectDate; cells carry
// a state drawn in a colour of its own.
package com.squareup.timessquare;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Lays out the months between the init dates as list items, each with a title row, a weekday row
 * starting on Sunday and rows of seven day cells. init rebuilds the month and cell lists and
 * clears the pick, and inMode, selectDate and taps then attach the adapter and redraw. A tap or
 * selectDate marks one cell as picked and unmarks the previous one, but only a tap tells the
 * listener. Cell states set on MonthCellDescriptor show after validateAndUpdate.
 */
public class CalendarPickerView extends ListView {

    /**
     * Only single selection exists here, while the library also offers multiple and range modes.
     */
    public enum SelectionMode {
        SINGLE
    }

    public interface OnDateSelectedListener {

        void onDateSelected(Date date);

        void onDateUnselected(Date date);
    }

    public static class MonthCellWithMonthIndex {
        public MonthCellDescriptor cell;
        public int monthIndex;

        MonthCellWithMonthIndex(MonthCellDescriptor cell, int monthIndex) {
            this.cell = cell;
            this.monthIndex = monthIndex;
        }
    }

    public class FluentInitializer {

        /**
         * The mode is ignored here, unlike the library, where it sets how many dates can be
         * picked; this call only attaches the adapter and redraws.
         */
        public FluentInitializer inMode(SelectionMode mode) {
            validateAndUpdate();
            return this;
        }
    }

    private static final int SELECTED_COLOR = Color.rgb(92, 157, 232);
    /** State 1, 2, 3, ... take these colours in turn. */
    private static final int[] STATE_COLORS = {
            Color.rgb(139, 195, 74), Color.rgb(239, 83, 80), Color.rgb(255, 167, 38), Color.rgb(171, 71, 188)};
    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    /** The first day of each month shown, and the days of that month. */
    private final List<Calendar> months = new ArrayList<>();
    private final List<List<MonthCellDescriptor>> monthCells = new ArrayList<>();
    private final MonthAdapter adapter = new MonthAdapter();
    private MonthCellDescriptor selectedCell;
    private OnDateSelectedListener listener;

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
    }

    /** Shows the months from minDate to maxDate; days from minDate up to, not with, maxDate can be picked. */
    public FluentInitializer init(Date minDate, Date maxDate) {
        if (minDate == null || maxDate == null || !minDate.before(maxDate)) {
            throw new IllegalArgumentException("minDate must be before maxDate");
        }
        months.clear();
        monthCells.clear();
        selectedCell = null;
        Calendar min = dayOf(minDate);
        Calendar today = dayOf(new Date());
        Calendar month = dayOf(minDate);
        month.set(Calendar.DAY_OF_MONTH, 1);
        while (month.getTime().before(maxDate)) {
            List<MonthCellDescriptor> cells = new ArrayList<>();
            Calendar day = (Calendar) month.clone();
            while (day.get(Calendar.MONTH) == month.get(Calendar.MONTH)) {
                Date date = day.getTime();
                cells.add(new MonthCellDescriptor(date, day.get(Calendar.DAY_OF_MONTH),
                        !day.before(min) && date.before(maxDate), day.equals(today)));
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            months.add((Calendar) month.clone());
            monthCells.add(cells);
            month.add(Calendar.MONTH, 1);
        }
        return new FluentInitializer();
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    /** Picks the day and shows its month; the day must be one that can be picked. */
    public boolean selectDate(Date date) {
        MonthCellWithMonthIndex found = getMonthCellWithIndexByDate(date);
        if (found == null || !found.cell.isSelectable()) {
            throw new IllegalArgumentException("date must be between minDate and maxDate: " + date);
        }
        select(found.cell);
        setSelection(found.monthIndex);
        return true;
    }

    /** The picked day, or null. */
    public Date getSelectedDate() {
        return selectedCell == null ? null : selectedCell.getDate();
    }

    /** The cell of that day, or null when the day is not shown. */
    public MonthCellWithMonthIndex getMonthCellWithIndexByDate(Date date) {
        Calendar wanted = dayOf(date);
        for (int i = 0; i < months.size(); i++) {
            Calendar month = months.get(i);
            if (month.get(Calendar.YEAR) == wanted.get(Calendar.YEAR)
                    && month.get(Calendar.MONTH) == wanted.get(Calendar.MONTH)) {
                return new MonthCellWithMonthIndex(monthCells.get(i).get(wanted.get(Calendar.DAY_OF_MONTH) - 1), i);
            }
        }
        return null;
    }

    /** Redraws the cells after their states changed. */
    public void validateAndUpdate() {
        if (getAdapter() == null) {
            setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    private void select(MonthCellDescriptor cell) {
        if (selectedCell != null) {
            selectedCell.setSelected(false);
        }
        selectedCell = cell;
        cell.setSelected(true);
        validateAndUpdate();
    }

    private void onCellClicked(MonthCellDescriptor cell) {
        MonthCellDescriptor old = selectedCell;
        select(cell);
        if (listener != null) {
            if (old != null && old != cell) {
                listener.onDateUnselected(old.getDate());
            }
            listener.onDateSelected(cell.getDate());
        }
    }

    private static Calendar dayOf(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private class MonthAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return months.size();
        }

        @Override
        public Object getItem(int position) {
            return months.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            Calendar month = months.get(position);
            LinearLayout view = new LinearLayout(context);
            view.setOrientation(LinearLayout.VERTICAL);
            TextView title = cellView(context, month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
            view.addView(title);
            LinearLayout row = newRow(view);
            for (String weekDay : WEEK_DAYS) {
                row.addView(cellView(context, weekDay), cellParams());
            }
            row = newRow(view);
            int blanks = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
            for (int i = 0; i < blanks; i++) {
                row.addView(cellView(context, ""), cellParams());
            }
            for (final MonthCellDescriptor cell : monthCells.get(position)) {
                if (row.getChildCount() == 7) {
                    row = newRow(view);
                }
                row.addView(dayView(context, cell), cellParams());
            }
            while (row.getChildCount() < 7) {
                row.addView(cellView(context, ""), cellParams());
            }
            return view;
        }

        private View dayView(Context context, final MonthCellDescriptor cell) {
            TextView day = cellView(context, String.valueOf(cell.getValue()));
            if (cell.isToday()) {
                day.setTypeface(Typeface.DEFAULT_BOLD);
            }
            if (cell.isSelected()) {
                day.setBackgroundColor(SELECTED_COLOR);
                day.setTextColor(Color.WHITE);
            } else if (cell.getState() > 0) {
                day.setBackgroundColor(STATE_COLORS[(cell.getState() - 1) % STATE_COLORS.length]);
                day.setTextColor(Color.WHITE);
            } else if (!cell.isSelectable()) {
                day.setTextColor(Color.LTGRAY);
            }
            if (cell.isSelectable()) {
                day.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCellClicked(cell);
                    }
                });
            }
            return day;
        }

        private LinearLayout newRow(LinearLayout month) {
            LinearLayout row = new LinearLayout(month.getContext());
            month.addView(row);
            return row;
        }

        private LinearLayout.LayoutParams cellParams() {
            return new LinearLayout.LayoutParams(0, Math.round(40 * getResources().getDisplayMetrics().density), 1);
        }

        private TextView cellView(Context context, String text) {
            TextView view = new TextView(context);
            view.setText(text);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.DKGRAY);
            return view;
        }
    }
}
