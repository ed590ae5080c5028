/*
 * Binds a voice row: the duration in rounded-up seconds, the common row parts, and a play
 * animation that follows the message id the library's ViewHolderController marks as playing. A tap
 * calls the message click listener and then playOrStop. playOrStop resets the player and stops the
 * animation, then, unless the tapped message was already playing, starts playback asynchronously
 * and marks this message as playing. Completion stops the animation and resets the player.
 */
package com.brametra.pocketassistedpat.messageTools.viewholder;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiguang.imui.commons.models.IMessage;
import cn.jiguang.imui.messages.ViewHolderController;

import com.brametra.pocketassistedpat.R;

import java.io.IOException;

/**
 * 语音消息：显示秒数，点击播放，再次点击停止。所有语音共用适配器的 MediaPlayer，同一时间只播放一条。
 */
public class VoiceViewHolder<MESSAGE extends IMessage> extends ChatItemViewHolder<MESSAGE> {

    private View mVoiceBubble;
    private ImageView mVoiceAnim;
    private TextView mDuration;

    public VoiceViewHolder(View itemView, boolean isSender) {
        super(itemView, isSender);
        mVoiceBubble = itemView.findViewById(R.id.ll_msgitem_voice);
        mVoiceAnim = (ImageView) itemView.findViewById(R.id.iv_msgitem_voice_anim);
        mDuration = (TextView) itemView.findViewById(R.id.tv_msgitem_duration);
    }

    @Override
    public void onBind(final MESSAGE message) {
        // 时长以毫秒保存，不足一秒按一秒显示
        long seconds = (message.getDuration() + 999) / 1000;
        // e.g. 1 ms gives (1 + 999) / 1000 = 1, 1000 ms gives 1, 1001 ms gives 2, and 0 ms shows
        // 0.
        mDuration.setText(seconds + "\"");
        bindCommon(message, mVoiceBubble);
        ViewHolderController controller = ViewHolderController.getInstance();
        if (TextUtils.equals(message.getMsgId(), controller.getPlayingMsgId())) {
            // 正在播放的语音换了一行显示，动画跟到这一行
            controller.setPlayingVoice(message.getMsgId(), mVoiceAnim);
        } else {
            // Rows that are not playing clear any animation left over from a recycled row.
            mVoiceAnim.clearAnimation();
        }
        // This replaces the bubble click that bindCommon set, so it must be assigned after
        // bindCommon.
        mVoiceBubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMsgClickListener.onMessageClick(message, v);
                playOrStop(message);
            }
        });
    }

    private void playOrStop(MESSAGE message) {
        final ViewHolderController controller = ViewHolderController.getInstance();
        // The reset runs before the id check, so tapping the playing message stops its sound as
        // well as its animation.
        mMediaPlayer.reset();
        if (TextUtils.equals(message.getMsgId(), controller.getPlayingMsgId())) {
            controller.notifyAnimStop();
            return;
        }
        controller.notifyAnimStop();
        // With no file, the player stays reset and no message is marked as playing.
        if (TextUtils.isEmpty(message.getMediaFilePath())) {
            return;
        }
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // 听筒模式下（通话模式）走通话音频流
        mMediaPlayer.setAudioStreamType(audioManager.getMode() == AudioManager.MODE_NORMAL
                ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_VOICE_CALL);
        try {
            mMediaPlayer.setDataSource(message.getMediaFilePath());
        } catch (IOException | RuntimeException e) {
            // A failed data source returns the player to its idle state and skips the animation.
            e.printStackTrace();
            mMediaPlayer.reset();
            return;
        }
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                controller.notifyAnimStop();
                mp.reset();
            }
        });
        // prepareAsync returns at once and playback starts in onPrepared, while the playing id and
        // animation are set right away.
        mMediaPlayer.prepareAsync();
        controller.setPlayingVoice(message.getMsgId(), mVoiceAnim);
    }
}
