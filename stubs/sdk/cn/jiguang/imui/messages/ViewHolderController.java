/* Stand-in for the jiguang IM UI "messagelist" library (a modified fork, not served by any registry):
 * remembers which voice message is playing and runs its "playing" animation, so that starting
 * another voice, recording or pausing can stop it. */
package cn.jiguang.imui.messages;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

public class ViewHolderController {

    private static ViewHolderController sInstance;

    private String mPlayingMsgId;
    private ImageView mPlayingView;

    private ViewHolderController() {
    }

    public static synchronized ViewHolderController getInstance() {
        if (sInstance == null) {
            sInstance = new ViewHolderController();
        }
        return sInstance;
    }

    /**
     * Marks the voice message as playing and blinks its icon until notifyAnimStop.
     */
    public void setPlayingVoice(String msgId, ImageView voiceView) {
        notifyAnimStop();
        mPlayingMsgId = msgId;
        mPlayingView = voiceView;
        AlphaAnimation blink = new AlphaAnimation(1f, 0.2f);
        blink.setDuration(500);
        blink.setRepeatMode(Animation.REVERSE);
        blink.setRepeatCount(Animation.INFINITE);
        voiceView.startAnimation(blink);
    }

    public String getPlayingMsgId() {
        return mPlayingMsgId;
    }

    public void notifyAnimStop() {
        if (mPlayingView != null) {
            mPlayingView.clearAnimation();
        }
        mPlayingView = null;
        mPlayingMsgId = null;
    }
}
