/*
 * Builds the chat screen as a vertical layout inflated from one layout resource, and passes most
 * input-bar listeners straight through to the ChatInputMessageView it contains. initModule must
 * run after construction and before anything that touches the title, list or input bar, because
 * those fields stay null until it looks them up. Height changes of this view are turned into
 * keyboard show and hide events for a registered listener.
 */
package com.brametra.pocketassistedpat.messageTools.Views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiguang.imui.messages.MsgListAdapter;

import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.messageTools.listener.OnCameraClickListener;
import com.brametra.pocketassistedpat.messageTools.listener.OnClickEditTextListener;
import com.brametra.pocketassistedpat.messageTools.listener.OnRecordVoiceListener;
import com.brametra.pocketassistedpat.messageTools.listener.OnResizeListener;
import com.brametra.pocketassistedpat.messageTools.listener.OnSendTextClickListener;

/**
 * 聊天界面：标题栏（返回、标题、详情）、消息列表和输入栏。创建后先调用 initModule。
 */
public class ChatView extends LinearLayout {

    private TextView mTitle;
    private RecyclerView mMsgList;
    private ChatInputMessageView mChatInput;
    private OnKeyboardChangedListener mKeyboardListener;
    private OnSizeChangedListener mSizeChangedListener;

    public ChatView(Context context) {
        super(context);
        init(context);
    }

    public ChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_chat, this);
    }

    /**
     * Only the two listener setters of this view work before this call; every other setter
     * dereferences these fields and would throw NullPointerException.
     */
    public void initModule() {
        mTitle = (TextView) findViewById(R.id.tv_title);
        mMsgList = (RecyclerView) findViewById(R.id.msg_list);
        mChatInput = (ChatInputMessageView) findViewById(R.id.chat_input);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * 消息列表倒序排列：位置 0 为最新消息，显示在底部。
     */
    public void setAdapter(MsgListAdapter<?> adapter) {
        // With reverseLayout set to true, items are laid out from the bottom edge upward.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, true);
        mMsgList.setLayoutManager(layoutManager);
        mMsgList.setAdapter(adapter);
    }

    /**
     * 触摸消息列表时回调（用于收起键盘和菜单）。
     */
    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        // The listener goes to the message list, not to this layout, so touches on the title or
        // input bar do not reach it.
        mMsgList.setOnTouchListener(listener);
    }

    public ChatInputMessageView getChatInputMessageView() {
        return mChatInput;
    }

    public void setMenuHeight(int height) {
        mChatInput.setChatInputHeight(height);
    }

    public void setKeyboardChangedListener(OnKeyboardChangedListener listener) {
        mKeyboardListener = listener;
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        mSizeChangedListener = listener;
    }

    public void setOnChatInputonSizeChangedListener(OnResizeListener listener) {
        mChatInput.setOnChatInputonSizeChangedListener(listener);
    }

    public void setOnTouchEditTextListener(OnClickEditTextListener listener) {
        mChatInput.setOnClickEditTextListener(listener);
    }

    public void setSendTextListener(OnSendTextClickListener listener) {
        mChatInput.setSendTextClickListener(listener);
    }

    public void setRecordVoiceListener(OnRecordVoiceListener listener) {
        mChatInput.setRecordVoiceListener(listener);
    }

    public void setCameraListener(OnCameraClickListener listener) {
        mChatInput.setCameraListener(listener);
    }

    /**
     * 窗口随软键盘弹出/收起而改变大小时，先回调大小变化，再回调键盘状态：
     * 每次都先发 KEYBOARD_STATE_INIT，高度减少超过 300px 再发 SHOW，增加超过 300px 再发 HIDE。
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mSizeChangedListener != null) {
            mSizeChangedListener.onSizeChanged(w, h, oldw, oldh);
        }
        if (mKeyboardListener != null) {
            mKeyboardListener.onKeyBoardStateChanged(ChatInputMessageView.KEYBOARD_STATE_INIT);
            // oldh is 0 on the first layout, so the first measurement never counts as a keyboard
            // change; e.g. oldh 1800 and h 1000 is a drop of 800, more than 300, so SHOW is sent.
            if (oldh > 0 && oldh - h > 300) {
                mKeyboardListener.onKeyBoardStateChanged(ChatInputMessageView.KEYBOARD_STATE_SHOW);
            } else if (oldh > 0 && h - oldh > 300) {
                // e.g. oldh 1000 and h 1800 is a rise of 800 and reports HIDE, while a change of
                // 300 px or less sends neither SHOW nor HIDE.
                mKeyboardListener.onKeyBoardStateChanged(ChatInputMessageView.KEYBOARD_STATE_HIDE);
            }
        }
    }

    /**
     * Receives one of the ChatInputMessageView keyboard state constants.
     */
    public interface OnKeyboardChangedListener {
        void onKeyBoardStateChanged(int state);
    }

    /**
     * Receives the raw onSizeChanged values unchanged.
     */
    public interface OnSizeChangedListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }
}
