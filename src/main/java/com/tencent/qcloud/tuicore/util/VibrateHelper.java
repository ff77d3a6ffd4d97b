/*
 * Starts and stops the incoming-call ringtone and the repeating vibration according to the phone's
 * ringer mode. handleStartRingAndVibrate saves the ringer mode and the activity.
 * handleStopRingAndVibrate uses those saved values to cancel vibration and then releases the
 * player, so stop must follow start to undo it. A single MediaPlayer is shared, and
 * playIncomingRing does not start a second one while one exists. The public flags only record
 * state for callers; nothing here reads them.
 */
package com.tencent.qcloud.tuicore.util;

import android.app.Activity;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;

public class VibrateHelper {
    private static VibrateHelper instance;
    /**
     * Defaults to silent, so calling stop before any start skips the vibrator cancel, which would
     * otherwise use a null activity.
     */
    private int ringMode = AudioManager.RINGER_MODE_SILENT;
    /**
     * The activity from the last start; stop cancels vibration through it.
     */
    private Activity mActivity;
    public boolean isCallWaitingRing = false;
    /**
     * True from start until stop, whatever the ringer mode was.
     */
    public boolean isIncomingCallRingAndVibrate = false;
    private AudioManager audioManager; // 声音管理器
    private Uri alert;                 //铃声
    /**
     * Null means no ringtone is loaded; stop releases it and sets it back to null.
     */
    private MediaPlayer mMediaPlayer;

    public static VibrateHelper getInstance() {
        if (instance == null) {
            instance = new VibrateHelper();
        }
        return instance;
    }

    private VibrateHelper() {
    }

    /**
     * Also keeps the AudioManager in the field as a side effect.
     */
    private int getRingMode(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);//声音管理器
        return audioManager.getRingerMode();
    }

    public void handleStartRingAndVibrate(Activity activity) {
        mActivity = activity;
        // Saved so that stop undoes exactly what start did.
        ringMode = getRingMode(activity);
        switch (ringMode) {
            case AudioManager.RINGER_MODE_SILENT:
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                vibrate(mActivity);
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                playIncomingRing(mActivity);
                vibrate(mActivity);
                break;
            default:
                break;
        }
        // Set even in silent mode, where nothing is played.
        isIncomingCallRingAndVibrate = true;
    }

    public void handleStopRingAndVibrate() {
        // Uses the mode saved at start, not the current one.
        switch (ringMode) {
            case AudioManager.RINGER_MODE_SILENT:
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
            case AudioManager.RINGER_MODE_NORMAL:
                // Both modes started vibration, so both cancel it.
                virateCancle(mActivity);
                break;
            default:
                break;
        }
        // 停止并释放来电铃声
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        isIncomingCallRingAndVibrate = false;
    }


    public void playIncomingRing(Activity activity) { // 播放提示铃声
        try {


            // A non-empty URL from DataUtil is played; "" falls back to the default ringtone.
            if (!DataUtil.getInstance().getMusicUrl().equals("")){
                // An existing player is kept, so repeated calls do not stack ringtones.
                if (mMediaPlayer != null) {
                    return;
                }
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setDataSource(DataUtil.getInstance().getMusicUrl());
                // The ring stream follows the ringer volume. This must be set before prepare.
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                // Loops until handleStopRingAndVibrate releases the player.
                mMediaPlayer.setLooping(true);
                // prepare is synchronous, so a remote URL blocks the calling thread while it
                // buffers.
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            }else {
                if (mMediaPlayer != null) {
                    return;
                }
                alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setDataSource(activity, alert);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                mMediaPlayer.setLooping(true);
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            }

        } catch (Exception e) {
            Log.e("Exception", e.toString());
            // A player that failed to start is released, so the next call can try again.
            if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }
    }


    /**
     * Only records the flag. No sound is played here, and the ringer mode saved for
     * handleStopRingAndVibrate is left as it is.
     */
    public void startCallWaitingRing(Activity activity) {
        // Only normal ringer mode sets the flag. Other modes leave it as it was.
        if (getRingMode(activity) == AudioManager.RINGER_MODE_NORMAL) {
            isCallWaitingRing = true;
        }
    }

    public void stopCallWaitingRing() {
        isCallWaitingRing = false;
    }

    /**
     * The pattern gives off 1000 ms, then on 1000 ms, off 1000 ms and on 1000 ms. Repeat index 0
     * loops it from the start until the vibrator is cancelled.
     */
    public void vibrate(Activity activity) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE); //震动
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Tags the vibration with alarm usage through AudioAttributes, which exist only from
            // API 21.
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build();
            long[] pattern = {1000, 1000, 1000, 1000};
            vibrator.vibrate(pattern, 0, audioAttributes);
        } else {
            long[] pattern = {1000, 1000, 1000, 1000};
            vibrator.vibrate(pattern, 0);
        }
    }

    /**
     * Same repeating pattern as vibrate, but it takes any Context, so callers without an Activity
     * can use it. Stop it with virateCancle2.
     */
    public void vibrate2(Context activity) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE); //震动
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build();
            long[] pattern = {1000, 1000, 1000, 1000};
            vibrator.vibrate(pattern, 0, audioAttributes);
        } else {
            long[] pattern = {1000, 1000, 1000, 1000};
            vibrator.vibrate(pattern, 0);
        }
    }

    /**
     * Stops any vibration this app started, including the endless repeat.
     */
    public void virateCancle(Activity activity) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE); //震动
        vibrator.cancel();
    }

    /**
     * Context version of virateCancle, for use with vibrate2.
     */
    public void virateCancle2(Context activity) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE); //震动
        vibrator.cancel();
    }


}
