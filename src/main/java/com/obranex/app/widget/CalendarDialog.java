/*
 * Shows a bottom-anchored calendar in which the user taps a day and confirms it, receiving the
 * date string and that day's record. Records are cached per month in signRecords under a "yyyy-MM"
 * key. When the calendar moves to a month with no cache entry, loadSignRecords asks the presenter
 * given to the constructor for it. The reply is expected back through addSignRecords, which caches
 * it and pushes it into the calendar view. bindCalendarListener must be called before month
 * changes can trigger loading or day taps can set the selection.
 */
package com.obranex.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obranex.app.R;
import com.obranex.app.bean.Info;
import com.obranex.app.widget.calendar.ZWCalendarView;

import app.activity.UserInfoManager;
import app.presenter.IndustryPresenterImpl;
import app.presenter.InfoPresenter;
import app.presenter.PurchasePresenter;
import app.util.DateUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class CalendarDialog extends Dialog implements View.OnClickListener {

    private ZWCalendarView calendarView;
    private Info selectedInfo;
    private TextView titleText;
    /**
     * Each constructor sets just one of presenter, calendarPresenter and overviewPresenter, and
     * loadSignRecords checks them in that order.
     */
    private PurchasePresenter presenter;
    private int industryId;
    private OnDateSelectedListener listener;
    /**
     * Holds the "yyyy-MM-dd" date of the last tapped day, or null until a day is tapped; it is
     * handed unchanged to the listener on confirm.
     */
    private String selectedDate;
    /**
     * Month records keyed by "yyyy-MM". Each inner map is keyed by a "yyyy-MM-dd" date, and its
     * values are cast to Info when a day is looked up.
     */
    private HashMap<String, HashMap<String, Object>> signRecords;
    /**
     * Holds the creation time from the constructor. When present, its first seven characters are
     * read as "yyyy-MM", so it must start in that form, and it caps the end of each request range.
     */
    private String limitDate;
    private InfoPresenter overviewPresenter;
    private IndustryPresenterImpl calendarPresenter;

    /**
     * Routes month loads through a PurchasePresenter; the view is built here, so the calendar
     * exists before show().
     */
    public CalendarDialog(Context context, PurchasePresenter presenter, int industryId, String creationTime) {
        super(context, R.style.dialog_share);
        this.presenter = presenter;
        this.industryId = industryId;
        this.limitDate = creationTime;
        initViews();
    }

    /**
     * Zero-pads a month or day so keys match the "yyyy-MM" and "yyyy-MM-dd" forms, e.g. 7 gives
     * "07" and 12 gives "12".
     */
    private String twoDigits(int n) {
        if (n <= 9) {
            return "0" + n;
        } else {
            return "" + n;
        }
    }

    /**
     * Requests one month's records from its first day to an end date, passing yearMonth through so
     * the reply can be filed under the same cache key.
     */
    private void loadSignRecords(int y, int m, String yearMonth) {
        String startDate = yearMonth + "-01";
        String endDate = null;
        // The end date is the creation date when the shown month is the creation month or later.
        // Otherwise it is the last day of month y/m, formatted as yyyy-MM-dd. Months are compared
        // by their millisecond values from DateUtil.
        if (!TextUtils.isEmpty(limitDate) ) {
            String signYearMonth = limitDate.substring(0,7);
            long signTime = DateUtil.parseMonthToMillis(signYearMonth);
            long calendarTime = DateUtil.parseMonthToMillis(yearMonth);
            if (calendarTime >= signTime) {
                endDate = limitDate;
            } else {
                endDate = DateUtil.formatDate(DateUtil.getMonthEndMillis(y, m), "yyyy-MM-dd");
            }
        } else {
            endDate = DateUtil.formatDate(DateUtil.getMonthEndMillis(y, m), "yyyy-MM-dd");
        }
        // The logged-in user's phone number is read from UserInfoManager, so a login must exist
        // whenever a month is loaded.
        if (this.presenter != null) {
            this.presenter.updateIndustryInfo(industryId, UserInfoManager.getInstance().getLogin().getUser_phone(), startDate, endDate, yearMonth);
        } else if (this.calendarPresenter != null) {
            this.calendarPresenter.submitServiceForm(industryId, UserInfoManager.getInstance().getLogin().getUser_phone(), startDate, endDate, yearMonth);
        } else {
            this.overviewPresenter.onInfoUpdated(industryId, UserInfoManager.getInstance().getLogin().getUser_phone(), startDate, endDate, yearMonth);
        }
    }

    /**
     * Inflates the layout, wires the confirm, cancel and month-arrow buttons to onClick and
     * creates an empty cache. Every constructor runs it, so the views and cache exist before
     * bindCalendarListener or addSignRecords is used.
     */
    private void initViews() {
        signRecords = new LinkedHashMap<>();
        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_calendar, null);
        TextView cancel = (TextView) v.findViewById(R.id.cancel);
        TextView sure = (TextView) v.findViewById(R.id.sure);
        titleText = (TextView) v.findViewById(R.id.tv_calendar_show);
        cancel.setOnClickListener(this);
        sure.setOnClickListener(this);
        v.findViewById(R.id.calendar_previous).setOnClickListener(this);
        v.findViewById(R.id.calendar_next).setOnClickListener(this);
        calendarView = (ZWCalendarView) v.findViewById(R.id.calendarView);
        setContentView(v);
        setupWindow(R.style.scale_in_out_style);
    }

    public void setListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }


    /**
     * Without this call no month is ever loaded and confirm reports a null date.
     */
    public void bindCalendarListener() {
        calendarView.setSelectListener(new ZWCalendarView.OnCalendarSelectListener() {

            @Override
            public void onDaySelected(int y, int m, int d, int i) {
                selectedDate = y + "-" + twoDigits(m) + "-" + twoDigits(d);
                // Looking up a day of a cached month with no record gives a null info. If the
                // month is not cached yet, the info is null until its records arrive.
                HashMap<String, Object> map = signRecords.get(y + "-" + twoDigits(m));
                selectedInfo = map != null ? (Info) map.get(selectedDate) : null;
            }

            @Override
            public void onMonthChanged(int y, int m) {
                // The title shows the month without padding, while the cache key uses twoDigits.
                titleText.setText(String.format("%s年%s月", y, m));
                String yearMonth = y + "-" + twoDigits(m);
                // Only a month with no cache entry triggers a request; returning to a month whose
                // reply has not arrived yet requests it again.
                HashMap<String, Object> records = signRecords.get(yearMonth);
                if (records != null) {
                    calendarView.setSignRecords(records);
                } else {
                    //加载签到信息
                    loadSignRecords(y, m, yearMonth);
                }
            }
        });

    }

    /**
     * Receives one month's records, normally in reply to loadSignRecords; a repeated yearMonth
     * replaces the earlier map.
     */
    public void addSignRecords(String yearMonth, HashMap<String, Object> signRecords) {
        this.signRecords.put(yearMonth, signRecords);
        // "yyyy-MM" is a prefix of the "yyyy-MM-dd" date, so this refreshes the selected day's
        // info when its month arrives after the tap.
        if (selectedDate != null && selectedDate.startsWith(yearMonth)) {
            selectedInfo = (Info) signRecords.get(selectedDate);
        }
        // The map is pushed to the calendar whether or not it belongs to the month now on screen.
        calendarView.setSignRecords(signRecords);
    }

    /**
     * Makes the window full width and content height, anchored to the bottom edge, with the
     * AnimBottom window animation.
     */
    public void setupWindow(int animStyle) {
        Window mWindow = getWindow();
        mWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mWindow.setGravity(Gravity.BOTTOM);  //此处可以设置dialog显示的位置
        mWindow.setWindowAnimations(R.style.AnimBottom);
    }

    /**
     * Routes month loads through an InfoPresenter; otherwise the same as the first constructor.
     */
    public CalendarDialog(Context context, InfoPresenter presenter, int industryId, String creationTime) {
        super(context, R.style.dialog_share);
        this.overviewPresenter = presenter;
        this.industryId = industryId;
        this.limitDate = creationTime;
        initViews();
    }

    /**
     * Routes month loads through an IndustryPresenterImpl; otherwise the same as the first
     * constructor.
     */
    public CalendarDialog(Context context, IndustryPresenterImpl presenter, int industryId, String creationTime) {
        super(context, R.style.dialog_share);
        this.calendarPresenter = presenter;
        this.industryId = industryId;
        this.limitDate = creationTime;
        initViews();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.calendar_previous:
                calendarView.previousMonth();
                break;
            case R.id.calendar_next:
                calendarView.nextMonth();
                break;
            case R.id.cancel:
                dismiss();
                break;
            // The dialog closes before the listener runs. The date is null if no day was tapped,
            // and the info is null when the day has no record or its month has not loaded.
            case R.id.sure:
                dismiss();
                if (listener != null) {
                    listener.onDateSelected(selectedDate, selectedInfo);
                }
                break;
        }
    }

    /**
     * Receives the confirmed date as "yyyy-MM-dd" and its Info, either of which may be null.
     */
    public interface OnDateSelectedListener {
        public void onDateSelected(String date, Info info);
    }
}
