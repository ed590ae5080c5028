/* Stand-in for the jiguang IM UI "messagelist" library (a modified fork, not served by any registry):
 * the sender of a message. */
package cn.jiguang.imui.commons.models;

public interface IUser {

    String getId();

    String getDisplayName();

    String getAvatarFilePath();
}
