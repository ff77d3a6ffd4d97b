/*
 * Process-wide holder for values that modules share: a room id, a PC flag, a message id, a music
 * URL and a time string. The nested holder class creates the one instance lazily on the first
 * getInstance call. Fields are plain and unsynchronized, so the last setter wins. VibrateHelper
 * reads the music URL to choose its ringtone.
 */
package com.tencent.qcloud.tuicore.util;

public class DataUtil {

    /**
     * Starts as "0", not empty, until setPcRoomId is called.
     */
    private String pcRoomId = "0";
    private String isFromPc = "";

    private int messageId=0;
    /**
     * "" makes VibrateHelper.playIncomingRing use the system default ringtone. It must not be set
     * to null, because that method calls equals on it.
     */
    private String musicUrl  = "";
    /**
     * Has no initial value, so it is null until setMettingTime is called.
     */
    private String mettingTime;

    private static class DataUtilHolder {
        private static final DataUtil INSTANCE = new DataUtil();
    }

    public static DataUtil getInstance() {
        //因为jvm本身机制保证了每一个class 在jvm中只有一个实例 所以不需要考虑资源同步问题
        return DataUtilHolder.INSTANCE;
    }


    public String getPcRoomId() {
        return pcRoomId;
    }

    public void setPcRoomId(String pcRoomId) {
        this.pcRoomId = pcRoomId;
    }

    public String getIsFromPc() {
        return isFromPc;
    }

    public void setIsFromPc(String isFromPc) {
        this.isFromPc = isFromPc;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public String getMettingTime() {
        return mettingTime;
    }

    public void setMettingTime(String mettingTime) {
        this.mettingTime = mettingTime;
    }

}
