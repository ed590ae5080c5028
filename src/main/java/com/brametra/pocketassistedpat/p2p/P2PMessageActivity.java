/*
 * Shows one chat conversation and acts as the view side of P2PMessageContract: user actions become
 * presenter calls (send, resend, recall, load history), and the presenter's results come back
 * through the receive*, show* and stopLoading callbacks as MyMessage items added to the message
 * adapter. A contactId starting with "cg" marks a group chat; any other id is a one-to-one chat
 * with a doctor. The fields contactId, uid and p2p_type are set during creation and then read by
 * almost every callback, and imageList keeps image paths for the full-screen viewer in the same
 * newest-first order as the list. onCreate must run initView before initData, because initView
 * sets contactId and causes the presenter to be handed back through setPresenter. A MessageEvent
 * for this contact pulls in new messages and marks them read, while the headset broadcast and the
 * proximity sensor switch voice playback between speaker and earpiece.
 */
package com.brametra.pocketassistedpat.p2p;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiguang.imui.commons.ImageLoader;
import cn.jiguang.imui.commons.models.IMessage;
import cn.jiguang.imui.commons.models.IUser;
import cn.jiguang.imui.messages.MsgListAdapter;

import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.Global;
import com.brametra.pocketassistedpat.db.RecentContact;
import com.brametra.pocketassistedpat.db.UpdateChats;
import com.brametra.pocketassistedpat.greendao.gen.RecentContactDao;
import com.brametra.pocketassistedpat.greendao.gen.UpdateChatsDao;
import com.brametra.pocketassistedpat.messageTools.Model.DefaultUser;
import com.brametra.pocketassistedpat.messageTools.Model.MyMessage;
import com.brametra.pocketassistedpat.messageTools.Views.ChatInputMessageView;
import com.brametra.pocketassistedpat.messageTools.Views.ChatView;
import com.brametra.pocketassistedpat.messageTools.listener.OnCameraClickListener;
import com.brametra.pocketassistedpat.messageTools.listener.OnClickEditTextListener;
import com.brametra.pocketassistedpat.messageTools.listener.OnRecordVoiceListener;
import com.brametra.pocketassistedpat.messageTools.listener.OnResizeListener;
import com.brametra.pocketassistedpat.messageTools.listener.OnSendTextClickListener;
import com.brametra.pocketassistedpat.messageTools.viewholder.CustomMessageViewHolder;
import com.brametra.pocketassistedpat.messageTools.viewholder.PhotoViewHolder;
import com.brametra.pocketassistedpat.messageTools.viewholder.ShareViewHolder;
import com.brametra.pocketassistedpat.messageTools.viewholder.TxViewHolder;
import com.brametra.pocketassistedpat.messageTools.viewholder.VoiceViewHolder;
import com.brametra.pocketassistedpat.model.bean.MessageEvent;
import com.brametra.pocketassistedpat.model.bean.ShareBean;
import com.brametra.pocketassistedpat.model.bean.UpdateEvent;
import com.brametra.pocketassistedpat.ui.activity.BigPhotoViewActivity;
import com.brametra.pocketassistedpat.ui.activity.DoctorInfoActivity;
import com.brametra.pocketassistedpat.ui.activity.GroupDetailsActivity;
import com.brametra.pocketassistedpat.ui.activity.WebViewActivity;
import com.brametra.pocketassistedpat.ui.view.ListImgsSerializable;
import com.brametra.pocketassistedpat.ui.view.MessageDialog;
import com.brametra.pocketassistedpat.util.AppManager;
import com.brametra.pocketassistedpat.util.DbDataUtils;
import com.brametra.pocketassistedpat.util.DbUtil;
import com.brametra.pocketassistedpat.util.ImageCompressTwoUtil;
import com.brametra.pocketassistedpat.util.ImagePicketUtil;
import com.brametra.pocketassistedpat.util.LoadImgUtil;
import com.brametra.pocketassistedpat.util.SharedPreUtil;
import com.brametra.pocketassistedpat.util.UIHelper;
import com.brametra.pocketassistedpat.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the contract's view callbacks plus keyboard, touch, size and proximity-sensor
 * listeners; every listener is registered on this instance during onCreate.
 */
public class P2PMessageActivity extends SwipeBackActivity implements P2PMessageContract.View, ChatView.OnKeyboardChangedListener,View.OnTouchListener,
        ChatView.OnSizeChangedListener, SensorEventListener {
    private static final String TAG = P2PMessageActivity.class.getSimpleName();
    private ChatView chatView;
    private MsgListAdapter<MyMessage> mAdapter;
    private List<MyMessage> mData;
    private String contactId;
    private String name;  //聊天  标题
    private ImageButton btnBack;
    private TextView tvMore;
    /**
     * "" for a one-to-one chat and "cg" for a group; it decides avatar loading, avatar clicks,
     * sender details of incoming messages and whether the more button opens group details.
     */
    private String p2p_type = "";
    private Window mWindow;
    private InputMethodManager mImm;
    private P2PMessageContract.Presenter presenter;
    private Bundle mBundle; //界面跳转传递数据bundle
    private Context context;
    /**
     * Paths that are new (sent or received live) are inserted at index 0 and history paths are
     * appended, so the order matches the adapter, where position 0 holds the newest message.
     */
    List<String> imageList = new ArrayList<>();//图片集合

    /**
     * Request code 0x1000 (4096) for the image picker; onActivityResult only acts on results that
     * carry this code.
     */
    private int TYPE_CAMERA = 0x1000;
    ImageCompressTwoUtil imageCompressTwoUtil;
    /**
     * Read in onCreate before initView and initData, and passed to every presenter send, resend
     * and history call.
     */
    private String uid = "";

    /**
     * A single dialog is reused for every long press; its button labels and click listener are
     * reset on each press.
     */
    private MessageDialog messageDialog;
    private MyReceiver mReceiver; // 耳机插入广播

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p2p_message);
        imageCompressTwoUtil = new ImageCompressTwoUtil();
        context = this;
        // EventBus rejects a second registration of the same subscriber, so the check keeps a
        // re-run of onCreate from failing here.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // Registered here and removed in onDestroy, so AppManager tracks this screen only while it
        // exists.
        AppManager.addActivity(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 强制为竖屏
        // Must run before initData, which passes uid to loadHistory.
        uid = SharedPreUtil.getUid(this, "com.brametra.pocketassistedpat.login.SP_UID", null);
        // Order matters: initView fills contactId and the presenter, initData loads history with
        // both, initListener needs the views found in initView, and the headset receiver is
        // registered last.
        initView();
        initData();
        initListener();
        initReceiver();
        //该聊天消息标记为已读
        RecentContact unique = DbUtil.getRecentContactDao().queryBuilder().where(RecentContactDao.Properties.ContactId.eq(contactId)).unique();
        // With no recent-contact row for this contact, nothing is marked read and no update events
        // are posted.
        if (unique!=null){
            unique.setMsg_count(0);//未读消息条数
            unique.setIsRead("已读");
            // After the row is saved, two UpdateEvents are posted 500 ms later on the main looper:
            // the first carries this contactId and the second an empty id.
            DbUtil.getRecentContactDao().update(unique);
            //更改最近对话列表未读消息数量
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //更改对话列表最近消息显示，显示位置根据消息时间来，
                    EventBus.getDefault().post(new UpdateEvent(true, false, contactId));
                    //更改首页icon的消息提示
                    EventBus.getDefault().post(new UpdateEvent(true, true, ""));
                }
            },500);

        }
    }

    /**
     * Builds the presenter, the proximity sensor, the header and the chat view, and reads
     * CONTACT_ID and NAME from the intent extras. When the extras are missing, contactId stays
     * null and p2p_type stays "".
     */
    public void initView() {
        // The new presenter is not kept here; presenter is only assigned in setPresenter, which
        // the rest of the screen relies on having happened before initData.
        new P2PMessagePresenter(this, this);
        mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mWindow = getWindow();
        // The proximity listener registered here feeds onSensorChanged and is removed in
        // onDestroy.
        _sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mProximiny = _sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        _sensorManager.registerListener(this, mProximiny, SensorManager.SENSOR_DELAY_NORMAL);
        tvMore = (TextView) findViewById(R.id.tv_more);
        mBundle = getIntent().getExtras();
        if (mBundle != null) {
            contactId = mBundle.getString("CONTACT_ID");
            name = mBundle.getString("NAME");
            if (!TextUtils.isEmpty(contactId)) {
                // The first two characters decide the chat kind; for example "cg42" sets p2p_type
                // to "cg", while any id not starting with "cg" keeps "".
                if (contactId.substring(0,2).equals("cg")){
                    p2p_type = "cg";
                    // A user removed from the group gets a hidden, non-clickable more button;
                    // receiveCancelMessage repeats this check so the button follows the latest
                    // stored state.
                    boolean kickOut = DbDataUtils.getGroupIsKickOut(contactId);
                    if (kickOut){
                        tvMore.setVisibility(View.INVISIBLE);
                        tvMore.setClickable(false);
                    }else {
                        tvMore.setVisibility(View.VISIBLE);
                        tvMore.setClickable(true);
                    }

                }
            }
        }

        btnBack = (ImageButton) findViewById(R.id.btn_back);
        chatView = (ChatView) findViewById(R.id.chat_view);
        chatView.initModule();
        messageDialog = new MessageDialog(this);
        // Needs chatView to be found first, because initMsgAdapter attaches the adapter to it; the
        // long-press handler reads messageDialog, which is created just above.
        initMsgAdapter();

        //设置键盘以及大小监听
        chatView.setKeyboardChangedListener(this);
        chatView.setOnTouchListener(this);
        chatView.setOnSizeChangedListener(this);
        chatView.setTitle(name);

    }
    /**
     * Configures the adapter: how avatars and pictures load, which view holder and layout each
     * message type uses, and what happens on click, long press and avatar tap. It then attaches
     * the adapter to the chat view.
     */
    private void initMsgAdapter() {
        // Avatar rule: a mipmap name resolves locally, a sender id starting with "ad" gets the
        // helper icon, group senders get their own default icon, and in one-to-one chats the
        // default icon comes from the conversation's doctor.
        ImageLoader imageLoader = new ImageLoader() {
            @Override
            public void loadAvatarImage(ImageView avatarImageView, String string,final IUser fromUser) {
                // Avatar strings naming a mipmap are resolved by name at run time.
                // "R.mipmap.group_doctor" becomes the name "group_doctor".
                if (string.contains("R.mipmap")) {
                    // getIdentifier returns 0 when no mipmap has that name.
                    Integer imageRes = getResources().getIdentifier(
                            string.replace("R.mipmap.", ""),
                            "mipmap", getPackageName());
                    avatarImageView.setImageResource(imageRes);
                } else {
                    // Senders whose id starts with "ad" are system accounts and are always shown
                    // with the helper icon, whatever avatar string they carry.
                    if (fromUser.getId().substring(0,2).equals("ad")) {//系统消息
                        avatarImageView.setImageResource(R.mipmap.ic_helper);
                    }else {
                        // In a group the fallback icon depends on each sender; the loaded image
                        // still comes from the avatar string.
                        if (p2p_type.equals("cg")){
                            LoadImgUtil.setAvaterImg(P2PMessageActivity.this,DbDataUtils.getDefaultIcon(fromUser.getId()),string,avatarImageView);
                        }else {
                            //医生或者用户
                            DbDataUtils.getUserType(contactId);
                            // In one-to-one chats the fallback icon is picked from the doctor of
                            // contactId, not from fromUser, so both sides of the chat share that
                            // fallback.
                            String doctorUid = DbDataUtils.getDoctorUid(contactId);
                            LoadImgUtil.setAvaterImg(P2PMessageActivity.this,DbDataUtils.getDefaultIcon(doctorUid),string,avatarImageView);

                        }

                    }
                }
            }

            // Message pictures show the picture_not_found drawable when loading fails or is
            // pending.
            @Override
            public void loadImage(ImageView imageView, String string) {
                //图片加载
                LoadImgUtil.setImg(P2PMessageActivity.this,R.drawable.picture_not_found,string,imageView);
            }
        };
        // Each message type is mapped to its view holder and layout. The two CUSTOM types share
        // one layout for notices such as recall messages.
        MsgListAdapter.HoldersConfig holdersConfig = new MsgListAdapter.HoldersConfig();
        holdersConfig.setReceiverTxtMsg(TxViewHolder.class,R.layout.item_receive_txt);
        holdersConfig.setSenderTxtMsg(TxViewHolder.class,R.layout.item_sender_txt);
        holdersConfig.setReceivePhotoMsg(PhotoViewHolder.class,R.layout.item_receive_photo);
        holdersConfig.setSendPhotoMsg(PhotoViewHolder.class,R.layout.item_sender_photo);
        holdersConfig.setReceiverVoiceMsg(VoiceViewHolder.class,R.layout.item_receive_voice);
        holdersConfig.setSenderVoiceMsg(VoiceViewHolder.class,R.layout.item_sender_voice);
        holdersConfig.setSendCustomMsg(CustomMessageViewHolder.class,R.layout.item_custom_msg);
        holdersConfig.setReceiveCustomMsg(CustomMessageViewHolder.class,R.layout.item_custom_msg);
        // The LOCATION types carry share cards here: receiveShareMessage creates RECEIVE_LOCATION
        // messages, and the click handler treats LOCATION messages as share links.
        holdersConfig.setSendLocationMsg(ShareViewHolder.class,R.layout.item_send_share);
        holdersConfig.setReceiveLocationMsg(ShareViewHolder.class,R.layout.item_receive_share);
        mAdapter = new MsgListAdapter<>("0", holdersConfig, imageLoader);
        // Image messages open the full-screen viewer on the whole imageList; share messages open
        // their link in the web view; other types do nothing on click.
        mAdapter.setOnMsgClickListener(new MsgListAdapter.OnMsgClickListener() {
            @Override
            public void onMessageClick(IMessage message, View view) {
                //聊天消息点击事件处理
                //查看图片大图
                if (message.getType().equals(IMessage.MessageType.RECEIVE_IMAGE) ||
                        message.getType().equals(IMessage.MessageType.SEND_IMAGE)) {
                    // Images with no media path are ignored, so clicking a picture that is still
                    // loading opens nothing.
                    if (message.getMediaFilePath()!=null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("imgRes", message.getMediaFilePath());
                        int[] location = new int[2];
                        view.getLocationOnScreen(location);
                        bundle.putInt("left", location[0]);//横坐标
                        bundle.putInt("top", location[1]);//纵坐标
                        bundle.putInt("height", view.getHeight());
                        bundle.putInt("width", view.getWidth());

                        String mediaPath = message.getMediaFilePath();//点击路径
                        // The position is where the clicked path sits in imageList; indexOf gives
                        // -1 when the path is absent, and that value is passed on unchanged.
                        int index = imageList.indexOf(mediaPath);

                        Bundle b = new Bundle();
                        ListImgsSerializable listImgsSerializable = new ListImgsSerializable();
                        listImgsSerializable.setStringList(imageList);
                        b.putSerializable("ListImgsSerializable", listImgsSerializable);
                        b.putInt("position", index);
                        UIHelper.jumpTo(P2PMessageActivity.this, BigPhotoViewActivity.class, b);
                        // Passing 0 and 0 switches off the transition animation into the viewer.
                        overridePendingTransition(0, 0);
                    }
                } else if (message.getType().equals(IMessage.MessageType.RECEIVE_LOCATION) ||
                        message.getType().equals(IMessage.MessageType.SEND_LOCATION)) {
                    //点击分享链接
                    MyMessage myMessage = (MyMessage) message;
                    String shareUrl = myMessage.getShareUrl();
                    if (!TextUtils.isEmpty(shareUrl)) {
                        // Only http and https links are opened; any other scheme, or an empty
                        // link, shows the invalid-link toast.
                        if (shareUrl.startsWith("http://") || shareUrl.startsWith("https://")) {
                            Bundle webBundle = new Bundle();
                            // An "&" is appended to the link before it is passed on; for example a
                            // link ending in "?id=7" reaches the web view ending in "?id=7&".
                            webBundle.putString("WEB_URL", shareUrl+"&");
                            UIHelper.jumpTo(P2PMessageActivity.this, WebViewActivity.class, webBundle);
                        } else {Global.showToast("无效链接");}
                    } else {
                        Global.showToast("无效链接");
                    }
                }
            }
        });
        // Picks the dialog's buttons from the message type, its send status and its age, then
        // binds delete, copy and recall to this one message.
        mAdapter.setMsgLongClickListener(new MsgListAdapter.OnMsgLongClickListener() {
            @Override
            public void onMessageLongClick(final IMessage message) {
                // Any voice playback stops before the dialog opens.
                mAdapter.pauseVoice();
                //消息长按事件处理
                final MyMessage myMessage = (MyMessage) message;
                // For one's own text, image or voice messages: copy is offered only for text, and
                // recall only for a message whose status is SEND_SUCCEED and which is less than
                // two minutes old. A null label is passed for a button that is not offered.
                if (myMessage.getType().equals(IMessage.MessageType.SEND_TEXT)
                        || myMessage.getType().equals(IMessage.MessageType.SEND_IMAGE)
                        || myMessage.getType().equals(IMessage.MessageType.SEND_VOICE)) {
                    //复制 删除 发送成功的2分钟内有撤回
                    boolean overtime ;
                    long currentTime = System.currentTimeMillis();
                    // The time string is parsed as epoch milliseconds, and Long.valueOf throws
                    // NumberFormatException if it is not numeric.
                    long sendTime = Long.valueOf(myMessage.getTimeString());
                    // The limit is 120000 ms. A message sent at t=1,000,000 still allows recall at
                    // 1,119,999 (difference 119,999) but not at 1,120,000.
                    overtime = (currentTime - sendTime) >= 120000;//消息超时撤回
                    if (myMessage.getType().equals(IMessage.MessageType.SEND_TEXT)){//发送文字消息
                        // A text that failed or is still sending only gets copy, however recent it
                        // is.
                        if (myMessage.getMessageStatus().equals(IMessage.MessageStatus.SEND_SUCCEED)) {//发送成功

                            if (overtime) {//超过2分钟不能撤回
                                messageDialog.setButtonTextView(getResources().getString(R.string.copy_message), null);
                            } else {
                                messageDialog.setButtonTextView(getResources().getString(R.string.copy_message),
                                        getResources().getString(R.string.recall_message));
                            }
                        } else {
                            messageDialog.setButtonTextView(getResources().getString(R.string.copy_message), null);
                        }
                    }else {
                        //语音/图片
                        if (myMessage.getMessageStatus().equals(IMessage.MessageStatus.SEND_SUCCEED)) {//发送成功
                            // Voice and image messages never get copy, so once they are too old
                            // only delete remains.
                            if (overtime){
                                messageDialog.setButtonTextView(null, null);
                            }else {
                                messageDialog.setButtonTextView(null, getResources().getString(R.string.recall_message));
                            }
                        }else {
                            messageDialog.setButtonTextView(null, null);
                        }

                    }

                } else if (myMessage.getType().equals(IMessage.MessageType.RECEIVE_TEXT)) {
                    //复制
                    messageDialog.setButtonTextView(getResources().getString(R.string.copy_message), null);
                } else {
                    // Received voice, image, share and notice messages get no copy or recall
                    // button.
                    messageDialog.setButtonTextView(null, null);
                }

                // The listener is replaced on every long press, so each callback acts on the
                // message that was pressed last.
                messageDialog.setOnitemOnClickListener(new MessageDialog.OnItemClickListener() {
                    @Override
                    public void onDel() {
                        // Removes the message from the list, then deletes its stored UpdateChats
                        // row. The row is looked up by chatId when there is one, and by messageId
                        // otherwise, for example for a message whose send never completed.
                        mAdapter.delete(myMessage);
                        String chatId = myMessage.getChatId();
                        String messageId = myMessage.getMessageId();
                        // Only one of the two keys is used, so a message with a chatId is never
                        // looked up by messageId.
                        if (!TextUtils.isEmpty(chatId)) {
                            UpdateChats unique = DbUtil.getUpdateChatsDao().queryBuilder().where(UpdateChatsDao.Properties.ChatId.eq(chatId)).unique();
                            DbUtil.getUpdateChatsDao().delete(unique);
                        } else {
                            UpdateChats unique = DbUtil.getUpdateChatsDao().queryBuilder().where(UpdateChatsDao.Properties.MessageId.eq(messageId)).unique();
                            DbUtil.getUpdateChatsDao().delete(unique);
                        }
                        Global.showToast("删除成功");
                    }
                    @Override
                    public void onButton1() {
                        // Reached only through the copy button, which is offered for text messages
                        // alone, so getText holds the text to copy.
                        String content = myMessage.getText().toString();
                        ClipboardManager c = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText("", content);
                        c.setPrimaryClip(clipData);
                        Global.showToast("复制成功");
                    }
                    @Override
                    public void onButton2() {
                        // The two-minute check runs again when recall is tapped. For example, if
                        // the dialog opens 100 s after sending and recall is tapped at 125 s, the
                        // user gets the timeout toast and no recall is sent.
                        String chatId = myMessage.getChatId();
                        //2分钟超时不能撤回
                        boolean overtime;
                        long currentTime = System.currentTimeMillis();
                        long sendTime = Long.valueOf(myMessage.getTimeString());
                        overtime = (currentTime - sendTime) >= 120000;//消息超时撤回
                        if (overtime) {
                            Global.showToast("超过2分钟不能撤回");
                        } else {
                            // The presenter is given the chatId together with the message; the
                            // adapter is not changed here.
                            presenter.cancelMessage(chatId, myMessage);
                        }

                    }
                });

                messageDialog.show();

            }
        });

        // Taps on an "ad" sender do nothing. In a group, only senders whose user type is 2 open
        // the doctor page, titled with their name in this group. In a one-to-one chat, any tap
        // opens the page of the conversation's doctor, provided that uid is known.
        mAdapter.setOnAvatarClickListener(new MsgListAdapter.OnAvatarClickListener() {
            @Override
            public void onAvatarClick(IMessage message) {
                String id = message.getFromUser().getId();
                // The check reads the first two characters of the tapped sender's id.
                if (!id.substring(0, 2).equals("ad")) {//不是系统消息
                    if (p2p_type.equals("cg")) {
                        int userType = DbDataUtils.getUserType(id);
                        if (userType == 2) {//医生
                            Bundle mBundle = new Bundle();
                            mBundle.putString("uid", id);
                            mBundle.putString("NAME", DbDataUtils.getName(id, contactId));
                            UIHelper.jumpTo(P2PMessageActivity.this, DoctorInfoActivity.class, mBundle);
                        }
                    }else {
                        String doctorUid = DbDataUtils.getDoctorUid(contactId);
                        if (!TextUtils.isEmpty(doctorUid)){
                            Bundle mBundle = new Bundle();
                            mBundle.putString("uid", doctorUid);
                            mBundle.putString("NAME", DbDataUtils.getDoctorName(doctorUid));
                            UIHelper.jumpTo(P2PMessageActivity.this, DoctorInfoActivity.class, mBundle);
                        }
                    }
                }
            }
        });

        //创建消息适配器
        chatView.setAdapter(mAdapter);
        // New messages go through addToStart, so position 0 is the newest; scrolling there shows
        // the latest message first.
        mAdapter.getLayoutManager().scrollToPosition(0);
    }
    /**
     * Wires the header buttons and the chat input: resizing, text sending, voice recording and the
     * image picker. It depends on the views that initView found.
     */
    public void initListener() {

        // Outside a group the more button does nothing when clicked.
        tvMore.setOnClickListener(new View.OnClickListener() {
            //group 查看详情
            @Override
            public void onClick(View v) {
                if (p2p_type.equals("cg")){
                    //查看群详情
                    Bundle mBundle = new Bundle();
                    mBundle.putString("CONTACT_ID", contactId);
                    UIHelper.jumpTo(P2PMessageActivity.this, GroupDetailsActivity.class, mBundle);
                }

            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                P2PMessageActivity.this.finish();
            }
        });

        // When the soft keyboard opens, the list jumps back to the newest message so it stays
        // visible above the input.
        chatView.setOnChatInputonSizeChangedListener(new OnResizeListener() {
            @Override
            public void onSoftPop() {
                mAdapter.getLayoutManager().scrollToPosition(0);
            }
        });


        chatView.setOnTouchEditTextListener(new OnClickEditTextListener() {
            @Override
            public void onTouchEditText() {
            }
        });

        //发送文本消息
        chatView.setSendTextListener(new OnSendTextClickListener() {
            @Override
            public void onSendTextMessage(final CharSequence input) {
                // An empty input is ignored, so no message is shown and nothing reaches the
                // presenter.
                if (input.length()==0){
                    return;
                }else{
                    final MyMessage message = new MyMessage(input.toString(), IMessage.MessageType.SEND_TEXT);
                    message.setUserInfo(new DefaultUser("1234", "Ironman", "R.mipmap.group_doctor"));//发送消息
                    // The time string is set before the message is shown, because the recall age
                    // check parses it later.
                    message.setTimeString(Utils.getTimeSerialNum());
                    message.setStatus(IMessage.MessageStatus.SEND_GOING);
                    // runOnUiThread runs the insert at once when already on the main thread and
                    // posts it otherwise.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            mAdapter.addToStart(message, true);//聊天界面添加文字
                        }
                    });
                    // Each send gets a new message id; resends go through stopLoading's listener
                    // and reuse the message's own id.
                    String messageId = Utils.getMessageId();
                    presenter.sendMessage(input.toString(), contactId, message, messageId, uid);
                }

            }
        });


        //发送语音消息回调
        chatView.setRecordVoiceListener(new OnRecordVoiceListener() {
            @Override
            public void onStartRecord() {
                // Starting a recording stops any voice message that is playing.
                mAdapter.pauseVoice();//停止语音播放
            }

            @Override
            public void onFinishRecord(String voiceFile, long duration) {
                // Recordings shorter than 1000 ms are rejected with a toast; for example 800 ms is
                // dropped and 1500 ms is sent.
                if (duration < 1000){
                    Global.showToast("说话时间太短");
                }else {
                    MyMessage message = new MyMessage(null, IMessage.MessageType.SEND_VOICE);
                    message.setUserInfo(new DefaultUser(uid, "Ironman", "R.mipmap.group_doctor"));//发送消息
                    message.setMediaFilePath(voiceFile);
                    // Duration is kept in milliseconds; the cast to int only loses data past about
                    // 24 days.
                    message.setDuration((int) duration);
                    message.setTimeString(Utils.getTimeSerialNum());
                    message.setStatus(IMessage.MessageStatus.SEND_GOING);
                    mAdapter.addToStart(message, true);//聊天界面添加语音
                    String messageId = Utils.getMessageId();
                    presenter.sendVoice(contactId, voiceFile, duration, message, messageId, uid);
                }

            }
        });


        //拍照
        chatView.setCameraListener(new OnCameraClickListener() {
            @Override
            public void onClick() {
                // The result comes back to onActivityResult under the TYPE_CAMERA request code.
                ImagePicketUtil.starPicketOriginalImg(P2PMessageActivity.this, 9, TYPE_CAMERA);
            }
        });


    }

    //删除图片缓存
    private void deleteImgCache(){
        // If the compressed-image folder is missing it is created (a single level via mkdir);
        // otherwise each direct child is deleted. A subfolder that still has content stays,
        // because File.delete fails on it.
        String originalImgDir = SharedPreUtil.originalImgDir;
        File file = new File(originalImgDir);
        if (!file.exists()) {
            file.mkdir();//建立文件夹
        }else{
            if (file.isDirectory()) {//如果是文件夹
                File[] files = file.listFiles();//文件夹下的所有文件或文件夹
                if (files.length > 0) {
                    for (File f : files) {
                        f.delete();
                    }
                }
            }
        }
    }

    //返回图片大小
    private String getFileSize(String imgPath){
        // File.length returns 0 for a missing file, so a bad path gives the formatted size of zero
        // bytes rather than an error.
        File file = new File(imgPath);
        long length = file.length();
        String s = Utils.FormetFileSize(length);
        return s;

    }

    /**
     * Turns each picked image into a SEND_IMAGE message, added to the list and handed to the
     * presenter one image at a time.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked; any result for this request code that carries data is
        // processed.
        if (requestCode == TYPE_CAMERA && data != null) {
            //拍照返回数据
            ArrayList<String> list = ImagePicketUtil.getPaths(data);
            // The stored "original image" setting decides whether files are sent as picked or
            // first compressed into the cache folder.
            boolean originalImgBoolean = SharedPreUtil.getOriginalImgBoolean(context);
            // The cache is cleared before this batch writes new compressed files, so files
            // compressed for earlier sends are removed at this point.
            deleteImgCache();
            for (String path : list) {//所有图片路径
                MyMessage message = new MyMessage(null, IMessage.MessageType.SEND_IMAGE);
                message.setTimeString(Utils.getTimeSerialNum());
                message.setUserInfo(new DefaultUser(uid, "Ironman","R.mipmap.group_doctor"));
                // The original path is sent unchanged; getFileSize's result is not used.
                if (originalImgBoolean) {//发送原图
                    message.setMediaFilePath(path);
                    getFileSize(path);
                } else { //压缩图片
                    Bitmap bitmap = imageCompressTwoUtil.getimage(path);//压缩

                    // The compressed copy is named from the current time in milliseconds, for
                    // example "<millis>.jpg" inside the cache folder.
                    String imgPath = SharedPreUtil.originalImgDir + System.currentTimeMillis() + ".jpg";
                    imageCompressTwoUtil.saveBitmapFilePath(bitmap, imgPath);
                    message.setMediaFilePath(imgPath);
                    getFileSize(imgPath);
                }
                message.setStatus(IMessage.MessageStatus.SEND_GOING);
                // Each image is shown immediately with SEND_GOING status; imageList gains the path
                // only in stopLoading, once the send has ended.
                mAdapter.addToStart(message, true);//聊天界面填图片
                String messageId = Utils.getMessageId();
                // Each image gets its own message id, so a picked batch becomes that many separate
                // sends.
                presenter.sendCamera(contactId,message.getMediaFilePath(),message,messageId,uid);
            }
        }
    }
    /**
     * Asks for the first page of history; the page arrives in showHistory.
     */
    public void initData() {
        presenter.loadHistory(contactId, uid);
    }



    /**
     * The presenter hands itself back through this method; presenter is assigned nowhere else.
     */
    @Override
    public void setPresenter(P2PMessageContract.Presenter presenter) {
        // A null presenter is ignored, so an existing reference is never cleared here.
        if (presenter != null){
            this.presenter = presenter;
        }
    }

    /**
     * Called when a send ends. It refreshes the message's status in the list, records sent jpg or
     * png paths at the front of imageList, and installs the resend handler.
     */
    @Override
    public void stopLoading(final MyMessage message, final String messageId) {
        //停止正在进行图片、语音发送,修改message状态

        mAdapter.updateMessage(message);

        String imageUrl = message.getMediaFilePath();
        if (!TextUtils.isEmpty(imageUrl) || imageUrl != null) {
            // The match is a substring test anywhere in the path; for example "/a/1.jpg" and
            // "/a/2.png" match, while ".jpeg" files and voice files do not.
            if (imageUrl.contains("jpg") || imageUrl.contains("png")) {
                imageList.add(0, imageUrl);
            }
        }

        // The resend listener is replaced on every call; each resent message keeps its own messageId.
        mAdapter.setMsgResendListener(new MsgListAdapter.OnMsgResendListener<MyMessage>() {
            @Override
            public void onMessageResend(MyMessage message) {
                // Resending keys on the message type, so text, image and voice each go back
                // through the same presenter call used for the first send.
                if (message.getType().equals(IMessage.MessageType.SEND_TEXT)) {
                    presenter.sendMessage(message.getText(), contactId, message, message.getMessageId(), uid);
                } else if (message.getType().equals(IMessage.MessageType.SEND_IMAGE)) {
                    presenter.sendCamera(contactId,message.getMediaFilePath(),message,message.getMessageId(),uid);

                } else if (message.getType().equals(IMessage.MessageType.SEND_VOICE)) {
                    presenter.sendVoice(contactId, message.getMediaFilePath(), message.getDuration(), message, message.getMessageId(), uid);

                }
            }
        });
    }

    /**
     * Appends a page of older messages, extends imageList, and arms load-more for the next page.
     * An empty page changes nothing and leaves the load-more listener as it was.
     */
    @Override
    public void showHistory(final List<MyMessage> myMessageList) {
        if (myMessageList.size()!=0){
            // addToEnd places older history after what is already shown, at the far end from
            // position 0.
            mAdapter.addToEnd(myMessageList);//上拉分页
            for (MyMessage myMessage:myMessageList){
                // History image URLs are appended in page order, so imageList keeps the same order
                // as the list.
                String imageUrl = myMessage.getImageUrl();
                if (!TextUtils.isEmpty(imageUrl)){
                    imageList.add(imageUrl);
                }
            }
            // The listener is replaced with each page and closes over that page's list, so the
            // next request starts from the end of the most recent page.
            mAdapter.setOnLoadMoreListener(new MsgListAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMore(final int page, int totalCount) {
                    // The lookup runs 1000 ms after the scroll triggers loading.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The time string of the last message in this page is the cursor for
                            // the next request.
                            String timeString = myMessageList.get(myMessageList.size() - 1).getTimeString();
                            //判断本地是否有消息
                            List<UpdateChats> localChatsList = DbDataUtils.getUpdateChatsByContactId(contactId, timeString);
                            if (localChatsList.size()!=0){
                                //本地有消息
                                presenter.loadMoreLocalHistory(contactId,uid,timeString);
                            }else {
                                //本地无消息
                                presenter.loadMoreNetHistory(contactId,uid,timeString);
                            }


                        }
                    }, 1000);
                }
            });

        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsyncThread(MessageEvent event) {
        // Events for other conversations are ignored; this screen handles only its own contactId.
        if(event.contactId.equals(contactId)){
            // The handler runs on the main thread (ThreadMode.MAIN), whatever its name says.
            presenter.receiveMessage(contactId,event.update);
            //该聊天消息标记为已读
            RecentContact rc = DbUtil.getRecentContactDao().queryBuilder().where(RecentContactDao.Properties.ContactId.eq(contactId)).unique();
            // Unlike onCreate, the row is assumed to exist here and is updated at once, followed
            // by a single UpdateEvent carrying this contactId.
            rc.setMsg_count(0);//未读消息条数
            rc.setIsRead("已读");
            DbUtil.getRecentContactDao().update(rc);
            EventBus.getDefault().post(new UpdateEvent(true, true, contactId));

        }

    }


    //聊天内容
    @Override
    public void receiveContent(UpdateChats updateChats) {
        // The sender is set in one of three ways: an "ad" sender gets a fixed name and avatar
        // string; in a group, the sender's name in this group and their head-image URL; in a
        // one-to-one chat, contactId as the id with the doctor's name and head image.
        final MyMessage myMessage = new MyMessage(updateChats.getContent(), IMessage.MessageType.RECEIVE_TEXT);
        // Reads the first two characters of the sender id; receiveVoice, receiveCamera and
        // receiveShareMessage use the same prefix test.
        String fromPrefix = updateChats.getFromId().substring(0,2);
        String doctorUid = DbDataUtils.getDoctorUid(contactId);

        if (fromPrefix.equals("ad")){
            myMessage.setUserInfo(new DefaultUser(updateChats.getFromId(), "口袋医助", "2130903082"));
        }else {
            if (p2p_type.equals("cg")){//群聊
                myMessage.setUserInfo(new DefaultUser(updateChats.getFromId(),
                        DbDataUtils.getName(updateChats.getFromId(), contactId),
                        DbDataUtils.getUserHeadImgUrlByUid(updateChats.getFromId())));
            }else{//单聊
                // In a one-to-one chat the shown id is contactId, not the sender id, and
                // avatar-click handling does not use that id.
                myMessage.setUserInfo(new DefaultUser(contactId, DbDataUtils.getDoctorName(doctorUid),
                DbDataUtils.getUserHeadImgUrlByUid(doctorUid)));
            }

        }
        // The server's create time becomes the time string, and chatId is stored so the message
        // can later be removed by deleteById or deleted from the database.
        myMessage.setTimeString(updateChats.getCreateTime());
        myMessage.setChatId(updateChats.getChatId());
        runOnUiThread(new Runnable() {
            public void run() {
                mAdapter.addToStart(myMessage, true);
            }
        });
    }

    //语音内容
    @Override
    public void receiveVoice(UpdateChats updateChats) {
        final MyMessage message = new MyMessage(null, IMessage.MessageType.RECEIVE_VOICE);
        String fromPrefix = updateChats.getFromId().substring(0,2);
        String doctorUid = DbDataUtils.getDoctorUid(contactId);

        if (fromPrefix.equals("ad")){
            message.setUserInfo(new DefaultUser(updateChats.getFromId(), "口袋医助", "2130903082"));
        }else {
            if (p2p_type.equals("cg")){
                message.setUserInfo(new DefaultUser(updateChats.getFromId(),
                        DbDataUtils.getName(updateChats.getFromId(), contactId),
                        DbDataUtils.getUserHeadImgUrlByUid(updateChats.getFromId())));
            }else {
                message.setUserInfo(new DefaultUser(contactId, DbDataUtils.getDoctorName(doctorUid),
                        DbDataUtils.getUserHeadImgUrlByUid(doctorUid)));
            }
        }
        // The voice path comes from getImageOrVoicePath, while image and share messages read
        // getImageOrVoiceRes.
        message.setMediaFilePath(updateChats.getImageOrVoicePath());
        // The length must be a numeric string; Integer.parseInt throws NumberFormatException
        // otherwise.
        message.setDuration(Integer.parseInt(updateChats.getLength()));
        message.setTimeString(updateChats.getCreateTime());
        message.setChatId(updateChats.getChatId());
        runOnUiThread(new Runnable() {
            public void run() {
                mAdapter.addToStart(message, true);
            }
        });
    }


    //图片消息
    @Override
    public void receiveCamera(UpdateChats updateChats) {
        final MyMessage myMessage = new MyMessage(null, IMessage.MessageType.RECEIVE_IMAGE);
        String fromPrefix = updateChats.getFromId().substring(0,2);
        String doctorUid = DbDataUtils.getDoctorUid(contactId);
        if (fromPrefix.equals("ad")){
            myMessage.setUserInfo(new DefaultUser(updateChats.getFromId(), "口袋医助", "2130903082"));
        }else {
            if (p2p_type.equals("cg")){
                myMessage.setUserInfo(new DefaultUser(updateChats.getFromId(),
                        DbDataUtils.getName(updateChats.getFromId(), contactId),
                        DbDataUtils.getUserHeadImgUrlByUid(updateChats.getFromId())));
            }else {
                myMessage.setUserInfo(new DefaultUser(contactId, DbDataUtils.getDoctorName(doctorUid),
                        DbDataUtils.getUserHeadImgUrlByUid(doctorUid)));
            }

        }
        myMessage.setTimeString(updateChats.getCreateTime());
        String imageUrl = updateChats.getImageOrVoiceRes();
        // Only jpg or png URLs become the image URL and go to the front of imageList; the media
        // path below is set even when the URL does not match.
        if (!TextUtils.isEmpty(imageUrl) || imageUrl != null) {
            if (imageUrl.contains("jpg") || imageUrl.contains("png")) {
                myMessage.setImageUrl(imageUrl);
                imageList.add(0, imageUrl);
            }
        }
        myMessage.setMediaFilePath(updateChats.getImageOrVoiceRes());
        myMessage.setChatId(updateChats.getChatId());
        runOnUiThread(new Runnable() {
            public void run() {
                mAdapter.addToStart(myMessage, true);
            }
        });
    }


    //有人撤回消息
    @Override
    public void receiveCancelMessage(UpdateChats updateChats) {
        // The recalled message is removed by its chatId, and any voice playback is stopped.
        if (!TextUtils.isEmpty(updateChats.getChatId())|| updateChats.getChatId() != null){
            mAdapter.deleteById(updateChats.getChatId());
            mAdapter.pauseVoice();//停止语音播放
        }
        // Kick-out state is read again on each recall notice, so the more button matches what is
        // stored at that moment.
        boolean kickOut = DbDataUtils.getGroupIsKickOut(contactId);
        if (kickOut){
            tvMore.setVisibility(View.INVISIBLE);
            tvMore.setClickable(false);
        }else {
            tvMore.setVisibility(View.VISIBLE);
            tvMore.setClickable(true);
        }

        // The outline text is shown as a received notice; it is inserted with false as the second
        // argument, where received messages pass true.
        final MyMessage m = new MyMessage(updateChats.getOutline(), IMessage.MessageType.RECEIVE_CUSTOM);
        m.setStatus(IMessage.MessageStatus.SEND_SUCCEED);
        m.setTimeString(updateChats.getCreateTime());
        runOnUiThread(new Runnable() {
            public void run() {
                mAdapter.addToStart(m, false);
            }
        });
    }

    //Share 分享消息
    @Override
    public void receiveShareMessage(UpdateChats updateChats) {
        String content = updateChats.getContent();
        // A share with empty content is dropped and nothing is shown.
        if (!TextUtils.isEmpty(content)) {
            // The content is JSON for ShareBean; its title is shown as the message text and its
            // link becomes the share URL.
            ShareBean sharebean = Utils.parseJsonWithGson(content, ShareBean.class);
            final MyMessage myMessage = new MyMessage(sharebean.getTitle(), IMessage.MessageType.RECEIVE_LOCATION);
            String fromPrefix = updateChats.getFromId().substring(0, 2);
            String doctorUid = DbDataUtils.getDoctorUid(contactId);
            if (fromPrefix.equals("ad")) {
                myMessage.setUserInfo(new DefaultUser(updateChats.getFromId(), "口袋医助", "2130903082"));
            } else {
                if (p2p_type.equals("cg")){
                    myMessage.setUserInfo(new DefaultUser(updateChats.getFromId(),
                            DbDataUtils.getName(updateChats.getFromId(), contactId),
                            DbDataUtils.getUserHeadImgUrlByUid(updateChats.getFromId())));
                }else {
                    myMessage.setUserInfo(new DefaultUser(contactId, DbDataUtils.getDoctorName(doctorUid),
                            DbDataUtils.getUserHeadImgUrlByUid(doctorUid)));
                }


            }
            myMessage.setTimeString(updateChats.getCreateTime());
            myMessage.setMediaFilePath(updateChats.getImageOrVoiceRes());
            myMessage.setChatId(updateChats.getChatId());


            myMessage.setShareUrl(sharebean.getLink());
            runOnUiThread(new Runnable() {
                public void run() {
                    mAdapter.addToStart(myMessage, true);
                }
            });
        }

    }

    //UI 显示被撤回的消息
    @Override
    public void showCancelMessage(MyMessage myMessage) {
        // Runs for the user's own recall: the message is removed, its path is dropped from
        // imageList so the viewer no longer shows it, and a local notice with the current time is
        // added.
        mAdapter.delete(myMessage);
        //消息中 有图片路径，删除本地路径
        String imageUrl = myMessage.getMediaFilePath();
        // contains followed by remove drops only the first matching entry; a path listed twice
        // keeps its other copy.
        boolean contains = imageList.contains(imageUrl);
        if (contains){
            imageList.remove(imageUrl);
        }
        final MyMessage m = new MyMessage("你撤回了一条消息", IMessage.MessageType.SEND_CUSTOM);
        m.setStatus(IMessage.MessageStatus.SEND_SUCCEED);
        m.setTimeString(Utils.getTimeSerialNum());
        runOnUiThread(new Runnable() {
            public void run() {
                mAdapter.addToStart(m, false);
            }
        });
    }

    /**
     * 软键盘开关监听
     */
    @Override
    public void onKeyBoardStateChanged(int state) {
        // Only state -1 is handled; every other keyboard state is ignored.
        switch (state) {
            case -1:
                ChatInputMessageView chatInputView = chatView.getChatInputMessageView();
                boolean softInputState = chatInputView.getSoftInputState();
                if (mImm != null) {
                    mImm.isActive();
                }
                //菜单不可见，或键盘关闭且菜单已隐藏时收起菜单
                if (chatInputView.getMenuState() == View.INVISIBLE || (!softInputState && chatInputView.getMenuState() == View.GONE)) {
                    // This runs when the menu is INVISIBLE, or when the keyboard is closed and the
                    // menu is GONE. The window is set to resize and keep the keyboard hidden, then
                    // after a 100 ms pause the menu is dismissed.
                    mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    try {
                        // Thread.sleep pauses the thread that delivers this callback for 100 ms
                        // before the menu is dismissed.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    chatInputView.dismissMenuLayout();
                }
                break;
            default:
                break;
        }

    }

    //页面触摸事件
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only ACTION_DOWN is handled: a touch on the chat area closes the input menu and, if the
        // keyboard is marked open, hides it.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ChatInputMessageView chatInputView = chatView.getChatInputMessageView();
                if (chatInputView.getMenuState() == View.VISIBLE) {
                    chatInputView.dismissMenuLayout();
                }
                boolean softInputState = chatInputView.getSoftInputState();
                // The keyboard is hidden only when a focused view exists; otherwise the stored
                // soft-input state stays true.
                if (softInputState) {
                    View v = getCurrentFocus();
                    if (mImm != null && v != null) {
                        mImm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        chatInputView.setSoftInputState(false);
                    }
                }
                break;
            default:
                break;
        }
        // Returning false leaves the touch unconsumed, so the chat view still gets its normal
        // handling, such as scrolling.
        return false;
    }

    //软键盘变化监听
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A height drop of more than 300 px counts as the keyboard opening, and its size becomes
        // the menu height; for example oldh 1800 and h 1100 give 700. A drop of 200 is ignored.
        if (oldh - h > 300) {
            chatView.setMenuHeight(oldh - h);
        }
        // The list returns to the newest message after every size change, whether it grows or
        // shrinks.
        mAdapter.getLayoutManager().scrollToPosition(0);
    }


    @Override
    public void onDestroy() {
        // Undoes what creation set up: the EventBus subscription, the headset receiver, the
        // proximity listener and the AppManager entry, and stops any playback.
        super.onDestroy();
        EventBus.getDefault().removeStickyEvent(this);
        EventBus.getDefault().unregister(this);
        //取消注册
        unregisterReceiver(mReceiver);
        //取消传感器
        _sensorManager.unregisterListener(this);
        mAdapter.pauseVoice();//停止语音播放
        AppManager.removeActivity(this);
    }


    /** 耳机插拔广播*/
    private void initReceiver() {
        // Registered from onCreate and unregistered in onDestroy, so the receiver lives only as
        // long as this screen.
        mReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        // HEADSET_PLUG is a sticky broadcast, so the receiver gets the current plug state as soon
        // as it is registered.
        filter.addAction("android.intent.action.HEADSET_PLUG");//监听耳机插拔广播
        registerReceiver(mReceiver, filter);
    }

    /**
     * Maps the headset plug state onto the adapter's playback route.
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            if (intent != null && intent.getAction().equals("android.intent.action.HEADSET_PLUG")) {
                // A missing state extra reads as 0. The sensor handler calls the same setter, so
                // whichever event comes last sets the route.
                mAdapter.setAudioPlayByEarPhone(intent.getIntExtra("state", 0));//0则为扬声器，1则为耳机
            }
        }
    }


    /** 距离传感器 监听语音消息外放 与 听筒切换*/
    private SensorManager _sensorManager = null;
    /**
     * Looked up in initView; every value it reports is compared against its maximum range in
     * onSensorChanged.
     */
    private Sensor mProximiny = null;
    /**
     * Holds the latest distance reading, which is overwritten on each sensor event.
     */
    private float f_proximiny = 0;

    /**
     * 当数据变化的时候被触发调用
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[0] is the proximity distance. A reading equal to the sensor's maximum range
        // counts as "far" and chooses the speaker (0).
        f_proximiny = event.values[0];
        if (f_proximiny != mProximiny.getMaximumRange()) {
            // Below the maximum, readings over 3.0 use the speaker and readings up to 3.0 use the
            // earpiece; for example, with a maximum of 5.0, 5.0 gives 0, 4.0 gives 0 and 0.0 gives
            // 1.
            if (f_proximiny > 3.0) {
                mAdapter.setAudioPlayByEarPhone(0);
            } else {
                mAdapter.setAudioPlayByEarPhone(1);
            }
        } else {
            mAdapter.setAudioPlayByEarPhone(0);
        }

    }

    /**
     * 当获得不同的传感器的时候被触发调用
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }


}
