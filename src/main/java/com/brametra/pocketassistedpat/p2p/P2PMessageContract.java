package com.brametra.pocketassistedpat.p2p;

import com.brametra.pocketassistedpat.base.BasePresenter;
import com.brametra.pocketassistedpat.base.BaseView;
import com.brametra.pocketassistedpat.db.UpdateChats;
import com.brametra.pocketassistedpat.messageTools.Model.MyMessage;
import com.brametra.pocketassistedpat.model.bean.ShareBean;

import java.util.List;

/**
 * This contract is shared by the one-to-one chat screen and its presenter. The View renders
 * results and incoming messages, and the Presenter starts loads, sends and recalls.
 */
public interface P2PMessageContract {
    /**
     * There is one receive method per incoming message type: text, share, camera image, recall and
     * voice. Each one takes the stored UpdateChats record.
     */
    interface View extends BaseView<Presenter> {

        /**
         * 历史记录加载
         * @param list
         */
        void showHistory(List<MyMessage> list);

        /**
         * 展示撤回消息
         * @param myMessage
         */
        void showCancelMessage(MyMessage myMessage);

        /**
         * 停止刷新
         */
        void stopLoading(MyMessage message, String username);

        /**
         * 接受文本消息
         * @param message
         */
        void receiveContent(UpdateChats message);

        /**
         * 接受分享消息
         * @param message
         */
        void receiveShareMessage(UpdateChats message);


        /**
         * 接受相机拍摄的图片消息
         * @param message
         */
        void receiveCamera(UpdateChats message);


        /**
         * 接受其他端口的撤回消息
         * @param message
         */
        void receiveCancelMessage(UpdateChats message);


        /**
         * 接受其他端发送的语音消息
         * @param message
         */
        void receiveVoice(UpdateChats message);

    }


    /**
     * Every load and send method takes both chatUserId and uid, but cancelMessage and
     * receiveMessage take no uid. The two loadMore methods page back from msgId, one over the
     * network and one from local storage.
     */
    interface Presenter extends BasePresenter {

        /**
         * 加载历史记录
         * @param chatUserId 聊天对象
         */
        void loadHistory(String chatUserId,String uid);

        /**
         * 加载更多的历史记录
         * @param chatUserId 聊天对象
         * @param msgId 上一次的信息标志
         */
        void loadMoreNetHistory(String chatUserId, String uid,String msgId);

        /**
         * 加载更多的本地历史记录
         * @param chatUserId
         * @param msgId
         */
        void loadMoreLocalHistory(String chatUserId, String uid,String msgId);

        /**
         * 发送文本信息
         * @param chatUserId
         * @param msgId
         * @param message
         * @param msg
         */
        void sendMessage(String chatUserId, String msgId, final MyMessage message, String msg, String uid);

        /**
         * 发送分享信息
         */
        void sendShare(ShareBean shareBean, String chatUserId, String msgId, final MyMessage message, String msg,String uid);

        /**
         * 发送相机拍摄的图片消息
         */
        void sendCamera(String chatUserId, String msgId, final MyMessage message, String path, String uid);

        /**
         * 发送语音消息
         */
        void sendVoice(String chatUserId, String msgId, long time, final MyMessage message, String path, String uid);


        /**
         * 接受到其他聊天对象的消息
         * @param chatUserId 聊天对象Id
         * @param timeMillis 时间点
         */
        void receiveMessage(String chatUserId, long timeMillis);


        /**
         * 取消消息
         * @param chatUserId 聊天的对象
         * @param myMessage 要撤回的消息
         */
        void cancelMessage(String chatUserId, MyMessage myMessage);


    }
}
