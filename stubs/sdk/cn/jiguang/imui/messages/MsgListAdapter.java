/* Stand-in for the jiguang IM UI "messagelist" library (a modified fork, not served by any registry):
 * a RecyclerView adapter for a chat. Each message type is mapped by HoldersConfig to a row layout
 * and a BaseMessageViewHolder subclass, which is built by reflection with its (View, boolean isSender)
 * constructor. The newest message is at position 0 and the list is meant for a reversed
 * LinearLayoutManager, so position 0 is drawn at the bottom; scrolling up to the oldest row asks the
 * OnLoadMoreListener for an older page. */
package cn.jiguang.imui.messages;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jiguang.imui.commons.ImageLoader;
import cn.jiguang.imui.commons.models.IMessage;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class MsgListAdapter<MESSAGE extends IMessage> extends RecyclerView.Adapter<BaseMessageViewHolder<MESSAGE>> {

    private final HoldersConfig mHolders;
    private final ImageLoader mImageLoader;
    private final List<MESSAGE> mItems = new ArrayList<>();
    private final MediaPlayer mMediaPlayer = new MediaPlayer();
    private Context mContext;
    private RecyclerView.LayoutManager mLayoutManager;

    private OnMsgClickListener<MESSAGE> mMsgClickListener;
    private OnMsgLongClickListener<MESSAGE> mMsgLongClickListener;
    private OnAvatarClickListener<MESSAGE> mAvatarClickListener;
    private OnMsgResendListener<MESSAGE> mMsgResendListener;
    private OnLoadMoreListener mLoadMoreListener;
    private int mPage = 0;
    /** Item count when load-more was last asked for; it is asked again only once the list grew. */
    private int mLoadMoreCount = 0;

    public MsgListAdapter(String senderId, HoldersConfig holders, ImageLoader imageLoader) {
        mHolders = holders;
        mImageLoader = imageLoader;
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).getType().ordinal();
    }

    @Override
    @SuppressWarnings("unchecked")
    public BaseMessageViewHolder<MESSAGE> onCreateViewHolder(ViewGroup parent, int viewType) {
        IMessage.MessageType type = IMessage.MessageType.values()[viewType];
        Class<? extends BaseMessageViewHolder> holderClass = mHolders.mHolderClasses.get(type);
        Integer layout = mHolders.mLayouts.get(type);
        if (holderClass == null || layout == null) {
            throw new IllegalStateException("No holder configured for message type " + type);
        }
        boolean isSender = type.name().startsWith("SEND_");
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        BaseMessageViewHolder<MESSAGE> holder;
        try {
            Constructor<? extends BaseMessageViewHolder> constructor =
                    holderClass.getDeclaredConstructor(View.class, boolean.class);
            constructor.setAccessible(true);
            holder = constructor.newInstance(view, isSender);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create " + holderClass.getName(), e);
        }
        holder.mContext = parent.getContext();
        holder.mImageLoader = mImageLoader;
        holder.mIsSender = isSender;
        holder.mMediaPlayer = mMediaPlayer;
        holder.mMsgClickListener = mClickDispatcher;
        holder.mMsgLongClickListener = mLongClickDispatcher;
        holder.mAvatarClickListener = mAvatarDispatcher;
        holder.mMsgResendListener = mResendDispatcher;
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseMessageViewHolder<MESSAGE> holder, int position) {
        holder.onBind(mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mContext = recyclerView.getContext();
        mLayoutManager = recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                checkLoadMore();
            }
        });
    }

    private void checkLoadMore() {
        if (mLoadMoreListener == null || !(mLayoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int count = getItemCount();
        int lastVisible = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
        if (count > 0 && lastVisible == count - 1 && count > mLoadMoreCount) {
            mLoadMoreCount = count;
            mPage++;
            mLoadMoreListener.onLoadMore(mPage, count);
        }
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return mLayoutManager;
    }

    /**
     * Adds the newest message, shown at the bottom of the chat.
     */
    public void addToStart(MESSAGE message, boolean scrollToBottom) {
        mItems.add(0, message);
        notifyItemInserted(0);
        if (scrollToBottom && mLayoutManager != null) {
            mLayoutManager.scrollToPosition(0);
        }
    }

    /**
     * Adds a page of older messages (newest first), shown above the ones already there.
     */
    public void addToEnd(List<MESSAGE> messages) {
        int start = mItems.size();
        mItems.addAll(messages);
        notifyItemRangeInserted(start, messages.size());
    }

    public void updateMessage(MESSAGE message) {
        int position = positionOf(message);
        if (position >= 0) {
            mItems.set(position, message);
            notifyItemChanged(position);
        }
    }

    public void delete(MESSAGE message) {
        int position = positionOf(message);
        if (position >= 0) {
            mItems.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void deleteById(String msgId) {
        for (int i = 0; i < mItems.size(); i++) {
            if (TextUtils.equals(mItems.get(i).getMsgId(), msgId)) {
                mItems.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    private int positionOf(MESSAGE message) {
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i) == message) {
                return i;
            }
        }
        for (int i = 0; i < mItems.size(); i++) {
            if (TextUtils.equals(mItems.get(i).getMsgId(), message.getMsgId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Stops the voice message that is playing, if any.
     */
    public void pauseVoice() {
        mMediaPlayer.reset();
        ViewHolderController.getInstance().notifyAnimStop();
    }

    /**
     * @param state 0 plays voice messages on the speaker, 1 on the earpiece (or a plugged headset)
     */
    public void setAudioPlayByEarPhone(int state) {
        if (mContext == null) {
            return;
        }
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(state == 0);
    }

    public void setOnMsgClickListener(OnMsgClickListener<MESSAGE> listener) {
        mMsgClickListener = listener;
    }

    public void setMsgLongClickListener(OnMsgLongClickListener<MESSAGE> listener) {
        mMsgLongClickListener = listener;
    }

    public void setOnAvatarClickListener(OnAvatarClickListener<MESSAGE> listener) {
        mAvatarClickListener = listener;
    }

    public void setMsgResendListener(OnMsgResendListener<MESSAGE> listener) {
        mMsgResendListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    // The holders keep these dispatchers, so a listener set later still gets the rows' events.
    private final OnMsgClickListener<MESSAGE> mClickDispatcher = new OnMsgClickListener<MESSAGE>() {
        @Override
        public void onMessageClick(MESSAGE message, View view) {
            if (mMsgClickListener != null) {
                mMsgClickListener.onMessageClick(message, view);
            }
        }
    };

    private final OnMsgLongClickListener<MESSAGE> mLongClickDispatcher = new OnMsgLongClickListener<MESSAGE>() {
        @Override
        public void onMessageLongClick(MESSAGE message) {
            if (mMsgLongClickListener != null) {
                mMsgLongClickListener.onMessageLongClick(message);
            }
        }
    };

    private final OnAvatarClickListener<MESSAGE> mAvatarDispatcher = new OnAvatarClickListener<MESSAGE>() {
        @Override
        public void onAvatarClick(MESSAGE message) {
            if (mAvatarClickListener != null) {
                mAvatarClickListener.onAvatarClick(message);
            }
        }
    };

    private final OnMsgResendListener<MESSAGE> mResendDispatcher = new OnMsgResendListener<MESSAGE>() {
        @Override
        public void onMessageResend(MESSAGE message) {
            if (mMsgResendListener != null) {
                mMsgResendListener.onMessageResend(message);
            }
        }
    };

    public interface OnMsgClickListener<MESSAGE extends IMessage> {
        void onMessageClick(MESSAGE message, View view);
    }

    public interface OnMsgLongClickListener<MESSAGE extends IMessage> {
        void onMessageLongClick(MESSAGE message);
    }

    public interface OnAvatarClickListener<MESSAGE extends IMessage> {
        void onAvatarClick(MESSAGE message);
    }

    public interface OnMsgResendListener<MESSAGE extends IMessage> {
        void onMessageResend(MESSAGE message);
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int page, int totalCount);
    }

    /**
     * Which holder class and row layout each message type uses.
     */
    public static class HoldersConfig {

        private final Map<IMessage.MessageType, Class<? extends BaseMessageViewHolder>> mHolderClasses =
                new EnumMap<>(IMessage.MessageType.class);
        private final Map<IMessage.MessageType, Integer> mLayouts = new EnumMap<>(IMessage.MessageType.class);

        private void put(IMessage.MessageType type, Class<? extends BaseMessageViewHolder> holder, int layout) {
            mHolderClasses.put(type, holder);
            mLayouts.put(type, layout);
        }

        public void setSenderTxtMsg(Class<? extends BaseMessageViewHolder> holder, int layout) {
            put(IMessage.MessageType.SEND_TEXT, holder, layout);
        }

        public void setReceiverTxtMsg(Class<? extends BaseMessageViewHolder> holder, int layout) {
            put(IMessage.MessageType.RECEIVE_TEXT, holder, layout);
        }

        public void setSendPhotoMsg(Class<? extends BaseMessageViewHolder> holder, int layout) {
            put(IMessage.MessageType.SEND_IMAGE, holder, layout);
        }

        public void setReceivePhotoMsg(Class<? extends BaseMessageViewHolder> holder, int layout) {
            put(IMessage.MessageType.RECEIVE_IMAGE, holder, layout);
        }

        public void setSenderVoiceMsg(Class<? extends BaseMessageViewHolder> holder, int layout) {
            put(IMessage.MessageType.SEND_VOICE, holder, layout);
        }

        public void setReceiverVoiceMsg(Class<? extends BaseMessageViewHolder> holder, int layout) {
            put(IMessage.MessageType.RECEIVE_VOICE, holder, layout);
        }

        public void setSendCustomMsg(Class<? extends BaseMessageViewHolder> holder, int layout) {
            put(IMessage.MessageType.SEND_CUSTOM, holder, layout);
        }

        public void setReceiveCustomMsg(Class<? extends BaseMessageViewHolder> holder, int layout) {
            put(IMessage.MessageType.RECEIVE_CUSTOM, holder, layout);
        }

        public void setSendLocationMsg(Class<? extends BaseMessageViewHolder> holder, int layout) {
            put(IMessage.MessageType.SEND_LOCATION, holder, layout);
        }

        public void setReceiveLocationMsg(Class<? extends BaseMessageViewHolder> holder, int layout) {
            put(IMessage.MessageType.RECEIVE_LOCATION, holder, layout);
        }
    }
}
