/*
 * Title and link of a shared item, read back out of a chat message's JSON content.
 */
package com.brametra.pocketassistedpat.model.bean;

/**
 * 分享消息的内容, 以 JSON 存入聊天内容: {"title","link"}
 */
public class ShareBean {
    private String title;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
