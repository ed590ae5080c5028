/*
 * A chat input bar that switches between a text field and a hold-to-talk voice button, plus an
 * image button that turns into a send button once text is typed. Text sends, camera clicks,
 * recording start and finish, edit-text touches and size changes are forwarded to listeners the
 * host sets. The view drives recording itself through AudioRecoderUtils, showing a popup with an
 * animation and a chronometer. The voice button's tag holds the gesture state ("1" keep, "2"
 * cancel, "3" idle), shared by the touch handler and a once-per-second runnable that ends
 * recordings at 60 seconds.
 */
package com.brametra.pocketassistedpat.messageTools.Views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiguang.imui.messages.ViewHolderController;

import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.messageTools.Utils.AudioRecoderUtils;
import com.brametra.pocketassistedpat.messageTools.Utils.PopupWindowFactory;
import com.brametra.pocketassistedpat.messageTools.listener.OnCameraClickListener;
import com.brametra.pocketassistedpat.messageTools.listener.OnClickEditTextListener;
import com.brametra.pocketassistedpat.messageTools.listener.OnRecordVoiceListener;
import com.brametra.pocketassistedpat.messageTools.listener.OnResizeListener;
import com.brametra.pocketassistedpat.messageTools.listener.OnSendTextClickListener;

/**
 * Acts as the TextWatcher for the edit text, the touch listener for the voice button and the click
 * listener for the voice toggle icon; image and send clicks go through onItemClickListener
 * instead.
 */
public class ChatInputMessageView extends RelativeLayout implements TextWatcher, View.OnTouchListener, View.OnClickListener {

    private Context mContext;
    /**
     * Last text seen by afterTextChanged and what btnSend sends; null only until the first edit.
     */
    private CharSequence mInput;
    private InputMethodManager mImm;
    private Window mWindow;
    private EditText mChatInput;
    private ImageView ivImg;
    private Button btnSend;
    private Button btnAudio;
    private ImageView ivAudio;
    private FrameLayout mMenuContainer;
    private OnSendTextClickListener listener;
    private ViewHolderController mController;
    /**
     * True if the soft input is currently on screen, false otherwise.
     */
    private boolean mShowSoftInput = false;
    private String type = "";
    public static final byte KEYBOARD_STATE_INIT = -1;
    public static final byte KEYBOARD_STATE_HIDE = -2;
    public static final byte KEYBOARD_STATE_SHOW = -3;
    /**
     * Static, so the last positive height set by any instance is shared by all instances.
     */
    public static int sMenuHeight;
    private PopupWindowFactory mVoicePop;//popupwindow
    AnimationDrawable animationDrawable;
    ImageView iv_record_voice;
    Chronometer mTextView;
    private TextView tvPopTimerTip;
    /**
     * Created on the constructing thread; drives the per-second recording-length check.
     */
    private Handler mHandler = new Handler();
    /**
     * Wall-clock time of the current press, which runnable uses to measure recording length.
     */
    private long mStartTime;
    private boolean isStop;//录音是否结束
    private AudioRecoderUtils mAudioRecoderUtils;
    /**
     * Remembers the last mode chosen in setAudioPlayByEarPhone.
     */
    private boolean mIsEarPhoneOn;
    private OnCameraClickListener cameraListener;
    private OnClickEditTextListener mEditTextListener;
    private OnResizeListener resizeListener;
    private OnRecordVoiceListener voiceListener;

    public ChatInputMessageView(Context context) {
        super(context);
        // Stored before init because initVoicePopWindow reads mContext.
        mContext = context;
        init(context);
    }

    public ChatInputMessageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
    }

    public ChatInputMessageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.chat_input_message_view, this);
        mImm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The cast means the view must be created with an Activity context; the window is kept to
        // change the soft input mode later.
        mWindow = ((Activity) context).getWindow();
        mMenuContainer = (FrameLayout) findViewById(R.id.fl_menu_container);
        ivAudio = (ImageView) findViewById(R.id.ivAudio);
        mChatInput = (EditText) findViewById(R.id.etContent);
        btnAudio = (Button) findViewById(R.id.btnAudio);
        ivImg = (ImageView) findViewById(R.id.ivImg);
        btnSend = (Button) findViewById(R.id.btnSend);
        // The menu starts GONE, taking no space until it is shown.
        mMenuContainer.setVisibility(GONE);
        mController = ViewHolderController.getInstance();
        initVoicePopWindow();
        mChatInput.addTextChangedListener(this);
        btnAudio.setOnTouchListener(this);
        ivAudio.setOnClickListener(this);
        ivImg.setOnClickListener(onItemClickListener);
        btnSend.setOnClickListener(onItemClickListener);
        // Every touch notifies the edit-text listener. On a press while the keyboard is marked
        // hidden, it marks it shown, hides the menu as INVISIBLE and focuses the field. Returning
        // false lets the EditText still handle the touch itself.
        mChatInput.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (mEditTextListener != null) {
                    mEditTextListener.onTouchEditText();
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!mShowSoftInput) {
                        mShowSoftInput = true;
                        invisibleMenuLayout();
                        mChatInput.requestFocus();
                    }
                }
                return false;
            }
        });
    }

    //初始化录音弹窗
    private void initVoicePopWindow() {
        /**
         * 录音的工具类
         */
        mAudioRecoderUtils = new AudioRecoderUtils(mContext.getFilesDir().getAbsolutePath() + "/voice");
        View view = View.inflate(mContext, R.layout.layout_microvoice, null);
        mVoicePop = new PopupWindowFactory(mContext, view);
        iv_record_voice = (ImageView) view.findViewById(R.id.iv_record_voice);
        mTextView = (Chronometer) view.findViewById(R.id.cTimer);
        tvPopTimerTip = (TextView) view.findViewById(R.id.tvTimerTip);
        // The record image's background must be an AnimationDrawable or this cast fails.
        animationDrawable = (AnimationDrawable) iv_record_voice.getBackground();
        // 录音的回调监听
        mAudioRecoderUtils.setOnAudioStatusUpdateListener(new AudioRecoderUtils.OnAudioStatusUpdateListener() {
            // voiceListener is called without a null check, so setRecordVoiceListener must be
            // called before the user can press the voice button.
            @Override
            public void onStart() {
                // 开始录音调用的方法
                voiceListener.onStartRecord();
                // 启动动画
                animationDrawable.start();
                //重置计时器并开始计时
                mTextView.setBase(SystemClock.elapsedRealtime());//重置
                mTextView.start();

            }

            @Override
            public void onStop(String filePath, long time) {
                // Hands the finished file path and duration to the host, then resets the
                // chronometer to zero and stops it.
                voiceListener.onFinishRecord(filePath, time);
                mTextView.setBase(SystemClock.elapsedRealtime());//重置
                mTextView.stop();

            }

            @Override
            public void onError() {
                // Errors are only logged; the popup and button state are reset by the touch
                // handler, not here.
                Log.e("TAG", "onError");
            }
        });
    }

    public void setSendTextClickListener(OnSendTextClickListener listener) {
        this.listener = listener;
    }

    public void setRecordVoiceListener(OnRecordVoiceListener voiceListener) {
        this.voiceListener = voiceListener;
    }

    public void setCameraListener(OnCameraClickListener cameraListener) {
        this.cameraListener = cameraListener;
    }

    public void setOnClickEditTextListener(OnClickEditTextListener listener) {
        this.mEditTextListener = listener;
    }

    /**
     * Non-positive heights are ignored, leaving sMenuHeight and the container's layout as they
     * were.
     */
    public void setChatInputHeight(int height) {
        if (height > 0) {
            sMenuHeight = height;
            mMenuContainer.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, height));
        }
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * INVISIBLE keeps the menu's space in the layout, unlike the GONE used by dismissMenuLayout.
     */
    public void invisibleMenuLayout() {
        mMenuContainer.setVisibility(View.INVISIBLE);
    }

    public boolean getSoftInputState() {
        return mShowSoftInput;
    }

    public void setSoftInputState(boolean state) {
        this.mShowSoftInput = state;
    }

    /**
     * Returns a View visibility constant (VISIBLE, INVISIBLE or GONE), not a boolean.
     */
    public int getMenuState() {
        return mMenuContainer.getVisibility();
    }

    public EditText getInputView() {
        return mChatInput;
    }

    /**
     * Switches the window to pan mode with the keyboard kept hidden, waits 100 ms on the calling
     * thread, then focuses the input.
     */
    public void ResetSoftMode() {
        mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mChatInput.requestFocus();
    }

    /**
     * Sets resize mode and waits 100 ms, then hides the keyboard through the field's window token
     * and removes the menu with GONE; mShowSoftInput is left unchanged.
     */
    public void dismissSoftInput() {
        mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (mImm != null) {
            mImm.hideSoftInputFromWindow(mChatInput.getWindowToken(), 0);
        }
        dismissMenuLayout();
    }

    public void dismissMenuLayout() {
        mMenuContainer.setVisibility(GONE);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // mInput is updated on every change, including the empty string produced after a send.
        mInput = s.toString();
        // Non-empty text swaps the image button for the send button; clearing the text swaps them
        // back.
        if (!TextUtils.isEmpty(s.toString())) {
            ivImg.setVisibility(GONE);
            btnSend.setVisibility(VISIBLE);
        } else {
            ivImg.setVisibility(VISIBLE);
            btnSend.setVisibility(GONE);
        }
    }

    private OnClickListener onItemClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ivImg:
                    if (cameraListener != null) {
                        cameraListener.onClick();
                    }

                    break;
                case R.id.btnSend:
                    if (listener != null) {
                        // The send button is only visible with non-empty text, so mInput is
                        // normally non-empty here. Clearing the field fires afterTextChanged,
                        // which resets mInput to "" and shows the image button again.
                        if (mInput != null) {
                            listener.onSendTextMessage(mInput);
                            mChatInput.setText("");
                        }
                    }
                    break;
            }
        }
    };


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any running animation in the message list is stopped before the voice gesture is
        // handled.
        mController.notifyAnimStop();
        int action = event.getAction();// 按下 移动 松开
        int x = (int) event.getX();// 相对于按钮的坐标
        int y = (int) event.getY();
        switch (action) {
            // Press: shows the popup, sets tag "1" (keep), starts recording and schedules the
            // first one-second check.
            case MotionEvent.ACTION_DOWN:
                //显示录音提示
                mVoicePop.showAtLocation(v, Gravity.CENTER, 0, 0);
                btnAudio.setText("松开结束");
                tvPopTimerTip.setText("上滑取消发送");
                btnAudio.setTag("1");
                btnAudio.setBackgroundResource(R.drawable.shape_btn_voice_pressed);
                mAudioRecoderUtils.startRecord(mContext);
                mStartTime = System.currentTimeMillis();
                mHandler.postDelayed(runnable, 1000);
                break;
            // A cancelled gesture becomes a cancel ("2") unless the timer already ended the
            // recording ("3"); with no break it then runs the ACTION_UP handling below.
            case MotionEvent.ACTION_CANCEL:
                if (!"3".equals(btnAudio.getTag())) {
                    btnAudio.setTag("2");
                }
            case MotionEvent.ACTION_UP:
                mVoicePop.dismiss();
                // Tag "2" discards the recording and "1" saves it; "3", set when the 60-second
                // limit already stopped it, does nothing more.
                if (btnAudio.getTag().equals("2")) {
                    //取消录音保存
                    mAudioRecoderUtils.cancelRecord();
                } else if (btnAudio.getTag().equals("1")) {
                    // 结束录音（保存录音文件）
                    mAudioRecoderUtils.stopRecord();
                }
                btnAudio.setText("按住说话");
                // Tag "3" marks idle, so neither a later ACTION_CANCEL nor the timer stops or
                // cancels this recording again.
                btnAudio.setTag("3");
                btnAudio.setBackgroundResource(R.drawable.shape_btn_voice_normal);
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move re-evaluates the zone and flips between cancel ("2") and keep ("1"),
                // so the tag at release decides the outcome.
                if (wantToCancle(x, y)) { // 松开取消模式
                    btnAudio.setText("松开结束");
                    tvPopTimerTip.setText("松手取消发送");
                    tvPopTimerTip.setBackgroundResource(R.drawable.shape_bottom_corner_solid_red);
                    btnAudio.setTag("2");
                } else { // 上滑取消模式
                    btnAudio.setText("松开结束");
                    tvPopTimerTip.setText("上滑取消发送");
                    tvPopTimerTip.setBackgroundResource(0);
                    btnAudio.setTag("1");
                }
                break;
            default:
                break;
        }
        // Always consumes the event, so the button keeps receiving MOVE and UP for the whole
        // gesture.
        return true;
    }

    Runnable runnable = new Runnable() {
        public void run() {
            try {
                long endTime = System.currentTimeMillis();
                // Whole seconds since the press, rounded down: 59999 ms gives 59 and keeps
                // polling, while 60000 ms gives 60 and ends the recording.
                int time = (int) ((endTime - mStartTime) / 1000);
                if (time > 59) {
                    isStop = true;
                    // In the keep zone the recording is stopped and saved; in the cancel zone it
                    // is cancelled.
                    if (btnAudio.getTag().equals("1")) {
                        // 结束录音（保存录音文件）
                        mAudioRecoderUtils.stopRecord();
                    } else if (btnAudio.getTag().equals("2")) {
                        mAudioRecoderUtils.cancelRecord();
                    }
                    mVoicePop.dismiss();
                    btnAudio.setText("按住说话");
                    btnAudio.setTag("3");

                } else {
                    // Under the limit the check reposts itself one second later.
                    mHandler.postDelayed(this, 1000);
                    isStop = false;
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
    };

    private boolean wantToCancle(int x, int y) {
        // Leaving the button sideways cancels at once. Vertically there is 50 px of slack: with a
        // 100 px tall button, y = -40 keeps recording while y = -60 or y = 151 cancels.
        if (x < 0 || x > btnAudio.getWidth()) { // 判断手指是不是在按钮左右滑动了
            return true;
        }
        // 判断手指上下滑动
        if (y < -50
                || y > btnAudio.getHeight() + 50) {
            return true;
        }

        return false;
    }

    /**
     * Flips between the voice button and the text field. The icon then shows the keyboard while
     * the voice button is visible and the voice icon otherwise, and switching to voice also hides
     * the keyboard and the menu.
     */
    public void toggleAudioButtonVisibility() {
        if (btnAudio.getVisibility() == VISIBLE) {
            hideBtnAudio();
        } else {
            showBtnAudio();
        }
        ivAudio.setImageResource(btnAudio.getVisibility() == VISIBLE ?
                R.mipmap.ic_cheat_keyboard : R.mipmap.ic_cheat_voice);
        if (btnAudio.getVisibility() == VISIBLE) {
            dismissSoftInput();
        }
    }

    private void showBtnAudio() {
        btnAudio.setVisibility(VISIBLE);
        mChatInput.setVisibility(GONE);
    }

    private void hideBtnAudio() {
        btnAudio.setVisibility(GONE);
        mChatInput.setVisibility(VISIBLE);
        // Clearing the flag makes the next touch on the field run the show-keyboard branch of its
        // touch listener.
        setSoftInputState(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivAudio:
                toggleAudioButtonVisibility();
                break;
        }
    }

    /**
     * 设置使用听筒还是扬声器
     *
     * @param state 0 扬声器模式 1 听筒模式
     */
    public void setAudioPlayByEarPhone(int state) {
        // The voice-call volume is read before the mode changes so that earpiece mode can restore
        // it.
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int currVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        audioManager.setMode(AudioManager.MODE_IN_CALL);

        // 0 selects the speaker at maximum voice-call volume; any other value selects the earpiece
        // at the volume read above. MODE_IN_CALL is set in both cases.
        if (state == 0) {
            mIsEarPhoneOn = false;
            // 使用扬声器播放
            audioManager.setSpeakerphoneOn(true);
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
                    0);

        } else {
            mIsEarPhoneOn = true;
            // 使用听筒播放
            audioManager.setSpeakerphoneOn(false);
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, currVolume,
                    0);
        }
    }


    /**
     * 输入框DecorView大小变化（主体为软输入框弹出和消失）
     *
     * @param w
     * @param h
     * @param oldw
     * @param oldh
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Fires on every size change of this view, not only on keyboard ones; the listener decides
        // what to do.
        if (resizeListener != null) {
            resizeListener.onSoftPop();
        }

    }

    public void setOnChatInputonSizeChangedListener(OnResizeListener resizeListener) {
        this.resizeListener = resizeListener;
    }

}
