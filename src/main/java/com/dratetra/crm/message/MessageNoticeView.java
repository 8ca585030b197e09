/*
 * Builds the Flutter-embedded settings view for message alerts: it loads the cached
 * MessageAlertSetting, or saves a default one, and mirrors it into three switches and a
 * do-not-disturb time row. Each switch change and each time-range pick writes straight back to the
 * cache under Config.messageAlertSetting, so the cache, not the fields, is what the playback
 * helpers read. Playback runs through clueSound, which branches on ringer mode, then prePlaySound
 * and playVibrate, which re-read the cache and consult isCurrentInTimeScope before calling
 * playSound or shake. The rows are linked: the time row shows only with do-not-disturb on, and the
 * do-not-disturb block only while voice or shake is on.
 */
package com.dratetra.crm.message;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratetra.crm.MainActivity;
import com.dratetra.crm.R;
import com.dratetra.crm.alib.base.CacheUtil;
import com.dratetra.crm.alib.base.DefaultApplication;
import com.dratetra.crm.alib.base.Lg;
import com.dratetra.crm.mode.MessageAlertSetting;
import com.dratetra.crm.util.Config;
import com.dratetra.crm.util.DoubleTimePickerDialog;
import com.suke.widget.SwitchButton;

import io.flutter.plugin.platform.PlatformView;

import java.io.IOException;

/**
 * {@link PlatformView} showing the message alert settings (voice, shake, do-not-disturb period).
 */
public class MessageNoticeView implements PlatformView, SwitchButton.OnCheckedChangeListener {
    private View mBaseView;
    private TextView mTvTime;
    private RelativeLayout mRlTime;
    private SwitchButton mVoiceButton;
    private SwitchButton mShakeButton;
    private SwitchButton mNodisturbButton;
    private LinearLayout mNodisturbLayout;

    /**
     * These defaults last only until initMyData replaces them with cached values.
     */
    private int mStartHour = Config.startHour;
    private int mStartMinute = Config.startMinute;
    private int mEndHour = Config.endHour;
    private int mEndMinute = Config.endMinute;
    /**
     * These mirror the switch states at construction; later toggles update messageAlertSetting,
     * not these flags.
     */
    private boolean mVoice = true;
    private boolean mShake = true;
    private boolean mNoDistrub = false;
    private Context context;
    /**
     * 消息通知配置相关的变量
     */
    private MediaPlayer mediaPlayer;// 铃声播放器
    /**
     * playSound clears this and the completion callback sets it again; while it is false,
     * clueSound starts no new sound, so overlapping alerts do not restart the tone.
     */
    private boolean isPlayComplete = true;
    /**
     * Assigned in clueSound; shake() relies on clueSound having run first.
     */
    private Vibrator vibrator;
    private AudioManager audioManager;
    /**
     * The single settings object that every listener mutates and re-saves; initMyData makes it
     * non-null by the end of construction.
     */
    private MessageAlertSetting messageAlertSetting;

    public MessageNoticeView(Context context) {
        this.context = context;
        // Inflation uses the static MainActivity.mainActivity rather than the passed context, so
        // that activity must already be set when this view is built.
        mBaseView = LayoutInflater.from(MainActivity.mainActivity).inflate(R.layout.message_alert_setting, null);
        mRlTime = mBaseView.findViewById(R.id.activity_messagesetting_time_rl);
        mTvTime = mBaseView.findViewById(R.id.activity_messagesetting_time_tv);
        mNodisturbButton = mBaseView.findViewById(R.id.activity_messagesetting_nodisturb);
        mShakeButton = mBaseView.findViewById(R.id.activity_messagesetting_shake);
        mVoiceButton = mBaseView.findViewById(R.id.activity_messagesetting_voice);
        mNodisturbLayout = mBaseView.findViewById(R.id.activity_messagesetting_nodisturb_layout);

        // Listeners are attached before initMyData, which assigns messageAlertSetting before its
        // setChecked calls, so any callback those calls trigger has an object to write into.
        initMyListener();
        initMyData();
    }

    @Override
    public View getView() {
        return mBaseView;
    }

    private void initMyListener() {
        mVoiceButton.setOnCheckedChangeListener(this);
        mShakeButton.setOnCheckedChangeListener(this);
        mNodisturbButton.setOnCheckedChangeListener(this);
        mRlTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens on the current range and, on confirm, updates the fields, the
                // label and the cached setting together.
                DoubleTimePickerDialog dialog = new DoubleTimePickerDialog(MainActivity.mainActivity, mStartHour, mStartMinute, mEndHour, mEndMinute, new DoubleTimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(int startHour, int startMinute, int endHour, int endMinute) {
                        mStartHour = startHour;
                        mStartMinute = startMinute;
                        mEndHour = endHour;
                        mEndMinute = endMinute;
                        mTvTime.setText(format(startHour) + ":" + format(startMinute) + " ~ " + format(endHour) + ":" + format(endMinute));

                        messageAlertSetting.startHour = startHour;
                        messageAlertSetting.startMinute = startMinute;
                        messageAlertSetting.endHour = endHour;
                        messageAlertSetting.endMinute = endMinute;
                        CacheUtil.saveObject(Config.messageAlertSetting, messageAlertSetting);
                    }
                });
                dialog.show();
            }
        });
    }

    private void initMyData() {
        // With a cached setting, its values replace the defaults; otherwise a default setting is
        // built and saved at once, so the cache holds an object after this view is created.
        if (CacheUtil.getObject(Config.messageAlertSetting) != null) {
            messageAlertSetting = (MessageAlertSetting) CacheUtil.getObject(Config.messageAlertSetting);
            mVoice = messageAlertSetting.voice;
            mShake = messageAlertSetting.shake;
            mNoDistrub = messageAlertSetting.noDistrub;
            mStartHour = messageAlertSetting.startHour;
            mStartMinute = messageAlertSetting.startMinute;
            mEndHour = messageAlertSetting.endHour;
            mEndMinute = messageAlertSetting.endMinute;
        } else {
            messageAlertSetting = new MessageAlertSetting();
            messageAlertSetting.voice = true;
            messageAlertSetting.shake = true;
            messageAlertSetting.noDistrub = false;
            messageAlertSetting.startHour = Config.startHour;
            messageAlertSetting.startMinute = Config.startMinute;
            messageAlertSetting.endHour = Config.endHour;
            messageAlertSetting.endMinute = Config.endMinute;
            CacheUtil.saveObject(Config.messageAlertSetting, messageAlertSetting);
        }
        mVoiceButton.setChecked(mVoice);
        mShakeButton.setChecked(mShake);
        mNodisturbButton.setChecked(mNoDistrub);
        // For example, 22, 0, 7, 30 renders as "22:00 ~ 07:30".
        mTvTime.setText(format(mStartHour) + ":" + format(mStartMinute) + " ~ " + format(mEndHour) + ":" + format(mEndMinute));
        if (mNoDistrub) {
            mRlTime.setVisibility(View.VISIBLE);
        } else {
            mRlTime.setVisibility(View.GONE);
        }
        // The do-not-disturb block only matters when some alert is on, so it is hidden when both
        // voice and shake are off.
        if (mVoice || mShake) {
            mNodisturbLayout.setVisibility(View.VISIBLE);
        } else {
            mNodisturbLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        //按switch分类
        switch (view.getId()) {

            case R.id.activity_messagesetting_voice:

                messageAlertSetting.voice = isChecked;
                CacheUtil.saveObject(Config.messageAlertSetting, messageAlertSetting);
                // This reads the other switch's live state, so the block stays visible while
                // either alert is on.
                if (isChecked || mShakeButton.isChecked()) {
                    mNodisturbLayout.setVisibility(View.VISIBLE);
                } else {
                    mNodisturbLayout.setVisibility(View.GONE);
                }
                break;

            case R.id.activity_messagesetting_shake:
                messageAlertSetting.shake = isChecked;
                CacheUtil.saveObject(Config.messageAlertSetting, messageAlertSetting);
                if (isChecked || mVoiceButton.isChecked()) {
                    mNodisturbLayout.setVisibility(View.VISIBLE);
                } else {
                    mNodisturbLayout.setVisibility(View.GONE);
                }
                break;

            case R.id.activity_messagesetting_nodisturb:
                messageAlertSetting.noDistrub = isChecked;
                CacheUtil.saveObject(Config.messageAlertSetting, messageAlertSetting);
                if (isChecked) {
                    mRlTime.setVisibility(View.VISIBLE);
                } else {
                    mRlTime.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Pads to two digits only when the decimal text is one character: 7 gives "07", and 12 stays
     * "12".
     */
    public String format(int number) {
        String text = "" + number;
        if (text.length() == 1) {
            text = "0" + text;
        }
        return text;
    }

    /**
     * 播放提示音和震动
     */
    private void clueSound(String title) {

        audioManager = (AudioManager) DefaultApplication.applicationContext.getSystemService(Context.AUDIO_SERVICE);

        vibrator = (Vibrator) DefaultApplication.applicationContext.getSystemService(Context.VIBRATOR_SERVICE);

        // Normal mode may play a sound and vibrate, vibrate mode only vibrates, and silent mode
        // does nothing. Each path still passes through the cached voice, shake and do-not-disturb
        // checks.
        int ringerMode = audioManager.getRingerMode();
        switch (ringerMode) {
            case AudioManager.RINGER_MODE_NORMAL:
                // The title selects which of two raw sound resources is played; any other title
                // uses the second one.
                if (title.equals("线索提醒")) {
                    Lg.println("PushNotify===", isPlayComplete + "》》》" + title);
                    if (isPlayComplete) {
                        prePlaySound(true);
                    }
                } else {
                    if (isPlayComplete)
                        prePlaySound(false);
                }
                playVibrate();

                break;

            case AudioManager.RINGER_MODE_SILENT:
                break;

            case AudioManager.RINGER_MODE_VIBRATE:
                playVibrate();
                break;
        }
    }

    /**
     * 铃声播放前对铃声数据进行初始化
     */
    private void prePlaySound(boolean isring) {
        // This re-reads the cache rather than the field, so the latest saved choices apply. With
        // voice off there is silence; with do-not-disturb on there is silence inside the window;
        // with no cached setting the sound always plays.
        if (CacheUtil.getObject(Config.messageAlertSetting) != null) {
            MessageAlertSetting savedSetting = (MessageAlertSetting) CacheUtil.getObject(Config.messageAlertSetting);
            Lg.println("PushNotify===", savedSetting.voice + "》》》" + savedSetting.noDistrub);
            if (savedSetting.voice) {
                if (savedSetting.noDistrub) {
                    if (!isCurrentInTimeScope(savedSetting.startHour, savedSetting.startMinute, savedSetting.endHour, savedSetting.endMinute))
                        playSound(isring);
                } else {
                    playSound(isring);
                }
            }
        } else {
            Lg.println("PushNotify===", "isRing》》》" + isring);
            playSound(isring);
        }
    }

    /**
     * 播放铃声
     */
    private void playSound(boolean isring) {
        // Cleared before preparing, so clueSound skips further sounds until the completion
        // callback sets it again.
        isPlayComplete = false;
        // Any earlier player is stopped and released first, so at most one player is held at a
        // time.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer();
        try {
            if (isring) {
                mediaPlayer.setDataSource(DefaultApplication.applicationContext, Uri.parse("android.resource://com.dratetra.crm/2131755009"));

            } else {
                mediaPlayer.setDataSource(DefaultApplication.applicationContext, Uri.parse("android.resource://com.dratetra.crm/2131755008"));

            }
            // Preparation is asynchronous; playback starts from the prepared callback, not here.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    isPlayComplete = true;
                }
            });
            mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer p) {

                }
            });

        } catch (IOException e) {
            // An unreadable data source only logs the stack trace, and no sound plays.
            e.printStackTrace();
        }
    }

    /**
     * 震动提醒
     */
    private void playVibrate() {
        // This applies the same gate as prePlaySound but on the shake flag; with no cached setting
        // it always vibrates.
        if (CacheUtil.getObject(Config.messageAlertSetting) != null) {
            MessageAlertSetting savedSetting = (MessageAlertSetting) CacheUtil.getObject(Config.messageAlertSetting);
            if (savedSetting.shake) {
                if (savedSetting.noDistrub) {
                    if (!isCurrentInTimeScope(savedSetting.startHour, savedSetting.startMinute, savedSetting.endHour, savedSetting.endMinute))
                        shake();
                } else {
                    shake();
                }
            }
        } else {
            shake();
        }
    }

    /**
     * 执行震动
     */
    private void shake() {
        // Starts at once, vibrates for 180 ms, pauses for 80 ms, then vibrates for 120 ms; repeat
        // index -1 plays the pattern only once.
        long[] pattern = {0, 180, 80, 120};
        vibrator.vibrate(pattern, -1);
    }

    /**
     * 判断当前时间是不是在设定时间段内，startHour开始时刻，endHour结束时刻
     */
    public static boolean isCurrentInTimeScope(int startHour, int startMinute, int endHour, int endMinute) {
        // All three times start from the same instant, so they share date and seconds and differ
        // only in hour and minute; comparisons are therefore per minute, with both ends inclusive.
        long currentMillis = System.currentTimeMillis();
        Time now = new Time();
        now.set(currentMillis);

        Time startTime = new Time();
        startTime.set(currentMillis);
        startTime.hour = startHour;
        startTime.minute = startMinute;

        Time endTime = new Time();
        endTime.set(currentMillis);
        endTime.hour = endHour;
        endTime.minute = endMinute;

        boolean ret = false;
        // A start earlier than the end is a same-day window: 09:00 to 18:00 includes 12:30 but not
        // 20:00. Equal start and end take the else branch, which covers the whole day.
        if (startTime.before(endTime)) {
            ret = !now.before(startTime) && !now.after(endTime);
        } else {
            // 跨天的时间段：从前一天的开始时刻到今天的结束时刻，或今天的开始时刻之后
            startTime.set(startTime.toMillis(true) - DateUtils.DAY_IN_MILLIS);
            // Example 22:00 to 07:00: the start moves to yesterday 22:00, so 03:00 today falls in
            // this first range; startline restores today 22:00, so 23:30 passes the second test,
            // while 12:00 passes neither.
            ret = !now.before(startTime) && !now.after(endTime);
            Time startline = new Time();
            startline.set(startTime.toMillis(true) + DateUtils.DAY_IN_MILLIS);
            ret = ret || !now.before(startline);
        }
        return ret;
    }

    /**
     * Flutter calls this when it disposes the view; no state is cleared here.
     */
    @Override
    public void dispose() {

    }
}
