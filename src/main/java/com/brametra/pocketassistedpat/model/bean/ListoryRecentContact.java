/*
 * Value object for one recent conversation. It is set once through its constructor and read
 * through getters, and it has no setters, so changing a conversation means building a new object.
 */
package com.brametra.pocketassistedpat.model.bean;

/**
 * 上传/下载的最近会话: {"contactId","uid","time","content","isRead","unreadCount","top","ignore"}
 */
public class ListoryRecentContact {
    private String contactId;
    private String uid;
    private long time;
    private String content;
    private int isRead;
    private int unreadCount;
    private int top;
    private int ignore;

    /**
     * The last four arguments are all ints, so swapping two of them, for example unreadCount and
     * top, still compiles but stores the wrong values.
     */
    public ListoryRecentContact(String contactId, String uid, long time, String content, int isRead, int unreadCount, int top, int ignore) {
        this.contactId = contactId;
        this.uid = uid;
        this.time = time;
        this.content = content;
        this.isRead = isRead;
        this.unreadCount = unreadCount;
        this.top = top;
        this.ignore = ignore;
    }

    public String getContactId() {
        return contactId;
    }

    public long getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public int getTop() {
        return top;
    }
}
