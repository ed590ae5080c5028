/*
 * Holds the data of one chat message for the jiguang IMUI message list through IMessage, plus its
 * own fields for the server id, the local row id, and image and share urls. A message starts with
 * a random UUID and status SEND_SUCCEED. Setters later fill in the time, media, duration, sender
 * and server chatId, and setting chatId changes the value that getMsgId reports.
 */
package com.brametra.pocketassistedpat.messageTools.Model;

import android.text.TextUtils;

import cn.jiguang.imui.commons.models.IMessage;
import cn.jiguang.imui.commons.models.IUser;

import java.util.UUID;

/**
 * One chat bubble. chatId is the server id (set once the server knows the message), messageId the
 * local id of its stored row. The list identifies a message by its chatId, or by an id of its own
 * while it has none.
 */
public class MyMessage implements IMessage {

    /**
     * Random UUID fixed at construction; because it is final it never changes, and it stays the
     * fallback id.
     */
    private final String id;
    private String text;
    private MessageType type;
    /**
     * A new message reads as sent until setStatus changes it.
     */
    private MessageStatus status = MessageStatus.SEND_SUCCEED;
    private String timeString;
    private String mediaFilePath;
    private long duration;
    private String chatId;
    private String messageId;
    private String imageUrl;
    private String shareUrl;
    private IUser user;

    public MyMessage(String text, MessageType type) {
        this.text = text;
        this.type = type;
        this.id = UUID.randomUUID().toString();
    }

    @Override
    public String getMsgId() {
        // isEmpty treats both null and "" as absent, so chatId "" still returns the UUID. Once
        // chatId is "123", "123" is returned instead of the UUID.
        if (!TextUtils.isEmpty(chatId)) {
            return chatId;
        }
        return id;
    }

    @Override
    public IUser getFromUser() {
        return user;
    }

    /**
     * Accepts only a DefaultUser, although the field can hold any IUser; getFromUser returns null
     * until this is called.
     */
    public void setUserInfo(DefaultUser user) {
        this.user = user;
    }

    @Override
    public String getTimeString() {
        return timeString;
    }

    public void setTimeString(String timeString) {
        this.timeString = timeString;
    }

    @Override
    public MessageType getType() {
        return type;
    }

    @Override
    public MessageStatus getMessageStatus() {
        return status;
    }

    public void setStatus(MessageStatus status) {
        this.status = status;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public String getMediaFilePath() {
        return mediaFilePath;
    }

    public void setMediaFilePath(String mediaFilePath) {
        this.mediaFilePath = mediaFilePath;
    }

    /**
     * 语音时长（毫秒）
     */
    @Override
    public long getDuration() {
        return duration;
    }

    /**
     * Takes milliseconds, the unit that getDuration documents for voice messages.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
