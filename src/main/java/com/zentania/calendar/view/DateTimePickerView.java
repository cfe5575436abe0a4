/*
 * Lays out six NumberPicker wheels in a row, one per calendar field, and keeps them in step with
 * one selected Calendar. A wheel change builds a new date from the selection and passes it to
 * setSelectedDate. setSelectedDate stores a copy, resets every wheel's range and value in show,
 * and gives the listener a copy. setType chooses whether the date wheels or the time wheels are
 * visible.
 */
package com.zentania.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Date-time wheels: year, month, day, hour, minute and second. Type 3 shows the date wheels and type 4
 * the time wheels. The year wheel runs from the start date's year to the end date's year, widened to
 * hold the selected date. Every change of the selection, by a wheel or by setSelectedDate, is announced.
 */
public class DateTimePickerView extends LinearLayout {

    private static final int TYPE_DATE = 3;
    /**
     * Picker i edits FIELDS[i]; setType and getSecondPickerView rely on this order.
     */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final NumberPicker[] mPickers = new NumberPicker[FIELDS.length];
    private Calendar mStartDate = new GregorianCalendar(1900, 0, 1);
    private Calendar mEndDate = new GregorianCalendar(2100, 11, 31);
    private Calendar mSelectedDate = Calendar.getInstance();
    private OnSelectedDateChangedListener mListener;

    public DateTimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < FIELDS.length; i++) {
            final int field = FIELDS[i];
            NumberPicker picker = new NumberPicker(context);
            picker.setOnValueChangedListener((p, oldValue, newValue) -> {
                // A month or year without the selected day keeps its last day instead of rolling over.
                Calendar date = (Calendar) mSelectedDate.clone();
                int day = date.get(Calendar.DAY_OF_MONTH);
                // From Jan 31, picking month 2 first gives Feb 1, and then the day becomes min(31,
                // 28) = 28 in a non-leap year.
                date.set(Calendar.DAY_OF_MONTH, 1);
                // The month wheel shows 1..12 while Calendar.MONTH counts 0..11, hence the -1 here
                // and the +1 in show.
                date.set(field, field == Calendar.MONTH ? newValue - 1 : newValue);
                if (field != Calendar.DAY_OF_MONTH) {
                    date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
                }
                setSelectedDate(date);
            });
            addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            mPickers[i] = picker;
        }
        setType(TYPE_DATE);
        show();
    }

    public void setType(int type) {
        for (int i = 0; i < mPickers.length; i++) {
            // The first three wheels are shown only for type 3; any other type shows the last
            // three.
            mPickers[i].setVisibility((i < 3) == (type == TYPE_DATE) ? VISIBLE : GONE);
        }
    }

    public View getSecondPickerView() {
        return mPickers[5];
    }

    public void setStartDate(Calendar startDate) {
        mStartDate = (Calendar) startDate.clone();
        show();
    }

    public void setEndDate(Calendar endDate) {
        mEndDate = (Calendar) endDate.clone();
        show();
    }

    public void setSelectedDate(Calendar selectedDate) {
        // The date is stored and passed on as copies, so neither the caller nor the listener can
        // change the selection behind the wheels.
        mSelectedDate = (Calendar) selectedDate.clone();
        show();
        if (mListener != null) {
            mListener.onSelectedDateChanged((Calendar) mSelectedDate.clone());
        }
    }

    public void setOnSelectedDateChangedListener(OnSelectedDateChangedListener listener) {
        mListener = listener;
    }

    private void show() {
        int year = mSelectedDate.get(Calendar.YEAR);
        // Only the years of the start and end dates are used: with 1900..2100 and a selection in
        // 2150, the year wheel runs 1900..2150. The day range follows the selected month, for
        // example 1..29 for a leap-year February.
        int[][] ranges = {
                {Math.min(mStartDate.get(Calendar.YEAR), year), Math.max(mEndDate.get(Calendar.YEAR), year)},
                {1, 12}, {1, mSelectedDate.getActualMaximum(Calendar.DAY_OF_MONTH)}, {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < mPickers.length; i++) {
            mPickers[i].setMinValue(ranges[i][0]);
            mPickers[i].setMaxValue(ranges[i][1]);
            int value = mSelectedDate.get(FIELDS[i]);
            mPickers[i].setValue(FIELDS[i] == Calendar.MONTH ? value + 1 : value);
        }
    }

    public interface OnSelectedDateChangedListener {
        void onSelectedDateChanged(Calendar selectedDate);
    }
}
