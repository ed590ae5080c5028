/*
 * Fetches pending chats and commands from the server and applies them to the local database. sync
 * stores the context and token, binds a Handler to a background looper, and schedules a one-shot
 * timer task that posts a message to that handler, which then calls mProtocol.update with
 * callBack. The callback's type-61 branch keeps the returned SyncUpdate and calls confirm with its
 * version. The type-60 branch runs updateMessage, which stores chats, updates recent contacts,
 * shows notifications and posts EventBus events, then dispatches each command by msgType. All
 * state is static, so every sync call replaces what the previous one set.
 */
package com.brametra.pocketassistedpat.webSocketservice;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.brametra.pocketassistedpat.base.MyApp;
import com.brametra.pocketassistedpat.db.RecentContact;
import com.brametra.pocketassistedpat.db.UpdateChats;
import com.brametra.pocketassistedpat.greendao.gen.RecentContactDao;
import com.brametra.pocketassistedpat.greendao.gen.UpdateChatsDao;
import com.brametra.pocketassistedpat.model.bean.MessageEvent;
import com.brametra.pocketassistedpat.model.bean.SyncUpdate;
import com.brametra.pocketassistedpat.model.bean.UpdateEvent;
import com.brametra.pocketassistedpat.model.protocol.BaseProtocol;
import com.brametra.pocketassistedpat.model.protocol.CommonProtocol;
import com.brametra.pocketassistedpat.util.DbDataUtils;
import com.brametra.pocketassistedpat.util.DbUtil;
import com.brametra.pocketassistedpat.util.DealGroupCmdUtils;
import com.brametra.pocketassistedpat.util.DealRelevanceRecord;
import com.brametra.pocketassistedpat.util.DownLoadVoiceUtils;
import com.brametra.pocketassistedpat.util.NotificationUtil;
import com.brametra.pocketassistedpat.util.SharedPreUtil;
import com.brametra.pocketassistedpat.util.TimerUtils;
import com.brametra.pocketassistedpat.util.UpdateUserIconUtils;
import com.brametra.pocketassistedpat.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 同步消息和命令
 */
public class SyncMsgAndCmd {

    /**
     * Set on each sync call and kept statically after it.
     */
    private static Context mContext;
    /**
     * Replaced on every sync call; handleMessage recreates it if it is null, and the callback uses
     * it to send confirm.
     */
    private static CommonProtocol mProtocol;
    private static Timer timer;
    /**
     * Read once per sync call, so a token saved later is only picked up by the next sync.
     */
    private static String token = "";
    private static final String TAG = "SyncMsgAndCmd";

    /**
     * Background thread whose looper runs handleMessage, keeping the update request off the
     * caller's thread.
     */
    private static HandlerThread thread;
    private static Handler handler;
    /**
     * Message code the timer task sends; handleMessage ignores any other code.
     */
    private static final int WHAT = 999;

    public static void sync(Context mContext) {
        SyncMsgAndCmd.mContext = mContext;
        mProtocol = new CommonProtocol();
        // A null default is passed, so token may be null if nothing is stored, and that value goes
        // to update and confirm.
        token = SharedPreUtil.getToken(mContext, "com.brametra.pocketassistedpat.login.SP_TOKEN", null);
        // Must run before scheduling, because the timer task dereferences handler as soon as it
        // fires.
        initBackThread();
        timer = TimerUtils.getInstance();
        // A delay of 0 with no period runs the task once, as soon as the timer thread gets to it.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Hands work from the timer thread to the looper thread; the actual request starts
                // in handleMessage.
                handler.sendEmptyMessage(WHAT);
                Log.e(TAG, "发送handler当前线程： 当前线程名字=" + Thread.currentThread().getName() + "---线程Id=" + Thread.currentThread().getId());
            }
        }, 0);

    }

    private static void initBackThread() {
        thread = TimerUtils.getInstanceThread();
        Log.e(TAG, "线程： 线程名字=" + Thread.currentThread().getName() + "---线程Id=" + Thread.currentThread().getId());

        // A new Handler is made on each sync call but is bound to the same looper thread that
        // TimerUtils returns.
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == WHAT) {
                    Log.e(TAG, "同步当前线程： 当前线程名字=" + Thread.currentThread().getName() + "---线程Id=" + Thread.currentThread().getId());
                    if (mProtocol == null) {
                        mProtocol = new CommonProtocol();
                    }
                    // Starts the exchange; the result comes back through callBack, so nothing else
                    // happens here.
                    mProtocol.update(callBack, token, "", "");
                }
            }
        };
    }

    /**
     * Set by the type-61 branch and read later by updateMessage, so the two steps share this field
     * across callbacks.
     */
    private static SyncUpdate syncUpdate;
    static BaseProtocol.OnHttpCallback callBack = new BaseProtocol.OnHttpCallback() {
        @Override
        /**
         * 请求成功回调
         */
        public void onHttpSuccess(int reqType, Message msg) {
            // Type 61 carries a SyncUpdate in msg.obj; its version is sent back through confirm
            // before anything is stored locally.
            if (reqType == 61) {
                syncUpdate = (SyncUpdate) msg.obj;

                String version = syncUpdate.getVersion();
                //accessToken, version
                mProtocol.confirm(callBack, token, version);

            } else if (reqType == 60) {
                //更新聊天数据
                UpdateChatsDao updateDao = DbUtil.getUpdateChatsDao();
                // updateMessage uses the syncUpdate kept by an earlier type-61 callback, so it
                // needs that step to have run first.
                RecentContactDao recentContactDao = DbUtil.getRecentContactDao();
                updateMessage(updateDao, recentContactDao);

            }
        }
        // Failures are not retried here; the next sync call simply starts a new update.
        @Override
        public void onHttpFail(int reqType, Message msg) {

        }

        // Errors are dropped in the same way, leaving the local data unchanged.
        @Override
        public void onHttpError(int reqType, Throwable error) {

        }

    };
    /**
     * 遍历cmd和chat
     *
     * @param updateDao
     */
    private static void updateMessage(final UpdateChatsDao updateDao, final RecentContactDao recentContactDao) {
        // Chats are handled first and commands afterwards; an empty or null chat list skips
        // straight to the commands.
        if (syncUpdate.getChats() != null && syncUpdate.getChats().size() != 0) {
            for (final SyncUpdate.Chats chats : syncUpdate.getChats()) {

                // Chats of content type "5003" are stored only after their resource downloads, and
                // other chats are stored at once.
                if (chats.getContentType().equals("5003")) {
                    DownLoadVoiceUtils.start(chats.getResources().get_$0().getRes(),
                            chats.getResources().get_$0().getMd5(),
                            Utils.getMessageId(),
                            new DownLoadVoiceUtils.OnFileSuccessListener() {
                                @Override
                                public void onSuccess(String msg, String messageId) {
                                    // Runs in the download callback, so the row and its
                                    // MessageEvent appear later than chats stored by the else
                                    // branch, and a failed download (onFail) stores nothing.
                                    long id = updateDao.insert(new UpdateChats(
                                            null,
                                            messageId,
                                            chats.getChatId(),
                                            chats.getContactId(),
                                            chats.getCreateTime(),
                                            chats.getPriority(),
                                            chats.getFromId(),
                                            chats.getContentType(),
                                            chats.getContent(),
                                            chats.getOutline(),
                                            chats.getResources() != null ? chats.getResources().get_$0().getRes() : null,
                                            msg,
                                            chats.getResources() != null ? String.valueOf(chats.getResources().get_$0().getLength()) : null,
                                            chats.getResources() != null ? chats.getResources().get_$0().getMd5() : null,
                                            "SUCCESS",
                                            "","",""));
                                    // The id returned by insert lets listeners load the new row
                                    // for this contact.
                                    EventBus.getDefault().post(new MessageEvent(id, chats.getContactId()));

                                }

                                @Override
                                public void onFail(Throwable ex) {

                                }
                            });

                } else {
                    // The local file column is null here, and the resource columns are filled only
                    // when getResources() is not null.
                    long id = updateDao.insert(new UpdateChats(
                            null,
                            Utils.getMessageId(),
                            chats.getChatId(),
                            chats.getContactId(),
                            chats.getCreateTime(),
                            chats.getPriority(),
                            chats.getFromId(),
                            chats.getContentType(),
                            chats.getContent(),
                            chats.getOutline(),
                            chats.getResources() != null ? chats.getResources().get_$0().getRes() : null,
                            null,
                            chats.getResources() != null ? String.valueOf(chats.getResources().get_$0().getLength()) : null,
                            chats.getResources() != null ? chats.getResources().get_$0().getMd5() : null,
                            "SUCCESS",
                            "","",""));
                    //发送消息 当前页面收到新消息，记得发送消息
                    EventBus.getDefault().post(new MessageEvent(id, chats.getContactId()));
                }

                // Looks up existing recent-contact rows for this contact to carry their unread
                // count forward.
                List<RecentContact> recentContacts = recentContactDao.queryBuilder().
                        where(RecentContactDao.Properties.ContactId.eq(chats.getContactId())).list();
                if (recentContacts != null && recentContacts.size() != 0) {
                    for (RecentContact contact : recentContacts) {
                        // Adds one to the stored count; for example a row with msg_count 3 is
                        // written back with 4.
                        int count = contact.getMsg_count() + 1;
                        // Each write sets the row's status to "未读" and takes the stick flag from
                        // DbDataUtils for the contact.
                        recentContactDao.insertOrReplace(new RecentContact(
                                null,
                                chats.getContactId(),
                                chats.getFromId(),
                                chats.getOutline(),
                                chats.getCreateTime(),
                                chats.getContentType(),
                                count,
                                "", DbDataUtils.getIsStickByRecentContact(chats.getContactId()),
                                "未读","",""));
                    }
                    //更新消息 当前页面收到新消息，记得发送消息
                    EventBus.getDefault().post(new UpdateEvent(true, true, chats.getContactId()));
                } else {
                    // No row exists yet, so the contact starts with a count of 1.
                    recentContactDao.insertOrReplace(new RecentContact(
                            null,
                            chats.getContactId(),
                            chats.getFromId(),
                            chats.getOutline(),
                            chats.getCreateTime(),
                            chats.getContentType(),
                            1, "", DbDataUtils.getIsStickByRecentContact(chats.getContactId()),
                            "未读","",""));
                    //更新消息 当前页面收到新消息，记得发送消息
                    EventBus.getDefault().post(new UpdateEvent(true, true, chats.getContactId()));
                }

                //处理通知弹出框逻辑
                String fromId = chats.getFromId().substring(0,2);
                // The first two characters of fromId choose the notification title, so fromId must
                // have at least two characters, since substring(0,2) throws otherwise; an "ad"
                // prefix uses the fixed title.
                if (fromId.equals("ad")){
                    NotificationUtil.showNotifcationDefault(MyApp.getContext(),"口袋医助",chats.getOutline(),chats.getContactId());
                }else {
                    // Other senders are titled with the name DbDataUtils finds for the sender and
                    // contact.
                    NotificationUtil.showNotifcationDefault(MyApp.getContext(), DbDataUtils.getName(chats.getFromId(), chats.getContactId()), chats.getOutline(), chats.getContactId());
                }
                //如果联系人或者组在本地没有找到的话，就去服务器请求返回保存
                if (!DbDataUtils.getContactModeIsExist(chats.getContactId())){
                    // Code 0 with an empty time asks DealGroupCmdUtils to fetch and save a contact
                    // or group that is not stored yet.
                    DealGroupCmdUtils.cmd(0,"",chats.getContactId(),null,"");
                }


            }
        }

        // Each command is dispatched by msgType; codes not listed in the switch are only logged.
        if (syncUpdate.getCmds() != null && syncUpdate.getCmds().size() != 0) {
            for (SyncUpdate.Cmds cmd : syncUpdate.getCmds()) {
                Log.e(TAG, "指令类型：" + cmd.getMsgType());
                switch (cmd.getMsgType()) {
                    case  10002: //消息撤回 直接删除消息
                        // The creation time is passed as a string along with content0, and the
                        // third argument is empty.
                        DbDataUtils.cacelMessage(String.valueOf(cmd.getCreateTime()), cmd.getContent0(), "");
                        break;
                    case  11101: //更新好友头像
                        Log.e(TAG, cmd.getContent0() + "----" + cmd.getContent1());
                        String userId = cmd.getContent1();
                        // content0 and content1 are passed in that order, with content1 used as
                        // the user id.
                        UpdateUserIconUtils.insert(cmd.getContent0(),userId);
                        break;
                    case  11300: //创建组
                        List<String> createList = new ArrayList<>();
                        String groupCreate = cmd.getContent1();
                        // content1 is a comma-separated list; for example "a,b" becomes ["a","b"],
                        // an empty string gives one empty entry, and null skips the command
                        // entirely.
                        if (groupCreate != null){
                            String[] create = groupCreate.split(",");
                            for (String s : create){
                                Log.e(TAG,s);
                                createList.add(s);
                            }
                            // content0 and content2 go with the member list; the creation time is
                            // turned into a string.
                            DealGroupCmdUtils.cmd(11300,
                                    String.valueOf(cmd.getCreateTime()),cmd.getContent0(),createList,cmd.getContent2());

                        }

                        break;
                    case  11301: //别人拉入了群
                        // No member list is passed, and content2 is the last argument.
                        DealGroupCmdUtils.cmd(11301,
                                String.valueOf(cmd.getCreateTime()),cmd.getContent0(),null,cmd.getContent2());

                        Log.e(TAG, "别人拉入了群= " +cmd.getCreateTime());
                        break;
                    case  11400: //用户退出组
                        // Only the time and content0 are passed; both optional arguments are null.
                        DealGroupCmdUtils.cmd(11400,
                                String.valueOf(cmd.getCreateTime()),cmd.getContent0(),null,null);
                        break;
                    case  11401: //用户移除组
                        // content1 rather than content2 is passed as the last argument.
                        DealGroupCmdUtils.cmd(11401,
                                String.valueOf(cmd.getCreateTime()),cmd.getContent0(),null,cmd.getContent1());

                        break;
                    case  11402: //解散群
                        // Same argument layout as 11401.
                        DealGroupCmdUtils.cmd(11402,
                                String.valueOf(cmd.getCreateTime()),cmd.getContent0(),null,cmd.getContent1());
                        break;
                    case  11403: //群更新
                        List<String> updateList = new ArrayList<>();
                        String groupUpdate = cmd.getContent1();
                        if (groupUpdate != null){
                            String[] update = groupUpdate.split(",");
                            for (String s : update){
                                Log.e(TAG,s);
                                updateList.add(s);
                            }
                            // Built the same way as 11300, and also skipped when content1 is null.
                            DealGroupCmdUtils.cmd(11403,
                                    String.valueOf(cmd.getCreateTime()),cmd.getContent0(),updateList,cmd.getContent2());

                        }
                        break;
                    case  11500: //转让群
                        // Same layout as 11400, with both optional arguments null.
                        DealGroupCmdUtils.cmd(11500,
                                String.valueOf(cmd.getCreateTime()),cmd.getContent0(),null,null);
                        break;
                    case  11600:
                        // 11600, 11601 and 11603 all pass content1 and the raw creation time to
                        // DealRelevanceRecord.req.
                        DealRelevanceRecord.req(11600,
                                cmd.getContent1(),cmd.getCreateTime());
                        break;
                    case  11601:
                        DealRelevanceRecord.req(11601,
                                cmd.getContent1(),cmd.getCreateTime());
                        break;
                    case  11603:
                        DealRelevanceRecord.req(11603,
                                cmd.getContent1(),cmd.getCreateTime());
                        break;
                    case  12100:
                        // Only content0 is needed for this code.
                        UpdateUserIconUtils.update(cmd.getContent0());
                        break;
                    case  12101:
                        // Unlike the other DealRelevanceRecord codes, this one passes content0 as
                        // well as content1.
                        DealRelevanceRecord.req(12101,
                                cmd.getContent0(), cmd.getContent1(),cmd.getCreateTime());

                        break;
                }

            }
        }
    }

}
