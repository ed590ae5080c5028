package com.brametra.pocketassistedpat.messageTools.Model;

import cn.jiguang.imui.commons.models.IUser;

/**
 * Sender of a chat message: id, shown name and avatar (an image url or path, or a
 * "R.mipmap.xxx" name that the chat screen's image loader resolves).
 */
public class DefaultUser implements IUser {

    private String id;
    private String displayName;
    private String avatar;

    public DefaultUser(String id, String displayName, String avatar) {
        this.id = id;
        this.displayName = displayName;
        this.avatar = avatar;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String getAvatarFilePath() {
        return avatar;
    }
}
