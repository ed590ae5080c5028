/*
 * Base class for the chat row holders. The constructor looks up the shared views by id, and most
 * subclasses fill their own content in onBind and then call bindCommon with the view that acts as
 * the bubble. bindCommon binds the time, the avatar and its click, the name for received messages,
 * the bubble's click and long click, and finally the send status. The listeners, the image loader
 * and the sender flag come from the library base class.
 */
package com.brametra.pocketassistedpat.messageTools.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jiguang.imui.commons.models.IMessage;
import cn.jiguang.imui.commons.models.IUser;
import cn.jiguang.imui.messages.BaseMessageViewHolder;

import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.util.IMDateFormatUtil;

/**
 * Parts every chat row shares: the time above the bubble, the sender's avatar and name, and for
 * sent messages the sending progress and the resend button. Views a layout lacks are skipped.
 */
abstract class ChatItemViewHolder<MESSAGE extends IMessage> extends BaseMessageViewHolder<MESSAGE> {

    protected TextView mDate;
    protected ImageView mAvatar;
    protected TextView mDisplayName;
    protected ProgressBar mSending;
    protected ImageButton mResend;

    ChatItemViewHolder(View itemView, boolean isSender) {
        super(itemView);
        // mIsSender is declared in the base class; bindCommon reads it to hide the name on the
        // user's own messages.
        this.mIsSender = isSender;
        mDate = (TextView) itemView.findViewById(R.id.tv_msgitem_date);
        mAvatar = (ImageView) itemView.findViewById(R.id.iv_msgitem_avatar);
        mDisplayName = (TextView) itemView.findViewById(R.id.tv_msgitem_display_name);
        mSending = (ProgressBar) itemView.findViewById(R.id.pb_msgitem_sending);
        mResend = (ImageButton) itemView.findViewById(R.id.ib_msgitem_resend);
    }

    /**
     * Time, avatar and name, plus the bubble's click and long-click.
     */
    protected void bindCommon(final MESSAGE message, View bubble) {
        bindDate(message);
        // A null sender clears the avatar image and its click, so a recycled row does not keep the
        // previous message's avatar.
        IUser user = message.getFromUser();
        if (mAvatar != null) {
            if (user != null) {
                String avatar = user.getAvatarFilePath();
                // An empty path lets the loader fall back to its default icon.
                mImageLoader.loadAvatarImage(mAvatar, avatar != null ? avatar : "", user);
                // The click handler captures this message, so it is replaced on every bind.
                mAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAvatarClickListener.onAvatarClick(message);
                    }
                });
            } else {
                mAvatar.setImageDrawable(null);
                mAvatar.setOnClickListener(null);
            }
        }
        if (mDisplayName != null) {
            // Any other case hides the name, again so that a recycled row does not keep an old
            // name.
            if (!mIsSender && user != null && !TextUtils.isEmpty(user.getDisplayName())) {
                mDisplayName.setVisibility(View.VISIBLE);
                mDisplayName.setText(user.getDisplayName());
            } else {
                mDisplayName.setVisibility(View.GONE);
            }
        }
        bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMsgClickListener.onMessageClick(message, v);
            }
        });
        bubble.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mMsgLongClickListener.onMessageLongClick(message);
                // Returning true consumes the long press, so no plain click follows it.
                return true;
            }
        });
        bindStatus(message);
    }

    /**
     * The time string holds milliseconds; anything else is shown as it is.
     */
    protected void bindDate(MESSAGE message) {
        if (mDate == null) {
            return;
        }
        String time = message.getTimeString();
        if (TextUtils.isEmpty(time)) {
            mDate.setVisibility(View.GONE);
            return;
        }
        mDate.setVisibility(View.VISIBLE);
        try {
            // Long.parseLong also rejects text with spaces or decimals and numbers beyond the long
            // range, so these are shown as raw text too.
            mDate.setText(IMDateFormatUtil.getRecentNewChatTime(Long.parseLong(time)));
        } catch (NumberFormatException e) {
            mDate.setText(time);
        }
    }

    /**
     * Sent messages show a progress while sending and a resend button once sending failed.
     */
    private void bindStatus(final MESSAGE message) {
        // Both views are needed, because the resend click swaps one for the other.
        if (mSending == null || mResend == null) {
            return;
        }
        IMessage.MessageStatus status = message.getMessageStatus();
        // Any other status hides both views.
        mSending.setVisibility(status == IMessage.MessageStatus.SEND_GOING ? View.VISIBLE : View.GONE);
        mResend.setVisibility(status == IMessage.MessageStatus.SEND_FAILED ? View.VISIBLE : View.GONE);
        mResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The views switch to the sending state at once, before the listener does
                // anything; the next bind shows whatever status the message then has.
                mResend.setVisibility(View.GONE);
                mSending.setVisibility(View.VISIBLE);
                mMsgResendListener.onMessageResend(message);
            }
        });
    }
}
