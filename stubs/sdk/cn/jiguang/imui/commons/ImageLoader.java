/* Stand-in for the jiguang IM UI "messagelist" library (a modified fork, not served by any registry):
 * the app supplies image loading for avatars and photo messages. */
package cn.jiguang.imui.commons;

import android.widget.ImageView;

import cn.jiguang.imui.commons.models.IUser;

public interface ImageLoader {

    void loadAvatarImage(ImageView avatarImageView, String string, IUser fromUser);

    void loadImage(ImageView imageView, String string);
}
