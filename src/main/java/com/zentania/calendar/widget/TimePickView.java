/*
 * Shows a date and time picker in a panel with date and time tabs. The chosen year, month, day,
 * hour, minute and second are kept in fields that the picker's change listener updates, and the
 * commit button hands them to a CommitCallBack. Construction reads the allowed range and the
 * initial selection from the CalendarUtils singleton, so those values must be set before the view
 * is built. Later calls to setType and enableSecond adjust widgets that are already built.
 */
package com.zentania.calendar.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentania.calendar.CalendarModule;
import com.zentania.calendar.R;
import com.zentania.calendar.util.CalendarUtils;
import com.zentania.calendar.view.DateTimePickerView;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class TimePickView extends LinearLayout implements View.OnClickListener{

    private DateTimePickerView mDateTimePickerView;
    private TextView tvDate,tvTime,tvToday;
    /**
     * Month is zero-based as in Calendar.MONTH; it is shown plus one but passed to commit
     * unchanged, so January is shown as 1月 and committed as 0.
     */
    private int year,month,day,hour=0,minute=0,second=0;
    /**
     * When false, the time label drops the seconds and the second column is hidden, but the stored
     * second value is still passed to commit.
     */
    private boolean enableSecond = true;
    private CommitCallBack callBack;

    public TimePickView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.timepick_view,this,true);
        // The bottom panel gets a listener so taps on it are consumed here and match no branch in
        // onClick.
        findViewById(R.id.linear_bottom).setOnClickListener(this);
        tvDate = findViewById(R.id.tv_date);
        tvDate.setOnClickListener(this);
        tvTime = findViewById(R.id.tv_time);
        tvTime.setOnClickListener(this);
        tvToday = findViewById(R.id.tv_today);
        tvToday.setOnClickListener(this);
        tvToday.setText("今日");
        findViewById(R.id.tv_commit).setOnClickListener(this);
        findViewById(R.id.view_out).setOnClickListener(this);
        mDateTimePickerView = findViewById(R.id.date_time_pick_view);
        mDateTimePickerView.setSelectedDate(Calendar.getInstance());
        // Limits the picker to the range held in CalendarUtils, with both ends at midnight of
        // their day.
        mDateTimePickerView.setStartDate(
                new GregorianCalendar(CalendarUtils.getInstance().minYear, CalendarUtils.getInstance().minMonth,
                CalendarUtils.getInstance().minDay, 0, 0));
        mDateTimePickerView.setEndDate(
                new GregorianCalendar(CalendarUtils.getInstance().maxYear, CalendarUtils.getInstance().maxMonth,
                CalendarUtils.getInstance().maxDay,0,0));
        // The initial selection comes from the current fields in CalendarUtils and replaces the
        // selection of now that was set just above.
        year = CalendarUtils.getInstance().curYear;
        month = CalendarUtils.getInstance().curMonth;
        day = CalendarUtils.getInstance().curDay;
        hour = CalendarUtils.getInstance().curHour;
        minute = CalendarUtils.getInstance().curMinute;
        second = CalendarUtils.getInstance().curSecond;
        mDateTimePickerView.setSelectedDate(new GregorianCalendar(year, month, day,hour,minute,second));
        tvDate.setText(String.format(Locale.getDefault(),"%d年%d月%d日",year,month+1,day));
        // The time label always includes seconds at this point; enableSecond reformats it when
        // seconds are turned off after construction.
        tvTime.setText(String.format(Locale.getDefault(),"%d:%02d:%02d",hour,minute,second));
        // Each picker change copies all six fields back and refreshes both labels, using the value
        // of enableSecond at the time of the change.
        mDateTimePickerView.setOnSelectedDateChangedListener(new DateTimePickerView.OnSelectedDateChangedListener() {
            @Override
            public void onSelectedDateChanged(Calendar selectedDate) {
                year = selectedDate.get(Calendar.YEAR);
                month = selectedDate.get(Calendar.MONTH);
                day = selectedDate.get(Calendar.DAY_OF_MONTH);
                hour = selectedDate.get(Calendar.HOUR_OF_DAY);
                minute = selectedDate.get(Calendar.MINUTE);
                second = selectedDate.get(Calendar.SECOND);
                tvDate.setText(String.format(Locale.getDefault(),"%d年%d月%d日",year,month+1,day));
                if(enableSecond)
                    tvTime.setText(String.format(Locale.getDefault(),"%d:%02d:%02d",hour,minute,second));
                else
                    tvTime.setText(String.format(Locale.getDefault(),"%d:%02d",hour,minute));
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_date){
            mDateTimePickerView.setType(3);
            selectTab(0);
        }else if(v.getId() == R.id.tv_time){
            mDateTimePickerView.setType(4);
            // The second column is hidden again after each switch to the time tab, so it stays
            // hidden while seconds are disabled.
            if(!enableSecond && mDateTimePickerView.getSecondPickerView()!=null){
                mDateTimePickerView.getSecondPickerView().setVisibility(GONE);
            }
            selectTab(1);
        }else if(v.getId() == R.id.tv_today){
            // The locals shadow the fields, so this branch only moves the picker to the present
            // moment and does not set the stored values directly.
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            mDateTimePickerView.setSelectedDate(new GregorianCalendar(year, month, day,hour,minute,second));
        }else if(v.getId() == R.id.tv_commit){
            if(callBack != null){
                // Sends the stored values with a zero-based month; nothing happens when no
                // callback is set.
                callBack.commit(year,month,day,hour,minute,second);
            }
        }else if(v.getId() == R.id.view_out){
            if(callBack != null){
                callBack.close();
            }
        }
    }

    public void setType(String type){
        // Only the hour-minute-second type changes anything: the range row is hidden and the today
        // button is relabelled. A null type throws NullPointerException.
        if(type.equals(CalendarModule.TYPE_ONLY_HOUR_MINUTE_SECOND)){
            mDateTimePickerView.setType(4);
            findViewById(R.id.linear_range).setVisibility(GONE);
            tvToday.setText("此刻");
        }
    }

    /**是否启用秒**/
    public void enableSecond(boolean enableSecond){
        this.enableSecond = enableSecond;
        // Only the disabling case touches the widgets, and only when the picker and its second
        // column exist.
        if(!enableSecond){
            if(mDateTimePickerView!=null && mDateTimePickerView.getSecondPickerView()!=null){
                mDateTimePickerView.getSecondPickerView().setVisibility(GONE);
                tvTime.setText(String.format(Locale.getDefault(),"%d:%02d",hour,minute));
            }
        }
    }

    public void setCallBack(CommitCallBack callBack) {
        this.callBack = callBack;
    }

    private void selectTab(int index){
        // Index 0 highlights the date tab; any other index highlights the time tab. The today
        // button's label follows the active tab.
        if(index == 0){
            tvDate.setBackgroundResource(R.drawable.bg_text);
            tvDate.setTextColor(getResources().getColor(R.color.theme_color));
            tvTime.setBackground(null);
            tvTime.setTextColor(getResources().getColor(R.color.calendar_title));
            tvToday.setText("今日");
        }else{
            tvTime.setBackgroundResource(R.drawable.bg_text);
            tvTime.setTextColor(getResources().getColor(R.color.theme_color));
            tvDate.setBackground(null);
            tvDate.setTextColor(getResources().getColor(R.color.calendar_title));
            tvToday.setText("此刻");
        }
    }

    /**
     * Receives either the committed values or a close request when view_out is tapped.
     */
    public interface CommitCallBack{
        void commit(int year, int month, int day, int hour, int minute,int second);
        void close();
    }
}
