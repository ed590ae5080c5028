/* Stand-in for the jiguang IM UI "messagelist" library (a modified fork, not served by any registry):
 * the message model that MsgListAdapter shows. Only the members the app uses. */
package cn.jiguang.imui.commons.models;

public interface IMessage {

    /**
     * SEND_* rows are drawn on the right (sent by this user), RECEIVE_* rows on the left.
     */
    enum MessageType {
        SEND_TEXT,
        RECEIVE_TEXT,
        SEND_IMAGE,
        RECEIVE_IMAGE,
        SEND_VOICE,
        RECEIVE_VOICE,
        SEND_LOCATION,
        RECEIVE_LOCATION,
        SEND_CUSTOM,
        RECEIVE_CUSTOM
    }

    enum MessageStatus {
        SEND_GOING,
        SEND_SUCCEED,
        SEND_FAILED
    }

    String getMsgId();

    IUser getFromUser();

    String getTimeString();

    MessageType getType();

    MessageStatus getMessageStatus();

    String getText();

    String getMediaFilePath();

    long getDuration();
}
