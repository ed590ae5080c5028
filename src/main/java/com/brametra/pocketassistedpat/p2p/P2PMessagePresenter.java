/*
 * Turns a patient's one-to-one chat history and outgoing messages into chat-list messages and
 * pushes them to the view. History comes from the greenDAO UpdateChats table first; if that is
 * empty, a page is fetched from the server, stored locally and then read back. Each outgoing text,
 * voice or image is written locally as FAIL before the request goes out and is updated with the
 * server's chat fields on success. The same success path also refreshes the RecentContact table
 * and posts an EventBus UpdateEvent. Incoming messages and recalls are looked up in the local
 * table and dispatched to the view by content type.
 */
package com.brametra.pocketassistedpat.p2p;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import cn.jiguang.imui.commons.models.IMessage;

import com.brametra.pocketassistedpat.base.BaseResponse;
import com.brametra.pocketassistedpat.base.Global;
import com.brametra.pocketassistedpat.db.RecentContact;
import com.brametra.pocketassistedpat.db.UpdateChats;
import com.brametra.pocketassistedpat.greendao.gen.RecentContactDao;
import com.brametra.pocketassistedpat.greendao.gen.UpdateChatsDao;
import com.brametra.pocketassistedpat.messageTools.Model.DefaultUser;
import com.brametra.pocketassistedpat.messageTools.Model.MyMessage;
import com.brametra.pocketassistedpat.messageTools.Utils.ShareUtils;
import com.brametra.pocketassistedpat.model.bean.Chat;
import com.brametra.pocketassistedpat.model.bean.HistoryMessage;
import com.brametra.pocketassistedpat.model.bean.ShareBean;
import com.brametra.pocketassistedpat.model.bean.UpdateEvent;
import com.brametra.pocketassistedpat.model.protocol.BaseProtocol;
import com.brametra.pocketassistedpat.model.protocol.CommonProtocol;
import com.brametra.pocketassistedpat.util.DbDataUtils;
import com.brametra.pocketassistedpat.util.DbUtil;
import com.brametra.pocketassistedpat.util.DownLoadVoiceUtils;
import com.brametra.pocketassistedpat.util.SharedPreUtil;
import com.brametra.pocketassistedpat.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Presenter half of P2PMessageContract; it holds no chat state of its own besides the DAOs and the
 * protocol, so each call reads or writes the database directly.
 */
public class P2PMessagePresenter implements P2PMessageContract.Presenter {
    private static final String TAG = "P2PMessageFragment";
    /**
     * Used only to read the login token and uid from shared preferences for each request.
     */
    private Context context;
    private P2PMessageContract.View view;
    /**
     * One protocol instance serves every history, send and cancel request made by this presenter.
     */
    private CommonProtocol mProtocol;
    /**
     * Fetched once in the constructor; the download callback in insertLocalDataBase queries
     * through DbUtil again but inserts through this field.
     */
    private UpdateChatsDao updateChatsDao;
    private RecentContactDao recentContactDao;

    /**
     * Registers itself on the view before anything else, so the view can call back into this
     * presenter as soon as construction finishes.
     */
    public P2PMessagePresenter(Context context, P2PMessageContract.View view) {
        this.context = context;
        this.view = view;
        this.view.setPresenter(this);
        mProtocol = new CommonProtocol();
        updateChatsDao = DbUtil.getUpdateChatsDao();
        recentContactDao = DbUtil.getRecentContactDao();
    }


    /**
     * Nothing is prepared here; history is loaded only when loadHistory or one of the loadMore
     * methods is called.
     */
    @Override
    public void start() {

    }

    /**
     * Fetches one older page of up to ten chats for the contact, starting from the caller's
     * version, and stores it locally.
     */
    @Override
    public void loadMoreNetHistory(final String contactId, final String uid, final String version) {
        mProtocol.queryHistory(new BaseProtocol.OnHttpCallback() {
            @Override
            public void onHttpSuccess(int reqType, Message msg) {
                HistoryMessage hm = (HistoryMessage) msg.obj;
                // An empty page ends here without any view callback, so the view is not told that
                // no older messages exist. hm and its chat list must be non-null.
                if (hm.getChats().size() != 0)
                    insertLocalDataBase(hm.getChats(), version, contactId, uid);
            }

            // Failures and errors are dropped silently in both overrides; the view keeps what it
            // already shows.
            @Override
            public void onHttpFail(int reqType, Message msg) {

            }

            @Override
            public void onHttpError(int reqType, Throwable error) {

            }
        }, SharedPreUtil.getToken(context, "com.brametra.pocketassistedpat.login.SP_TOKEN", null), contactId, version, "10");
    }

    /**
     * Reads an older page from the local table, starting from the given version, and shows it
     * without any network call.
     */
    @Override
    public void loadMoreLocalHistory(String contactId, String uid, String version) {
        // The paging rule, meaning which rows relative to version and how many, lives in
        // DbDataUtils.getUpdateChatsByContactId.
        List<UpdateChats> chatsList = DbDataUtils.getUpdateChatsByContactId(contactId, version);
        List<MyMessage> messageList = getLocalHistoryList(chatsList, uid);
        view.showHistory(messageList);
    }

    /**
     * Local-first history load. If any row exists for the contact, the newest ten are shown.
     * Otherwise the first page is requested from the server with version "0".
     */
    @Override
    public void loadHistory(final String contactId, final String uid) {
        // This query loads every row for the contact only to test whether the list is empty; the
        // page shown is the separate limited query below.
        List<UpdateChats> updateChatsList = updateChatsDao.queryBuilder()
                .where(UpdateChatsDao.Properties.ContactId.eq(contactId))
                .list();
        if (updateChatsList.size() != 0) {
            // Newest first: rows are ordered by CreateTime descending and capped at ten, so a
            // contact with 25 stored rows shows the latest 10 in that order.
            List<UpdateChats> list = updateChatsDao.queryBuilder()
                    .where(UpdateChatsDao.Properties.ContactId.eq(contactId))
                    .limit(10)
                    .orderDesc(UpdateChatsDao.Properties.CreateTime)
                    .list();
            List<MyMessage> messageList = getLocalHistoryList(list, uid);
            view.showHistory(messageList);
        } else {
            // The server is called only when nothing is stored locally. On success, the empty
            // version passed to insertLocalDataBase makes it reload using the current time serial
            // number.
            mProtocol.queryHistory(new BaseProtocol.OnHttpCallback() {
                @Override
                public void onHttpSuccess(int reqType, Message msg) {
                    HistoryMessage hm = (HistoryMessage) msg.obj;
                    if (hm.getChats().size() != 0)
                        insertLocalDataBase(hm.getChats(), "", contactId, uid);
                }

                @Override
                public void onHttpFail(int reqType, Message msg) {
                }

                @Override
                public void onHttpError(int reqType, Throwable error) {

                }
            }, SharedPreUtil.getToken(context, "com.brametra.pocketassistedpat.login.SP_TOKEN", null), contactId, "0", "10");
        }
    }

    /**
     * Maps stored rows to MyMessage objects by content type: 5001 and 5012 become text, 5002
     * image, 5003 voice, 10002 custom and 5011 share (location type). Rows of any other type are
     * dropped, so the result can be shorter than the input.
     */
    private List<MyMessage> getLocalHistoryList(List<UpdateChats> chatsList, String uid) {
        List<MyMessage> messageList = new ArrayList<>();
        // The output keeps the input order; no sorting happens here.
        for (UpdateChats updateChats : chatsList) {
            // Content types are compared as strings, so a numeric type 5001 and a stored "5001"
            // match the same way.
            if (String.valueOf(updateChats.getContentType()).equals("5001") || String.valueOf(updateChats.getContentType()).equals("5012")) {
                // Direction is decided only by the sender: fromId equal to the current uid means a
                // SEND_ type, anything else means a RECEIVE_ type. fromId must be non-null.
                if (updateChats.getFromId().equals(uid)) {
                    MyMessage msg = new MyMessage(updateChats.getContent() != null ? updateChats.getContent() : null, IMessage.MessageType.SEND_TEXT);
                    msg.setUserInfo(new DefaultUser(uid, "Ironman", "R.mipmap.group_doctor"));
                    msg.setChatId(updateChats.getChatId());
                    msg.setTimeString(updateChats.getCreateTime());
                    // Sent-message status comes from DbDataUtils.getMessageSendState for this
                    // messageId: true gives SEND_SUCCEED and false gives SEND_FAILED.
                    msg.setStatus(DbDataUtils.getMessageSendState(updateChats.getMessageId()) ?
                            IMessage.MessageStatus.SEND_SUCCEED : IMessage.MessageStatus.SEND_FAILED);
                    msg.setMessageId(updateChats.getMessageId());
                    messageList.add(msg);
                } else {
                    MyMessage msg = new MyMessage(updateChats.getContent() != null ? updateChats.getContent() : null, IMessage.MessageType.RECEIVE_TEXT);
                    // Received rows need a fromId and contactId of at least two characters, or
                    // substring(0, 2) throws StringIndexOutOfBoundsException.
                    String s = updateChats.getFromId().substring(0, 2);
                    String contactId = updateChats.getContactId();
                    // The doctor uid is looked up for every received row, but only the last branch
                    // below uses it.
                    String doctorUid = DbDataUtils.getDoctorUid(updateChats.getContactId());
                    // Sender display is chosen in order. A fromId starting with "ad" gets a fixed
                    // name and avatar. Otherwise a contactId starting with "cg" uses the sender's
                    // own name and avatar. Any other contact shows the contact's doctor. Example:
                    // fromId "u9" in contact "cg7" calls getName("u9", "cg7"); in contact "p3" it
                    // shows getDoctorName(getDoctorUid("p3")).
                    if (s.equals("ad")) {
                        msg.setUserInfo(new DefaultUser(updateChats.getFromId(), "口袋医助", "2130903082"));
                    } else {
                        if (contactId.substring(0, 2).equals("cg")) {
                            msg.setUserInfo(new DefaultUser(updateChats.getFromId(),
                                    DbDataUtils.getName(updateChats.getFromId(), updateChats.getContactId()),
                                    DbDataUtils.getUserHeadImgUrlByUid(updateChats.getFromId())));
                        } else {
                            msg.setUserInfo(new DefaultUser(updateChats.getFromId(),
                                    DbDataUtils.getDoctorName(doctorUid),
                                    DbDataUtils.getUserHeadImgUrlByUid(doctorUid)));
                        }
                    }
                    msg.setChatId(updateChats.getChatId());
                    msg.setTimeString(updateChats.getCreateTime());
                    msg.setMessageId(updateChats.getMessageId());
                    messageList.add(msg);
                }
            } else if (String.valueOf(updateChats.getContentType()).equals("5002")) {
                if (updateChats.getFromId().equals(uid)) {
                    MyMessage msg = new MyMessage(null, IMessage.MessageType.SEND_IMAGE);
                    msg.setUserInfo(new DefaultUser(uid, "Ironman", "R.mipmap.group_doctor"));
                    String imageUrl = updateChats.getImageOrVoiceRes();
                    // The image URL is set only when the stored resource string contains "jpg" or
                    // "png", so "a/b.png" is set and "a/b.webp" is not. The media path below is
                    // set in every case.
                    if ((!TextUtils.isEmpty(imageUrl) || imageUrl != null) && (imageUrl.contains("jpg") || imageUrl.contains("png"))) {
                        msg.setImageUrl(imageUrl);
                    }
                    msg.setTimeString(updateChats.getCreateTime());
                    msg.setMediaFilePath(updateChats.getImageOrVoiceRes());
                    msg.setStatus(DbDataUtils.getMessageSendState(updateChats.getMessageId()) ?
                            IMessage.MessageStatus.SEND_SUCCEED : IMessage.MessageStatus.SEND_FAILED);
                    msg.setChatId(updateChats.getChatId());
                    msg.setMessageId(updateChats.getMessageId());
                    messageList.add(msg);
                } else {
                    // Same sender-display rules as the text branch; the image URL rule above
                    // applies here too.
                    MyMessage msg = new MyMessage(null, IMessage.MessageType.RECEIVE_IMAGE);
                    String s = updateChats.getFromId().substring(0, 2);
                    String contactId = updateChats.getContactId();
                    String doctorUid = DbDataUtils.getDoctorUid(updateChats.getContactId());
                    String imageUrl = updateChats.getImageOrVoiceRes();
                    if ((!TextUtils.isEmpty(imageUrl) || imageUrl != null) && (imageUrl.contains("jpg") || imageUrl.contains("png"))) {
                        msg.setImageUrl(imageUrl);
                    }
                    if (s.equals("ad")) {
                        msg.setUserInfo(new DefaultUser(updateChats.getFromId(), "口袋医助", "2130903082"));
                    } else {
                        if (contactId.substring(0, 2).equals("cg")) {
                            msg.setUserInfo(new DefaultUser(updateChats.getFromId(),
                                    DbDataUtils.getName(updateChats.getFromId(), updateChats.getContactId()),
                                    DbDataUtils.getUserHeadImgUrlByUid(updateChats.getFromId())));
                        } else {
                            msg.setUserInfo(new DefaultUser(updateChats.getFromId(),
                                    DbDataUtils.getDoctorName(doctorUid),
                                    DbDataUtils.getUserHeadImgUrlByUid(doctorUid)));
                        }
                    }
                    msg.setTimeString(updateChats.getCreateTime());
                    msg.setMediaFilePath(updateChats.getImageOrVoiceRes());
                    msg.setChatId(updateChats.getChatId());
                    msg.setMessageId(updateChats.getMessageId());
                    messageList.add(msg);
                }


            } else if (String.valueOf(updateChats.getContentType()).equals("5003")) {
                // Voice rows use the local downloaded path (ImageOrVoicePath), not the remote
                // resource that image rows use.
                if (updateChats.getFromId().equals(uid)) {
                    MyMessage msg = new MyMessage(null, IMessage.MessageType.SEND_VOICE);
                    msg.setUserInfo(new DefaultUser(uid, "Ironman", "R.mipmap.group_doctor"));
                    msg.setMediaFilePath(updateChats.getImageOrVoicePath());
                    msg.setChatId(updateChats.getChatId());
                    // length must hold a decimal number; a null or non-numeric value makes
                    // Long.parseLong throw and aborts the whole list build.
                    msg.setDuration(Long.parseLong(updateChats.getLength()));
                    msg.setTimeString(updateChats.getCreateTime());
                    msg.setMessageId(updateChats.getMessageId());
                    msg.setStatus(DbDataUtils.getMessageSendState(updateChats.getMessageId()) ?
                            IMessage.MessageStatus.SEND_SUCCEED : IMessage.MessageStatus.SEND_FAILED);
                    messageList.add(msg);
                } else {
                    MyMessage msg = new MyMessage(null, IMessage.MessageType.RECEIVE_VOICE);
                    String s = updateChats.getFromId().substring(0, 2);
                    String contactId = updateChats.getContactId();
                    String doctorUid = DbDataUtils.getDoctorUid(updateChats.getContactId());
                    if (s.equals("ad")) {
                        msg.setUserInfo(new DefaultUser(updateChats.getFromId(), "口袋医助", "2130903082"));
                    } else {
                        if (contactId.substring(0, 2).equals("cg")) {
                            msg.setUserInfo(new DefaultUser(updateChats.getFromId(),
                                    DbDataUtils.getName(updateChats.getFromId(), updateChats.getContactId()),
                                    DbDataUtils.getUserHeadImgUrlByUid(updateChats.getFromId())));
                        } else {
                            msg.setUserInfo(new DefaultUser(updateChats.getFromId(),
                                    DbDataUtils.getDoctorName(doctorUid),
                                    DbDataUtils.getUserHeadImgUrlByUid(doctorUid)));
                        }
                    }
                    msg.setMediaFilePath(updateChats.getImageOrVoicePath());
                    msg.setChatId(updateChats.getChatId());
                    msg.setDuration(Long.parseLong(updateChats.getLength()));
                    msg.setTimeString(updateChats.getCreateTime());
                    msg.setMessageId(updateChats.getMessageId());
                    messageList.add(msg);
                }
            } else if (String.valueOf(updateChats.getContentType()).equals("10002")) {
                if (updateChats.getFromId().equals(uid)) {
                    MyMessage msg = new MyMessage(updateChats.getOutline(), IMessage.MessageType.SEND_CUSTOM);
                    msg.setTimeString(updateChats.getCreateTime());
                    msg.setStatus(DbDataUtils.getMessageSendState(updateChats.getMessageId()) ?
                            IMessage.MessageStatus.SEND_SUCCEED : IMessage.MessageStatus.SEND_FAILED);
                    msg.setMessageId(updateChats.getMessageId());
                    messageList.add(msg);
                } else {
                    MyMessage msg = new MyMessage(updateChats.getOutline(), IMessage.MessageType.RECEIVE_CUSTOM);
                    msg.setTimeString(updateChats.getCreateTime());
                    msg.setMessageId(updateChats.getMessageId());
                    messageList.add(msg);
                }
            } else if (String.valueOf(updateChats.getContentType()).equals("5011")) {
                // The stored content must be JSON that Gson can map to ShareBean; its title
                // becomes the message text and its link the share URL.
                ShareBean shareBean = Utils.parseJsonWithGson(updateChats.getContent(), ShareBean.class);
                if (updateChats.getFromId().equals(uid)) {
                    // Share messages reuse the SEND_LOCATION and RECEIVE_LOCATION message types.
                    MyMessage msg = new MyMessage(shareBean.getTitle(), IMessage.MessageType.SEND_LOCATION);
                    msg.setUserInfo(new DefaultUser(uid, "Ironman", "R.mipmap.group_doctor"));
                    msg.setTimeString(updateChats.getCreateTime());
                    msg.setMediaFilePath(updateChats.getImageOrVoiceRes());
                    msg.setStatus(DbDataUtils.getMessageSendState(updateChats.getMessageId()) ?
                            IMessage.MessageStatus.SEND_SUCCEED : IMessage.MessageStatus.SEND_FAILED);
                    msg.setChatId(updateChats.getChatId());
                    msg.setMessageId(updateChats.getMessageId());
                    msg.setShareUrl(shareBean.getLink());
                    messageList.add(msg);
                } else {
                    MyMessage msg = new MyMessage(shareBean.getTitle(), IMessage.MessageType.RECEIVE_LOCATION);
                    String s = updateChats.getFromId().substring(0, 2);
                    String contactId = updateChats.getContactId();
                    String doctorUid = DbDataUtils.getDoctorUid(updateChats.getContactId());
                    if (s.equals("ad")) {
                        msg.setUserInfo(new DefaultUser(updateChats.getFromId(), "口袋医助", "2130903082"));
                    } else {
                        if (contactId.substring(0, 2).equals("cg")) {
                            msg.setUserInfo(new DefaultUser(updateChats.getFromId(),
                                    DbDataUtils.getName(updateChats.getFromId(), updateChats.getContactId()),
                                    DbDataUtils.getUserHeadImgUrlByUid(updateChats.getFromId())));
                        } else {
                            msg.setUserInfo(new DefaultUser(updateChats.getFromId(),
                                    DbDataUtils.getDoctorName(doctorUid),
                                    DbDataUtils.getUserHeadImgUrlByUid(doctorUid)));
                        }
                    }
                    msg.setTimeString(updateChats.getCreateTime());
                    msg.setMediaFilePath(updateChats.getImageOrVoiceRes());
                    msg.setChatId(updateChats.getChatId());
                    msg.setMessageId(updateChats.getMessageId());
                    msg.setShareUrl(shareBean.getLink());
                    messageList.add(msg);
                }
            }
        }
        return messageList;
    }


    /**
     * 插入数据库
     */
    private void insertLocalDataBase(final List<HistoryMessage.ChatsBean> chats, String version, String contactId, String uid) {
        // Each chat gets a fresh local messageId, which is generated even when the chat turns out
        // to be stored already.
        for (final HistoryMessage.ChatsBean chatsBean : chats) {
            String messageId = Utils.getMessageId();
            // Voice chats are stored only after their audio has been downloaded, so the row holds
            // the local file path. Their resources must be non-null, since they are read here
            // before any null check.
            if (String.valueOf(chatsBean.getContentType()).equals("5003")) {
                DownLoadVoiceUtils.start(chatsBean.getResources().get_$0().getRes(), chatsBean.getResources().get_$0().getMd5(),
                        messageId, new DownLoadVoiceUtils.OnFileSuccessListener() {
                            @Override
                            public void onSuccess(String voiceFilePath, String messageId) {
                                // unique() returns null when no row has this chatId and throws if
                                // more than one does, so chatId must stay unique in the table.
                                UpdateChats updateChats = DbUtil.getUpdateChatsDao().queryBuilder().where(UpdateChatsDao.Properties.ChatId.eq(chatsBean.getChatId())).unique();
                                if (updateChats == null) {
                                    // Rows from the server are stored with state "SUCCESS", unlike
                                    // locally sent ones, which start as "FAIL".
                                    updateChatsDao.insertOrReplace(new UpdateChats(null, messageId, chatsBean.getChatId(),
                                            chatsBean.getContactId(), String.valueOf(chatsBean.getCreateTime()), String.valueOf(chatsBean.getPriority()),
                                            chatsBean.getFromId(), String.valueOf(chatsBean.getContentType()), chatsBean.getContent(),
                                            chatsBean.getContent(),
                                            chatsBean.getResources() != null ? chatsBean.getResources().get_$0().getRes() : null,
                                            voiceFilePath,
                                            chatsBean.getResources() != null ? String.valueOf(chatsBean.getResources().get_$0().getLength()) : null,
                                            chatsBean.getResources() != null ? chatsBean.getResources().get_$0().getMd5() : null,
                                            "SUCCESS", "", "", ""));
                                }
                            }

                            // A failed download stores nothing, so that voice chat is missing
                            // locally until it is fetched again.
                            @Override
                            public void onFail(Throwable e) {

                            }
                        });
            } else {
                // Non-voice chats are deduplicated and inserted right away on this thread;
                // resource fields fall back to null when the chat has none.
                UpdateChats updateChats = DbUtil.getUpdateChatsDao().queryBuilder().where(UpdateChatsDao.Properties.ChatId.eq(chatsBean.getChatId())).unique();
                if (updateChats == null) {
                    // The local file path stays null here, since only voice chats are downloaded.
                    updateChatsDao.insertOrReplace(new UpdateChats(null, messageId, chatsBean.getChatId(),
                            chatsBean.getContactId(), String.valueOf(chatsBean.getCreateTime()), String.valueOf(chatsBean.getPriority()),
                            chatsBean.getFromId(), String.valueOf(chatsBean.getContentType()), chatsBean.getContent(),
                            chatsBean.getContent(),
                            chatsBean.getResources() != null ? chatsBean.getResources().get_$0().getRes() : null,
                            null,
                            chatsBean.getResources() != null ? String.valueOf(chatsBean.getResources().get_$0().getLength()) : null,
                            chatsBean.getResources() != null ? chatsBean.getResources().get_$0().getMd5() : null,
                            "SUCCESS", "", "", ""));
                }
            }
        }
        // The voice rows above are written by download callbacks, which may fire after this
        // reload. An empty version (first load) reloads using the current time serial number;
        // otherwise the caller's version is used.
        if (TextUtils.isEmpty(version)) {
            List<UpdateChats> chatsList = DbDataUtils.getUpdateChatsByContactId(contactId, Utils.getTimeSerialNum());
            List<MyMessage> messageList = getLocalHistoryList(chatsList, uid);
            view.showHistory(messageList);
        } else {
            List<UpdateChats> chatsList = DbDataUtils.getUpdateChatsByContactId(contactId, version);
            List<MyMessage> messageList = getLocalHistoryList(chatsList, uid);
            view.showHistory(messageList);
        }
    }


    /**
     * Sends a text message. The message is stored locally first, so it exists even if the request
     * fails, and the row is then updated from the server's reply.
     */
    @Override
    public void sendMessage(String content, final String contactId, final MyMessage myMessage,
                            final String messageId, final String uid) {
        // The row starts with content type "5001", the current time serial number, the sender uid
        // and state "FAIL", and has no chatId until the server assigns one.
        updateChatsDao.insertOrReplace(new UpdateChats(null, messageId, null, contactId,
                Utils.getTimeSerialNum(), null, uid, "5001", content, null,
                null, null, null, null, "FAIL", "", "", ""));
        // The view's message and the local row share this messageId; stopLoading and the
        // DbDataUtils updates rely on it to find them.
        myMessage.setMessageId(messageId);
        mProtocol.send(new BaseProtocol.OnHttpCallback() {
            @Override
            public void onHttpSuccess(int reqType, Message msg) {
                // msg.obj must be a Chat with a non-null inner chat; its chatId, time, priority,
                // sender and outline replace the local placeholders.
                Chat c = (Chat) msg.obj;
                myMessage.setStatus(IMessage.MessageStatus.SEND_SUCCEED);
                myMessage.setChatId(c.getChat().getChatId());
                view.stopLoading(myMessage, messageId);
                // The database update runs after the view has been told of success, so the view
                // can show success before the row is updated.
                DbDataUtils.updateChatsContent(messageId, c.getChat().getChatId(),
                        c.getChat().getCreateTime(), c.getChat().getPriority(),
                        c.getChat().getFromId(), c.getChat().getOutline());
                // Contacts whose id starts with "rb" skip the recent-contact update and the event;
                // for example "cg12" updates them and "rb12" does not.
                if (!contactId.substring(0, 2).equals("rb")) {
                    // A new RecentContact is created if none exists; otherwise the existing one
                    // gets the latest content, time and type. Both paths pass 0 as the unread
                    // count.
                    if (!DbDataUtils.isCheckedExistByRecentContact(contactId)) {
                        recentContactDao.insertOrReplace(new RecentContact(null, contactId, null, c.getChat().getContent(),
                                c.getChat().getCreateTime(), c.getChat().getContentType(), 0, "",
                                DbDataUtils.getIsStickByRecentContact(contactId), "已读", "", ""));
                    } else {
                        DbDataUtils.updataDataByRecentContact(contactId, 0, c.getChat().getContent(),
                                c.getChat().getCreateTime(), c.getChat().getContentType());
                    }
                    // Posted only after the recent-contact table changes, so subscribers read the
                    // updated row.
                    EventBus.getDefault().post(new UpdateEvent(true, false, contactId));

                }
            }

            // On failure or error the local row keeps its "FAIL" state, and only the view's copy
            // is marked SEND_FAILED.
            @Override
            public void onHttpFail(int reqType, Message msg) {
                Chat obj = (Chat) msg.obj;
                myMessage.setStatus(IMessage.MessageStatus.SEND_FAILED);
                view.stopLoading(myMessage, messageId);
            }

            @Override
            public void onHttpError(int reqType, Throwable error) {
                myMessage.setStatus(IMessage.MessageStatus.SEND_FAILED);
                view.stopLoading(myMessage, messageId);
            }
        } ,SharedPreUtil.getToken(context, "com.brametra.pocketassistedpat.login.SP_TOKEN", null), null,
                contactId, null, content, "5001", content, content, null);
    }

    /**
     * Sends a recorded voice clip by the same store-then-update flow as sendMessage, with the
     * duration sent as a decimal string.
     */
    @Override
    public void sendVoice(final String contactId, final String voiceFilePath, long duration, final MyMessage myMessage,
                          final String messageId, final String uid) {
        // A placeholder outline stands in for text; the local file path and duration are stored so
        // the clip can be replayed before the server answers.
        updateChatsDao.insertOrReplace(new UpdateChats(null, messageId, null, contactId,
                Utils.getTimeSerialNum(), null, uid, "5003", null, "[语音]", null,
                voiceFilePath, String.valueOf(duration), null, "FAIL", "", "", ""));
        myMessage.setMessageId(messageId);
        mProtocol.send(new BaseProtocol.OnHttpCallback() {
            @Override
            public void onHttpSuccess(int reqType, Message msg) {
                Chat c = (Chat) msg.obj;
                myMessage.setStatus(IMessage.MessageStatus.SEND_SUCCEED);
                myMessage.setChatId(c.getChat().getChatId());
                // The reply must carry resources, since the remote res and md5 are read without a
                // null check. Here the database is updated before the view is told.
                DbDataUtils.updateChatsImgOrVoice(messageId, c.getChat().getChatId(),
                        c.getChat().getCreateTime(), c.getChat().getPriority(),
                        c.getChat().getFromId(), c.getChat().getResources().get_$0().getRes(),
                        c.getChat().getResources().get_$0().getMd5());
                view.stopLoading(myMessage, messageId);
                // Same rb-prefix rule and recent-contact update as for text, using the placeholder
                // outline as the shown content.
                if (!contactId.substring(0, 2).equals("rb")) {
                    if (!DbDataUtils.isCheckedExistByRecentContact(contactId)) {
                        recentContactDao.insertOrReplace(new RecentContact(null, contactId, null, "[语音]",
                                c.getChat().getCreateTime(), c.getChat().getContentType(), 0, "",
                                DbDataUtils.getIsStickByRecentContact(contactId), "已读", "", ""));
                    } else {
                        DbDataUtils.updataDataByRecentContact(contactId, 0, "[语音]",
                                c.getChat().getCreateTime(), c.getChat().getContentType());
                    }
                    EventBus.getDefault().post(new UpdateEvent(true, false, contactId));
                }
            }

            @Override
            public void onHttpFail(int reqType, Message msg) {
                myMessage.setStatus(IMessage.MessageStatus.SEND_FAILED);
                view.stopLoading(myMessage, messageId);
                Chat obj = (Chat) msg.obj;
            }

            @Override
            public void onHttpError(int reqType, Throwable error) {
                myMessage.setStatus(IMessage.MessageStatus.SEND_FAILED);
                view.stopLoading(myMessage, messageId);
            }
        } ,SharedPreUtil.getToken(context, "com.brametra.pocketassistedpat.login.SP_TOKEN", null), null,
                contactId, null, "[语音]", "5003", null, voiceFilePath, "" + duration);
    }

    /**
     * Sends a picture from a local path by the same store-then-update flow, typed "5002".
     */
    @Override
    public void sendCamera(final String contactId, final String imagePath, final MyMessage myMessage,
                           final String messageId, final String uid) {
        // The local image path is stored before upload so the picture can be shown from disk in
        // the meantime.
        updateChatsDao.insertOrReplace(new UpdateChats(null, messageId, null, contactId,
                Utils.getTimeSerialNum(), null, uid, "5002", null, "[图片]", null,
                imagePath, null, null, "FAIL", "", "", ""));
        myMessage.setMessageId(messageId);
        mProtocol.send(new BaseProtocol.OnHttpCallback() {
            @Override
            public void onHttpSuccess(int reqType, Message msg) {
                Chat c = (Chat) msg.obj;
                // On success the view's message points at the server resource instead of the local
                // file.
                myMessage.setMediaFilePath(c.getChat().getResources().get_$0().getRes());
                myMessage.setStatus(IMessage.MessageStatus.SEND_SUCCEED);
                myMessage.setChatId(c.getChat().getChatId());
                view.stopLoading(myMessage, messageId);
                DbDataUtils.updateChatsImgOrVoice(messageId, c.getChat().getChatId(),
                        c.getChat().getCreateTime(), c.getChat().getPriority(),
                        c.getChat().getFromId(), c.getChat().getResources().get_$0().getRes(),
                        c.getChat().getResources().get_$0().getMd5());
                if (!contactId.substring(0, 2).equals("rb")) {
                    if (!DbDataUtils.isCheckedExistByRecentContact(contactId)) {
                        recentContactDao.insertOrReplace(new RecentContact(null, contactId, null, "[图片]",
                                c.getChat().getCreateTime(), c.getChat().getContentType(), 0, "",
                                DbDataUtils.getIsStickByRecentContact(contactId), "已读", "", ""));
                    } else {
                        DbDataUtils.updataDataByRecentContact(contactId, 0, "[图片]",
                                c.getChat().getCreateTime(), c.getChat().getContentType());
                    }
                    EventBus.getDefault().post(new UpdateEvent(true, false, contactId));
                }
            }

            @Override
            public void onHttpFail(int reqType, Message msg) {
                myMessage.setStatus(IMessage.MessageStatus.SEND_FAILED);
                view.stopLoading(myMessage, messageId);
                Chat obj = (Chat) msg.obj;
            }

            @Override
            public void onHttpError(int reqType, Throwable error) {
                myMessage.setStatus(IMessage.MessageStatus.SEND_FAILED);
                view.stopLoading(myMessage, messageId);
            }
        } ,SharedPreUtil.getToken(context, "com.brametra.pocketassistedpat.login.SP_TOKEN", null), null,
                contactId, null, "[图片]", "5002", null, imagePath, null);
    }

    /**
     * Sharing is handed entirely to ShareUtils.share; nothing is stored or sent here, and "0" is
     * passed as its last argument.
     */
    @Override
    public void sendShare(ShareBean content, String contactId,
                          String imagePath, MyMessage myMessage, String messageId, String uid) {
        ShareUtils.share(content, contactId, imagePath, myMessage, messageId, uid, "0");
    }


    /**
     * Routes a newly stored incoming message to the matching view method by its content type. A
     * null contactId does nothing.
     */
    @Override
    public void receiveMessage(String contactId, long insertId) {
        if (contactId != null) {
            // insertId must match an existing row; a missing row or a null content type throws
            // NullPointerException on the checks below.
            UpdateChats updateChats = DbDataUtils.getUpdateChatsByContactId(insertId);
            // Unlike getLocalHistoryList, the type is compared directly with equals, so it must
            // already be a String. Types outside the five handled ones are ignored.
            if (updateChats.getContentType().equals("5001") || updateChats.getContentType().equals("5012")) {
                view.receiveContent(updateChats);
            } else if (updateChats.getContentType().equals("5003")) {
                view.receiveVoice(updateChats);
            } else if (updateChats.getContentType().equals("5002")) {
                view.receiveCamera(updateChats);
            } else if (updateChats.getContentType().equals("10002")) {
                view.receiveCancelMessage(updateChats);
            }else if (updateChats.getContentType().equals("5011")){
                view.receiveShareMessage(updateChats);
            }
        }
    }

    /**
     * Asks the server to recall a chat; local changes happen only after the server accepts.
     */
    @Override
    public void cancelMessage(final String chatId, final MyMessage myMessage) {
        mProtocol.cancel(new BaseProtocol.OnHttpCallback() {
            @Override
            public void onHttpSuccess(int reqType, Message msg) {
                BaseResponse obj = (BaseResponse) msg.obj;
                // The local recall is recorded with the current time serial number, the chatId and
                // the logged-in uid read from preferences.
                DbDataUtils.cacelMessage(Utils.getTimeSerialNum(), chatId,
                        SharedPreUtil.getUid(P2PMessagePresenter.this.context, "com.brametra.pocketassistedpat.login.SP_UID", null));
                view.showCancelMessage(myMessage);
            }

            // A refusal shows the server's message as a toast; msg.obj must be a BaseResponse.
            @Override
            public void onHttpFail(int reqType, Message msg) {
                BaseResponse b = (BaseResponse) msg.obj;
                Global.showToast(b.getMsg());
            }

            // Network errors are dropped, so the view gets no signal that the recall did not
            // happen.
            @Override
            public void onHttpError(int reqType, Throwable error) {

            }
        }, SharedPreUtil.getToken(context, "com.brametra.pocketassistedpat.login.SP_TOKEN", null), chatId);
    }

}
