/* Stand-in for the jiguang IM UI "messagelist" library (a modified fork, not served by any registry):
 * base of the message rows. MsgListAdapter builds subclasses by reflection with their
 * (View, boolean isSender) constructor and fills in the fields below before binding. */
package cn.jiguang.imui.messages;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.jiguang.imui.commons.ImageLoader;
import cn.jiguang.imui.commons.models.IMessage;

public abstract class BaseMessageViewHolder<MESSAGE extends IMessage> extends RecyclerView.ViewHolder {

    protected Context mContext;
    protected ImageLoader mImageLoader;
    protected boolean mIsSender;
    /** Shared by all rows of one adapter, so only one voice message plays at a time. */
    protected MediaPlayer mMediaPlayer;
    /** Never null: they pass each call on to the listener set on the adapter at that moment. */
    protected MsgListAdapter.OnMsgClickListener<MESSAGE> mMsgClickListener;
    protected MsgListAdapter.OnMsgLongClickListener<MESSAGE> mMsgLongClickListener;
    protected MsgListAdapter.OnAvatarClickListener<MESSAGE> mAvatarClickListener;
    protected MsgListAdapter.OnMsgResendListener<MESSAGE> mMsgResendListener;

    public BaseMessageViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void onBind(MESSAGE message);
}
