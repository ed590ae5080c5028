package com.brametra.pocketassistedpat.model.bean;

/**
 * 下载完语音更新聊天界面数据
 */
public class DownLoadVoiceEvent {
    public String voicePath;
    public int voiceLength;
    public String fromId;
    public String contactId;
    public String priority;

    /**
     * @param voicePath  本地语音路径
     * @param voiceLength 语音时长
     * @param fromId 发送方ID
     * @param contactId 联系人ID
     */
    public DownLoadVoiceEvent(String voicePath, int voiceLength, String fromId, String contactId,String priority) {
        this.voicePath = voicePath;
        this.voiceLength = voiceLength;
        this.fromId = fromId;
        this.contactId = contactId;
        this.priority = priority;
    }
}
