/*
 * Draws one month as a 7 by 7 grid and turns taps into day selections. The Calendar `shown` always
 * sits on day 1 of the displayed month. Its day of week therefore gives the first day's column,
 * both when drawing and when mapping a touch back to a day. Row 0 holds the weekday names and the
 * days fill rows 1 to 6. Paging and selecting redraw the view and call the listener, which can
 * answer onMonthChanged by handing that month's records to setSignRecords.
 */
package com.obranex.app.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * A month grid: a row of weekday names, then the days in weeks from Sunday. Days that have a
 * record (keys "yyyy-MM-dd") are marked; a tapped day is selected and reported. It opens on the
 * current month; months are 1 to 12 in the callbacks.
 */
public class ZWCalendarView extends View {

    public interface OnCalendarSelectListener {
        /** week is the day of the week, 1 (Sunday) to 7. */
        void onDaySelected(int year, int month, int day, int week);

        void onMonthChanged(int year, int month);
    }

    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * The constructor pins this to day 1. add(MONTH) keeps it there because every month has a day
     * 1, so firstColumn stays valid after paging.
     */
    private final Calendar shown = Calendar.getInstance();
    private HashMap<String, Object> signRecords = new HashMap<>();
    private OnCalendarSelectListener selectListener;
    /**
     * selectedYear -1 means nothing is selected, since no shown year matches it. The selection
     * keeps its own year and month, so it is marked only when that month is shown again.
     */
    private int selectedYear = -1, selectedMonth, selectedDay;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ZWCalendarView(Context context) {
        this(context, null);
    }

    public ZWCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shown.set(Calendar.DAY_OF_MONTH, 1);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Scaled pixels, so the text follows the user's font-size setting.
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Also reports the month shown now, so the listener can load its records.
     */
    public void setSelectListener(OnCalendarSelectListener selectListener) {
        this.selectListener = selectListener;
        monthChanged();
    }

    /** Records of the month shown, keyed by "yyyy-MM-dd". */
    public void setSignRecords(HashMap<String, Object> signRecords) {
        // A null map becomes an empty one, so onDraw can call containsKey with no null check.
        this.signRecords = signRecords == null ? new HashMap<String, Object>() : signRecords;
        invalidate();
    }

    public void previousMonth() {
        shown.add(Calendar.MONTH, -1);
        monthChanged();
    }

    public void nextMonth() {
        shown.add(Calendar.MONTH, 1);
        monthChanged();
    }

    private void monthChanged() {
        invalidate();
        if (selectListener != null) {
            selectListener.onMonthChanged(shown.get(Calendar.YEAR), shown.get(Calendar.MONTH) + 1);
        }
    }

    /** Column (0 = Sunday) of the month's first day. */
    private int firstColumn() {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7. A month whose first day is a Wednesday (4)
        // therefore starts in column 3.
        return shown.get(Calendar.DAY_OF_WEEK) - 1;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Seven rows (the names plus up to six weeks) of 44dp each; resolveSize lets an exact or
        // tighter parent height win.
        int cell = (int) (44 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(width, resolveSize(cell * 7, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Cells divide the actual size evenly, so the grid stretches to whatever height layout
        // gave it.
        float cellW = getWidth() / 7f, cellH = getHeight() / 7f;
        int year = shown.get(Calendar.YEAR), month = shown.get(Calendar.MONTH) + 1;
        // Shifts the baseline so the glyphs' vertical middle lands on the given y.
        float textOffset = -(textPaint.ascent() + textPaint.descent()) / 2;
        textPaint.setColor(Color.GRAY);
        for (int c = 0; c < 7; c++) {
            canvas.drawText(WEEK_NAMES[c], cellW * (c + 0.5f), cellH * 0.5f + textOffset, textPaint);
        }
        int days = shown.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int d = 1; d <= days; d++) {
            // With firstColumn 3, day 1 goes to index 3 (row 0, column 3) and day 5 to index 7
            // (next row, column 0). cy adds 1.5 rows to skip the name row and reach the cell
            // centre.
            int cellIndex = firstColumn() + d - 1;
            float cx = cellW * (cellIndex % 7 + 0.5f), cy = cellH * (cellIndex / 7 + 1.5f);
            boolean selected = year == selectedYear && month == selectedMonth && d == selectedDay;
            boolean signed = signRecords.containsKey(key(year, month, d));
            if (selected || signed) {
                // Solid blue for the selected day and translucent blue behind days with a record;
                // the selection wins when both apply.
                markPaint.setColor(selected ? 0xFF006CFF : 0x33006CFF);
                canvas.drawCircle(cx, cy, Math.min(cellW, cellH) * 0.4f, markPaint);
            }
            textPaint.setColor(selected ? Color.WHITE : signed ? 0xFF006CFF : 0xFF333333);
            canvas.drawText(String.valueOf(d), cx, cy + textOffset, textPaint);
        }
    }

    private static String key(int year, int month, int day) {
        // Locale.US keeps ASCII digits, and %02d pads month 3 and day 7 to "03" and "07" so the
        // key matches the record format.
        return String.format(Locale.US, "%d-%02d-%02d", year, month, day);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claiming ACTION_DOWN is needed, or the matching ACTION_UP is never delivered.
        if (event.getAction() == MotionEvent.ACTION_DOWN) return true;
        if (event.getAction() != MotionEvent.ACTION_UP || getWidth() == 0) return false;
        int column = (int) (event.getX() / (getWidth() / 7f));
        int row = (int) (event.getY() / (getHeight() / 7f)) - 1;
        // This inverts onDraw's index. With firstColumn 3, a tap in row 1, column 0 gives 7 + 0 -
        // 3 + 1 = day 5. Taps on the name row or on blank leading or trailing cells fall outside 1
        // to max and are ignored.
        int day = row * 7 + column - firstColumn() + 1;
        // column < 7 rejects a tap at the very right edge, where x divided by the cell width
        // reaches 7.
        if (row >= 0 && column < 7 && day >= 1 && day <= shown.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            selectDay(day);
        }
        return true;
    }

    /**
     * Selects a day of the month shown and reports it.
     */
    public void selectDay(int day) {
        selectedYear = shown.get(Calendar.YEAR);
        selectedMonth = shown.get(Calendar.MONTH) + 1;
        selectedDay = day;
        invalidate();
        if (selectListener != null) {
            // Works on a clone so that moving to the chosen day to read its weekday leaves `shown`
            // on day 1.
            Calendar c = (Calendar) shown.clone();
            c.set(Calendar.DAY_OF_MONTH, day);
            selectListener.onDaySelected(selectedYear, selectedMonth, day, c.get(Calendar.DAY_OF_WEEK));
        }
    }
}
