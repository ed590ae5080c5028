/*
 * Sends a shared item or a plain text message to a contact and keeps the local chat store in step
 * with the server. Each method first writes an UpdateChats row under the caller's messageId with
 * send status "FAIL", then hands the message to CommonProtocol. Only the success callback touches
 * the database again: it fills in the server's chat id, time, priority and sender, creates or
 * refreshes the contact's recent-contact entry, and posts an UpdateEvent on EventBus so the
 * conversation screen reloads. The failure and error callbacks are empty, so a message that never
 * succeeds keeps its "FAIL" row.
 */
package com.brametra.pocketassistedpat.messageTools.Utils;

import android.os.Message;

import com.brametra.pocketassistedpat.base.MyApp;
import com.brametra.pocketassistedpat.db.RecentContact;
import com.brametra.pocketassistedpat.db.UpdateChats;
import com.brametra.pocketassistedpat.messageTools.Model.MyMessage;
import com.brametra.pocketassistedpat.model.bean.Chat;
import com.brametra.pocketassistedpat.model.bean.ShareBean;
import com.brametra.pocketassistedpat.model.bean.UpdateEvent;
import com.brametra.pocketassistedpat.model.protocol.BaseProtocol;
import com.brametra.pocketassistedpat.model.protocol.CommonProtocol;
import com.brametra.pocketassistedpat.util.DbDataUtils;
import com.brametra.pocketassistedpat.util.DbUtil;
import com.brametra.pocketassistedpat.util.SharedPreUtil;
import com.brametra.pocketassistedpat.util.Utils;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

public class ShareUtils {

    /**
     * 分享互联网新闻
     *
     * @param content   分享内容
     * @param contactId 联系者id
     * @param imagePath 图片资源
     * @param myMessage
     * @param messageId 消息id
     * @param uid
     * @param priority  消息优先级
     */
    public static void share(final ShareBean content, final String contactId, final String imagePath, final MyMessage myMessage, final String messageId, final String uid, final String priority) {
        //分享互联网，同步会话界面和数据库
        String timeSerialNum = Utils.getTimeSerialNum();

        // The whole ShareBean is stored as JSON in the row's content field, while its title is the
        // summary and, after success, the recent-contact preview.
        Gson gson = new Gson();
        final String strJson = gson.toJson(content);
        // The row is written before the request with status "FAIL", so the message exists locally
        // at once; the success callback finds it again through messageId.
        UpdateChats updateChats = new UpdateChats(null,
                messageId,
                null,//服务端返回的消息id
                contactId,//联系者id
                timeSerialNum,//消息唯一标识
                priority,//消息优先级
                uid,
                "5011",//消息类型
                strJson,//消息内容
                content.getTitle(),//消息摘要
                null,//音频秒数
                imagePath,//图片资源
                null,//视频资源id
                null,//pdf资源id
                "FAIL",//发送状态,
                "",
                "",
                "");
        DbUtil.getUpdateChatsDao().insertOrReplace(updateChats);
        CommonProtocol commonProtocol = new CommonProtocol();
        // The token is read from SharedPreferences and is null if none is stored; the same
        // contact, priority, title, message type "5011" and image path used for the local row are
        // sent along with the ShareBean itself.
        commonProtocol.sendShare(new BaseProtocol.OnHttpCallback() {
            @Override
            public void onHttpSuccess(int reqType, Message msg) {
                // The protocol delivers the parsed reply in msg.obj; this cast assumes sendShare
                // always places a Chat there.
                Chat recordChat = (Chat) msg.obj;
                String res = "";
                String md5 = "";
                // Resources are optional: without them res and md5 stay empty strings, and when
                // present only the first entry (get_$0) is read.
                Chat.ChatMsg.ResourcesBean resources = recordChat.getChat().getResources();
                if (resources != null) {
                    res = resources.get_$0().getRes();
                    md5 = resources.get_$0().getMd5();
                }
                //更新本地数据库中该消息的状态和服务端返回的id等相关信息
                DbDataUtils.updateChatsImgOrVoice(messageId, recordChat.getChat().getChatId(), recordChat.getChat().getCreateTime(), recordChat.getChat().getPriority(), recordChat.getChat().getFromId(), res, md5);
                //联系者类型前缀，当前未使用
                contactId.substring(0, 2);
                //查询该联系人有没有在最近联系人列表中存在过
                if (!DbDataUtils.isCheckedExistByRecentContact(contactId)) {//没有创建最近联系人列表
                    // First message to this contact: a new recent-contact row is built from the
                    // share title, the server create time and the content type, keeps whatever
                    // stick flag the helper reports, and is marked "已读".
                    DbUtil.getRecentContactDao().insertOrReplace(new RecentContact(null, contactId, null, content.getTitle(),
                            recordChat.getChat().getCreateTime(), recordChat.getChat().getContentType(), 0, "",
                            DbDataUtils.getIsStickByRecentContact(contactId), "已读", "", ""));
                } else {//已存在更新最近联系人列表
                    // Known contact: the existing entry is refreshed with the share title as
                    // preview plus the server time and content type.
                    DbDataUtils.updataDataByRecentContact(contactId, 0, content.getTitle(), recordChat.getChat().getCreateTime(), recordChat.getChat().getContentType());
                }
                /**
                 * 请求成功，更新会话界面
                 */
                UpdateEvent msgEvent = new UpdateEvent(true, false, contactId);
                // Posted only after the database writes above, so subscribers that reload the
                // conversation see the updated row and recent-contact entry.
                EventBus.getDefault().post(msgEvent);
            }
            // On failure or error nothing runs, so the row keeps status "FAIL" and no event is
            // posted.
            @Override
            public void onHttpFail(int reqType, Message msg) {

            }
            
            @Override
            public void onHttpError(int reqType, Throwable error) {

            }
        }, SharedPreUtil.getToken(MyApp.getContext(), "com.brametra.pocketassistedpat.login.SP_TOKEN", null), null, contactId, priority, content.getTitle(), "5011", content, imagePath, null);
    }

    /**
     * 分享文字消息
     *
     * @param content   消息内容
     * @param contactId 联系者id
     * @param myMessage
     * @param messageId 消息id
     * @param uid
     * @param priority  消息优先级
     */
    public static void shareTxt(final String content, final String contactId, final MyMessage myMessage, final String messageId, final String uid, final String priority) {
        // Unlike share, the local row stores no priority and no summary; the priority only goes to
        // the server, and the raw text is the content.
        UpdateChats updateChats = new UpdateChats(null,
                messageId,
                null,//服务端返回的消息id
                contactId,//联系者id
                Utils.getTimeSerialNum(),//消息唯一标识
                null,//消息优先级
                uid,
                "5001",//消息类型
                content,//消息内容
                null,//消息摘要
                null,//音频秒数
                null,//图片资源id
                null,//视频资源id
                null,//pdf资源id
                "FAIL",//发送状态,
                "",
                "",
                "");
        DbUtil.getUpdateChatsDao().insertOrReplace(updateChats);
        CommonProtocol commonProtocol = new CommonProtocol();
        // The text fills the summary, the content and one further argument of send, with message
        // type "5001".
        commonProtocol.send(new BaseProtocol.OnHttpCallback() {
            @Override
            public void onHttpSuccess(int reqType, Message msg) {
                // On success the server's chat id, time, priority, sender and outline are written
                // into the row found through messageId.
                Chat textChat = (Chat) msg.obj;
                //更新本地数据库中该消息的状态和服务端返回的id等相关信息
                DbDataUtils.updateChatsContent(messageId, textChat.getChat().getChatId(), textChat.getChat().getCreateTime(), textChat.getChat().getPriority(), textChat.getChat().getFromId(), textChat.getChat().getOutline());
                //联系者类型前缀，当前未使用
                contactId.substring(0, 2);
                //查询该联系人有没有在最近联系人界面存在过
                if (!DbDataUtils.isCheckedExistByRecentContact(contactId)) {//没有创建最近联系人列表
                    // The preview here is the content echoed back by the server, not the local
                    // text.
                    DbUtil.getRecentContactDao().insertOrReplace(new RecentContact(null, contactId, null, textChat.getChat().getContent(),
                            textChat.getChat().getCreateTime(), textChat.getChat().getContentType(), 0, "",
                            DbDataUtils.getIsStickByRecentContact(contactId), "已读", "", ""));
                } else {//已存在更新最近联系人列表
                    DbDataUtils.updataDataByRecentContact(contactId, 0, textChat.getChat().getContent(), textChat.getChat().getCreateTime(), textChat.getChat().getContentType());
                }
                /**
                 * 请求成功，更新会话界面
                 */
                UpdateEvent msgEvent = new UpdateEvent(true, false, contactId);
                // Posted after the database writes, as in share, so the conversation screen
                // reloads with the final state.
                EventBus.getDefault().post(msgEvent);
            }

            @Override
            public void onHttpFail(int reqType, Message msg) {

            }

            @Override
            public void onHttpError(int reqType, Throwable error) {

            }
        }, SharedPreUtil.getToken(MyApp.getContext(), "com.brametra.pocketassistedpat.login.SP_TOKEN", null), null, contactId, priority, content, "5001", content, content, null);

    }

}
