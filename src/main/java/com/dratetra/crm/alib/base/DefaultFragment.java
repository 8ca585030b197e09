/*
 * Base fragment that logs each lifecycle callback with the fragment and method name and gives
 * subclasses shared helpers for token checks, emptiness tests, Unix-second date formatting, toasts
 * and dp-to-pixel conversion. The date helpers take seconds and format them in the zone named by
 * Config.GMT_BEIJING, and getAct assumes the host activity is a DefaultActivity.
 */
package com.dratetra.crm.alib.base;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.dratetra.crm.alib.base.toast.ToastUtils;
import com.dratetra.crm.alib.network.ARequesterFragment;
import com.dratetra.crm.util.Config;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class DefaultFragment extends ARequesterFragment {
    /**
     * One shared Gson instance that subclasses can use for JSON work.
     */
    public Gson g = new Gson();

    public DefaultActivity getAct() {
        return (DefaultActivity) getActivity();
    }

    /**
     * Returns the flag unchanged; a false value also shows a short toast and, when Lg.DEBUG is
     * set, logs the class name of each running task's base activity.
     */
    public boolean isToken(boolean isToken) {
        if (!isToken) {
            //token失效后处理
            Toast.makeText(getContext(), "账号已在其他地方登陆", Toast.LENGTH_SHORT).show();
            ActivityManager activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runs = activityManager.getRunningTasks(1000);
            for (ActivityManager.RunningTaskInfo r : runs) {
                if (Lg.DEBUG)
                    Lg.println(r.baseActivity.getClassName());
            }
            return false;
        }
        return true;
    }

    private void printLog() {
        // Index 3 is chosen so the frame lands on the lifecycle callback that called printLog;
        // adding another method between them would shift which name gets logged.
        Log.v("fragment", this + " -> " + Thread.currentThread().getStackTrace()[3].getMethodName());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        printLog();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        printLog();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        printLog();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        printLog();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        printLog();
    }

    @Override
    public void onResume() {
        super.onResume();
        printLog();
    }

    /**
     * Teardown callbacks log before calling super, while setup callbacks mostly log after it.
     */
    @Override
    public void onDestroy() {
        printLog();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        printLog();
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        printLog();
        super.onStart();
    }

    @Override
    public void onStop() {
        printLog();
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        printLog();
    }


    protected Toast _coreToast;

    /**
     * Null, or a String or TextView whose trimmed text is empty, counts as empty, so "   " is
     * empty; any other object type is never empty.
     */
    public boolean isEmpty(Object s) {
        if (s == null)
            return true;
        if (s instanceof String) {
            if (((String) s).trim().equals(""))
                return true;
        } else if (s instanceof TextView) {
            if (((TextView) s).getText().toString().trim().equals(""))
                return true;
        } else if (s instanceof EditText) {
            if (((EditText) s).getText().toString().trim().equals(""))
                return true;
        }
        return false;
    }

    public String timeStamp2Date(long timestamp) {
        // Zero gives an empty string instead of the epoch date; the input is in seconds and is
        // multiplied by 1000 into milliseconds.
        if (timestamp == 0)
            return "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setTimeZone(TimeZone.getTimeZone(Config.GMT_BEIJING));
        return sdf.format(new Date(timestamp * 1000));
    }

    public String timeStamp2Dateymdhms(long timestamp) {
        if (timestamp == 0)
            return "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone(Config.GMT_BEIJING));
        String[] temp = sdf.format(new Date(timestamp * 1000)).split(" ");
        // A time that formats as exactly 00:00:00 is shortened to its yyyy-MM-dd part; any other
        // time keeps the full string.
        if (temp.length > 1 && "00:00:00".equals(temp[1])) {
            return temp[0];
        } else
            return sdf.format(new Date(timestamp * 1000));
    }

    public void toast(int str) {
        // One Toast is created lazily and then reused, so quick repeated calls replace the shown
        // text instead of queueing new toasts.
        if (_coreToast == null)
            _coreToast = Toast.makeText(getAct(), str, Toast.LENGTH_SHORT);
        else {
            _coreToast.setText(str);
            _coreToast.setDuration(Toast.LENGTH_SHORT);
        }
        _coreToast.show();
    }

    public void toast(String str) {
        ToastUtils.show(str);
    }

    /**
     * 根据手机的分辨率从 dip 的单位 转成为 px(像素)
     */

    protected int dip2px(float dpValue) {
        // Adding 0.5 before truncation rounds to the nearest pixel, e.g. 3dp at density 1.5 gives
        // 4.5 + 0.5 = 5.
        final float scale = getAct().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
