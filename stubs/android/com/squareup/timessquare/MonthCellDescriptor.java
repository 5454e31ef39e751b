// Stand-in for the calendar library's MonthCellDescriptor: one day of a CalendarPickerView, with
// whether it can be picked, whether it is picked, and a state number the calendar draws in its
// own colour (0: no state).
package com.squareup.timessquare;

import java.util.Date;

public class MonthCellDescriptor {
    private final Date date;
    private final int value;
    private final boolean selectable;
    private final boolean today;
    private boolean selected;
    private int state;

    MonthCellDescriptor(Date date, int value, boolean selectable, boolean today) {
        this.date = date;
        this.value = value;
        this.selectable = selectable;
        this.today = today;
    }

    public Date getDate() {
        return date;
    }

    public void setState(int state) {
        this.state = state;
    }

    int getValue() {
        return value;
    }

    boolean isSelectable() {
        return selectable;
    }

    boolean isToday() {
        return today;
    }

    boolean isSelected() {
        return selected;
    }

    void setSelected(boolean selected) {
        this.selected = selected;
    }

    int getState() {
        return state;
    }
}
