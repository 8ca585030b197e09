/*
 * The constructor builds the whole AlertDialog once and presets both pickers through setTime.
 * show() displays it, and values are read back only in the positive-button handler, through
 * getHour and getMinute. Each helper chooses the API 23 accessors or the older deprecated ones by
 * SDK version, so the same values come back on every version.
 */
package com.dratetra.crm.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TimePicker;

import com.dratetra.crm.R;

/**
 * 选择时间段: one dialog with two 24-hour TimePickers (start and end). The confirm button hands
 * the four values to the listener; cancel hands nothing.
 */
public class DoubleTimePickerDialog {

    public interface OnTimeSetListener {
        void onTimeSet(int startHour, int startMinute, int endHour, int endMinute);
    }

    /**
     * Created completely in the constructor; show only displays it.
     */
    private final AlertDialog dialog;

    public DoubleTimePickerDialog(Context context, int startHour, int startMinute, int endHour, int endMinute,
                                  final OnTimeSetListener listener) {
        // Inflated with a null parent because AlertDialog attaches the view itself through
        // setView.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_double_time_picker, null);
        final TimePicker startPicker = view.findViewById(R.id.dialog_double_time_picker_start);
        final TimePicker endPicker = view.findViewById(R.id.dialog_double_time_picker_end);
        // Both pickers are switched to 24-hour view, so hours are expected in the range 0-23.
        setTime(startPicker, startHour, startMinute);
        setTime(endPicker, endHour, endMinute);

        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.double_time_picker_title)
                .setView(view)
                .setPositiveButton(R.string.double_time_picker_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Commits a value still being typed into a picker's text field.
                        startPicker.clearFocus();
                        endPicker.clearFocus();
                        // A null listener is allowed; the dialog then just closes.
                        if (listener != null) {
                            // Example: choosing 22:30 and 07:00 calls onTimeSet(22, 30, 7, 0).
                            // Nothing checks that the end comes after the start, so overnight
                            // ranges pass through unchanged.
                            listener.onTimeSet(getHour(startPicker), getMinute(startPicker),
                                    getHour(endPicker), getMinute(endPicker));
                        }
                    }
                })
                .setNegativeButton(R.string.double_time_picker_cancel, null)
                .create();
    }

    public void show() {
        dialog.show();
    }

    /**
     * Each picker is put into 24-hour mode before its values are set, so hour 22 displays as 22.
     */
    private static void setTime(TimePicker picker, int hour, int minute) {
        picker.setIs24HourView(true);
        // setHour and setMinute exist from API 23 (M). Older versions use the deprecated
        // setCurrentHour and setCurrentMinute, which take an Integer, so the int arguments are
        // autoboxed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            picker.setHour(hour);
            picker.setMinute(minute);
        } else {
            picker.setCurrentHour(hour);
            picker.setCurrentMinute(minute);
        }
    }

    private static int getHour(TimePicker picker) {
        // Before API 23, getCurrentHour returns an Integer, which is unboxed here; getMinute does
        // the same for minutes.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? picker.getHour() : picker.getCurrentHour();
    }

    private static int getMinute(TimePicker picker) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? picker.getMinute() : picker.getCurrentMinute();
    }
}
