/*
 * Shows recent conversations below a header with two fixed rows, one for system notices and one
 * for the assistant, and offers an add menu as a full-screen popup. initView builds the header and
 * the popup and finds the list. initListener attaches clicks to views from both, so it needs
 * initView to have run. initData creates the MessagePresenter, binds the MessageAdapter with the
 * header and starts the first load. Reloads come from pull-to-refresh, UpdateListoryMessage and
 * UpdateEvent. showResults and showEmpty each end by replaying an UpdateEvent for the system row,
 * so the header is refilled after every load.
 */
package com.brametra.pocketassistedpat.ui.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.BaseFragment;
import com.brametra.pocketassistedpat.base.Global;
import com.brametra.pocketassistedpat.db.RecentContact;
import com.brametra.pocketassistedpat.greendao.gen.RecentContactDao;
import com.brametra.pocketassistedpat.model.bean.AssistantMsgEvent;
import com.brametra.pocketassistedpat.model.bean.MessageEvent;
import com.brametra.pocketassistedpat.model.bean.UpdateEvent;
import com.brametra.pocketassistedpat.model.bean.UpdateListoryMessage;
import com.brametra.pocketassistedpat.model.protocol.CommonProtocol;
import com.brametra.pocketassistedpat.p2p.P2PMessageActivity;
import com.brametra.pocketassistedpat.ui.activity.AddActivity;
import com.brametra.pocketassistedpat.ui.activity.MainActivity;
import com.brametra.pocketassistedpat.ui.activity.PersonService;
import com.brametra.pocketassistedpat.ui.activity.ScanActivity;
import com.brametra.pocketassistedpat.ui.activity.SearchActivity;
import com.brametra.pocketassistedpat.ui.activity.SystemMessageActivity;
import com.brametra.pocketassistedpat.ui.adapter.MessageAdapter;
import com.brametra.pocketassistedpat.ui.presenter.MessageContract;
import com.brametra.pocketassistedpat.ui.presenter.MessagePresenter;
import com.brametra.pocketassistedpat.ui.view.Bottomdialog;
import com.brametra.pocketassistedpat.ui.view.CommonDialog;
import com.brametra.pocketassistedpat.util.DbDataUtils;
import com.brametra.pocketassistedpat.util.DbUtil;
import com.brametra.pocketassistedpat.util.IMDateFormatUtil;
import com.brametra.pocketassistedpat.util.SharedPreUtil;
import com.brametra.pocketassistedpat.util.UIHelper;
import com.qiyukf.unicorn.api.ConsultSource;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageFragment extends BaseFragment implements MessageContract.View {
    private ImageView ivSearch, ivAdd;
    /**
     * Set in initData. The delete callback and setStickState query and change rows through it.
     */
    private RecentContactDao recentContactDao;

    private MessageAdapter adapter;
    private RecyclerView rl;
    private MessageContract.Presenter presenter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Inflated in initHeader and added to the adapter in initData, so initView must run before
     * initData.
     */
    private View mItemHeader;
    private LinearLayout llSystem, llAssistant;
    private TextView tv_system_dot, tv_ass_dot;
    private TextView tv_system_content, tv_system_time, tv_ass_time;
    private ImageView iv_call;//提供客户服务电话图标
    /**
     * Built in initPopWindow. iv_add shows it, and tv_add, tv_scan or a tap on rl_content closes
     * it.
     */
    private PopupWindow mPopupWindow;
    CommonProtocol mProtocol;
    public String token;


    private TextView tvAdd, tvScan;


    @Override
    public int getLayoutRes() {
        return R.layout.fragment_message;
    }

    @Override
    public void initView() {
        mProtocol = new CommonProtocol();

        token = SharedPreUtil.getToken(getContext(), "com.brametra.pocketassistedpat.login.SP_TOKEN", null);
        // initHeader also calls initPopWindow, so tvAdd and tvScan exist once it returns.
        // initListener depends on them.
        initHeader();
        ivSearch = (ImageView) findView(R.id.iv_search);
        ivAdd = (ImageView) findView(R.id.iv_add);
        swipeRefreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_refresh_layout);
        rl = (RecyclerView) findView(R.id.rl);

    }


    /**
     * 添加头布局
     */
    private void initHeader() {
        // The header is inflated with no parent because it is handed to the adapter as a header
        // view later.
        mItemHeader = Global.inflate(R.layout.item_header);
        llSystem = (LinearLayout) mItemHeader.findViewById(R.id.ll_system);
        llAssistant = (LinearLayout) mItemHeader.findViewById(R.id.ll_assistant);
        tv_system_dot = (TextView) mItemHeader.findViewById(R.id.tv_system_dot);
        tv_system_content = (TextView) mItemHeader.findViewById(R.id.tv_system_content);
        tv_system_time = (TextView) mItemHeader.findViewById(R.id.tv_system_time);
        tv_ass_dot = (TextView) mItemHeader.findViewById(R.id.tv_ass_dot);
        tv_ass_time = (TextView) mItemHeader.findViewById(R.id.tv_ass_time);
        iv_call = (ImageView) mItemHeader.findViewById(R.id.iv_call);

        iv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //显示电话号码的对话框
                CommonDialog.Builder builder = new CommonDialog.Builder(getContext());

                builder.setTitle("是否拨打客服电话：");
                builder.setMessage("号码：01234567890");
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // ACTION_CALL places the call without going through the dialer. It
                                // needs the CALL_PHONE permission; without it the dialer opens.
                                boolean canCall = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
                                Intent intent = new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:01234567890"));
                                startActivity(intent);
                            }
                        });
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                CommonDialog commonDialog = builder.create();
                // A tap outside the dialog also closes it. Both buttons dismiss the dialog before
                // doing anything else.
                commonDialog.setCanceledOnTouchOutside(true);
                commonDialog.show();
            }
        });
        
        initPopWindow();

    }

    private void initPopWindow() {
        // 获取自定义布局文件pop_add.xml的视图
        View popupView = LayoutInflater.from(getContext()).inflate(
                R.layout.pop_add, null);
        tvAdd = (TextView) popupView.findViewById(R.id.tv_add);
        // The view_bg view is shown only on API 24 (N) and above and is hidden below that.
        View v = (View) popupView.findViewById(R.id.view_bg);
        tvScan = (TextView) popupView.findViewById(R.id.tv_scan);
        RelativeLayout relativeLayout = (RelativeLayout) popupView.findViewById(R.id.rl_content);

        //兼容适配安卓7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }


        // 创建PopupWindow实例,铺满全屏
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        //防止虚拟软键盘被弹出菜单遮住
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 点击其他地方消失
        mPopupWindow.setFocusable(true);

        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));


        // Any tap on rl_content closes the popup. The tv_add and tv_scan entries close it in
        // onClick after their screen is started.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

    }


    @Override
    public void initListener() {
        ivSearch.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
        // tvAdd and tvScan belong to the popup view and llSystem and llAssistant to the header.
        // All of them are routed to onClick.
        tvAdd.setOnClickListener(this);
        tvScan.setOnClickListener(this);
        llSystem.setOnClickListener(this);
        llAssistant.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The new presenter is not stored here. The field is filled only through setPresenter, and
        // presenter.start below needs it.
        new MessagePresenter(getContext(), this);
        recentContactDao = DbUtil.getRecentContactDao();
        // The adapter starts with no data. setNewData in showResults supplies the rows later.
        adapter = new MessageAdapter(null);
        adapter.bindToRecyclerView(rl);
        adapter.addHeaderView(mItemHeader);
        rl.setLayoutManager(new LinearLayoutManager(getContext()));
        rl.setAdapter(adapter);
        presenter.start();
        swipeRefreshLayout.setColorSchemeResources(R.color.blue);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.start();
            }
        });


        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //跳入聊天界面
                RecentContact rc = (RecentContact) adapter.getData().get(position);
                String contactId = rc.getContactId();
                //获取contactId中的前2个字母,判断跳转的聊天界面
                String s = contactId.substring(0, 2);
                //给聊天界面传递参数,联系人名字,contactId
                Bundle mBundle = new Bundle();
                if (s.equals("cg")) {
                    mBundle.putString("CONTACT_ID", rc.getContactId());
                    mBundle.putString("NAME", DbDataUtils.getGroupName(contactId));
                    UIHelper.jumpTo(getContext(), P2PMessageActivity.class, mBundle);
                } else {
                    String doctorUid = DbDataUtils.getDoctorUid(contactId);
                    mBundle.putString("CONTACT_ID", rc.getContactId());
                    mBundle.putString("NAME", DbDataUtils.getDoctorName(doctorUid));
                    UIHelper.jumpTo(getContext(), P2PMessageActivity.class, mBundle);
                }
            }
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final BaseQuickAdapter adapter, View view, final int position) {
                // Declared final so the dialog callback can still use the row after this handler
                // has returned.
                final RecentContact menuData = (RecentContact) adapter.getData().get(position);


                // Only a long press reported with the ll_group id opens the delete dialog, and that
                // press is consumed so that no item click follows; other ids return false.
                switch (view.getId()) {
                    case R.id.ll_group:
                        DbDataUtils.getIsStickByRecentContact(menuData.getContactId());
                        Bottomdialog bottomdialog = new Bottomdialog(mContext, "删除聊天", new Bottomdialog.DeleteListener() {
                            @Override
                            public void onFirst() {

                            }

                            @Override
                            public void onSecond() {
                                // The row leaves the visible list first, and the database is
                                // cleaned afterwards.
                                adapter.remove(position);
                                adapter.notifyDataSetChanged();

                                if (recentContactDao != null) {
                                    // Every stored row with this contactId is found and deleted in
                                    // one transaction, so duplicate rows are removed as well.
                                    List<RecentContact> contact = recentContactDao
                                            .queryBuilder()
                                            .where(RecentContactDao.Properties.ContactId.eq(menuData.getContactId()))
                                            .list();
                                    recentContactDao.deleteInTx(contact);
                                }
                                ((MainActivity) mActivity).onEventAsyncThread(new UpdateEvent(true, true, ""));
                                // MainActivity is called first, with an empty contactId, and the
                                // cast requires that the host activity is a MainActivity. Because
                                // the row was just deleted and the id is not the system id, this
                                // self-call reaches the reload branch, and the list is rebuilt
                                // from the database.
                                onEventAsyncThread(new UpdateEvent(true, false, menuData.getContactId()));

                                //判断该群组中有无显示未读消息的recentcontact,如果有,不删除该群组,否则删除
                                boolean isExist = DbDataUtils.queryGroupIsExist(menuData.getContactId());
                                // The group record is removed only when queryGroupIsExist reports
                                // no remaining row for this id.
                                if (!isExist) {
                                    DbDataUtils.deleteGroup(menuData.getContactId());
                                }
                            }
                        });
                        bottomdialog.show();
                        return true;
                    default:
                        break;
                }
                return false;
            }
        });

    }

    @Override
    public void onClick(View v, int id) {
        Bundle b = new Bundle();
        // The switch reads v.getId() and ignores the id parameter.
        switch (v.getId()) {

            case R.id.tv_add:
                b.putString("TYPE", "ADD_DOCTOR");
                UIHelper.jumpTo(mContext, AddActivity.class, b);
                // Entries inside the popup start their screen first and then close the popup.
                mPopupWindow.dismiss();
                break;
            case R.id.iv_search:
                UIHelper.jumpTo(mContext, SearchActivity.class);
                break;
            case R.id.iv_add:
                // The popup is anchored below the tapped iv_add view.
                mPopupWindow.showAsDropDown(v);
                break;
            case R.id.ll_system:
                UIHelper.jumpTo(mContext, SystemMessageActivity.class);
                break;
            case R.id.ll_assistant:
                new ConsultSource("http://service.example", "我的客服", "");
                UIHelper.jumpTo(mContext, PersonService.class);
                break;
            case R.id.tv_scan:
                UIHelper.jumpTo(mContext, ScanActivity.class);
                mPopupWindow.dismiss();
                break;
            default:
                break;
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册订阅者
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Main-thread delivery, so header views can be updated here. Only the two header ids update
     * the header; other ids, and ids other than the system one with no stored row, reload the
     * whole list. A missing system row reloads nothing, as each load ends by asking for it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsyncThread(UpdateEvent event) {
        if (event.isUpdate) {
            // unique() expects at most one row per contactId and returns null when none matches. A
            // null result leads to the else-branch below.
            RecentContact recentContact = DbUtil.getRecentContactDao().queryBuilder().where(RecentContactDao.Properties.ContactId.eq(event.contactId)).unique();
            if (recentContact != null) {
                //根据contactId判断接收的是聊天信息还是系统通知或消息助手,此处更新头部数据,也刷新recentcontact数据
                if (event.contactId.equals("rb00000000000000")) {
                    // The same row is read a second time here, although recentContact already
                    // holds it.
                    RecentContact recentContact1 = DbUtil.getRecentContactDao().queryBuilder().where(RecentContactDao.Properties.ContactId.eq("rb00000000000000")).unique();
                    tv_system_dot.setVisibility(View.VISIBLE);
                    // The unread badge shows the count, so msg_count 3 displays "3". A count of 0
                    // hides the badge with GONE.
                    if (recentContact1.getMsg_count() != 0) {
                        tv_system_dot.setText(recentContact1.getMsg_count() + "");
                    } else {
                        tv_system_dot.setVisibility(View.GONE);
                    }
                    tv_system_content.setText(recentContact1.getOutline());
                    // creatTime is stored as a string that is parsed to a long before formatting.
                    // An empty value leaves the previous time text in place, and a non-numeric
                    // value makes parseLong throw.
                    if (!TextUtils.isEmpty(recentContact1.getCreatTime())) {
                        tv_system_time.setText(IMDateFormatUtil.getRecentNewChatTime(Long.parseLong(recentContact1.getCreatTime())));
                    }
                    // After the header is updated, other subscribers are told through a
                    // MessageEvent carrying 1L and the system id.
                    EventBus.getDefault().post(new MessageEvent(1L, "rb00000000000000"));//系统消息更新
                } else if (event.contactId.equals("rb00000000000001")) {
                    RecentContact recentContact1 = DbUtil.getRecentContactDao().queryBuilder().where(RecentContactDao.Properties.ContactId.eq("rb00000000000001")).unique();
                    // The assistant header has no content line, so only its badge and time are
                    // updated.
                    tv_ass_dot.setVisibility(View.VISIBLE);
                    if (recentContact1.getMsg_count() != 0) {
                        tv_ass_dot.setText(recentContact1.getMsg_count() + "");
                    } else {
                        tv_ass_dot.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(recentContact1.getCreatTime())) {
                        tv_ass_time.setText(IMDateFormatUtil.getRecentNewChatTime(Long.parseLong(recentContact1.getCreatTime())));
                    }
                } else {
                    // Any stored contact other than the two header ids reloads the whole list.
                    presenter.start();
                }
            } else if (!event.contactId.equals("rb00000000000000")) {
                presenter.start();
            }
        }
    }

    //接收客服消息事件
    @Subscribe
    public void onEventAsyncThread(AssistantMsgEvent event) {
        // With @Subscribe's default thread mode, this runs on the thread that posted the event.
        // The views below are therefore touched on that thread.
        if (event.isSend()) {
            if (event.getNum() > 0) {
                tv_ass_dot.setVisibility(View.VISIBLE);
                tv_ass_dot.setText(event.getNum() + "");
            } else {
                // INVISIBLE keeps the badge's space in the layout, unlike the GONE used by the
                // UpdateEvent handler.
                tv_ass_dot.setVisibility(View.INVISIBLE);
            }

        }
    }


    // 设置聊天的置顶
    private void setStickState(View v, String contactId) {
        //1先判断双方的聊天页面是否被置顶
        if (DbDataUtils.getIsStickByRecentContact(contactId).equals("置顶聊天")) {
            //1如果用户还没设置过置顶
            RecentContact contact = recentContactDao.queryBuilder()
                    .where(RecentContactDao.Properties.ContactId
                            .eq(contactId))
                    .unique();
            // The stored isStick label is toggled. Reading "置顶聊天" writes "取消置顶" and paints the row
            // white, and any other value writes "置顶聊天" and paints it black_03. A stored row must
            // exist, because a null from unique() would throw at setIsStick. The closing self-call
            // finds the row under a non-header id and so reloads the list.
            contact.setIsStick("取消置顶");
            recentContactDao.update(contact);
            v.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            showToast("取消置顶");
        } else {
            //2如果置顶过,再次点击是取消置顶
            RecentContact contact = recentContactDao.queryBuilder()
                    .where(RecentContactDao.Properties.ContactId
                            .eq(contactId))
                    .unique();
            contact.setIsStick("置顶聊天");
            recentContactDao.update(contact);
            v.setBackgroundColor(mContext.getResources().getColor(R.color.black_03));
            showToast("已置顶");
        }
        //不管什么状态告诉message刷新
        onEventAsyncThread(new UpdateEvent(true, false, contactId));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // This matches the registration in onCreate, so no handler runs after the fragment is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setPresenter(MessageContract.Presenter presenter) {
        // A null argument is ignored, so any presenter set earlier is kept.
        if (presenter != null) {
            this.presenter = presenter;
        }
    }

    @Override
    public void showResults(ArrayList<RecentContact> data) {
        // setNewData replaces the whole list instead of merging with it.
        adapter.setNewData(data);
        // This replay refreshes only the system header from its stored row. If that row is
        // missing, nothing reloads, so no loop back into presenter.start occurs. The assistant
        // header is not refreshed here.
        onEventAsyncThread(new UpdateEvent(true, true, "rb00000000000000"));  // 第一次更新会有头部data为null

    }

    @Override
    public void stopLoading() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showEmpty() {
        // setHeaderAndEmpty(true) keeps the header rows visible alongside the empty layout, so the
        // system and assistant rows can still be tapped.
        adapter.setHeaderAndEmpty(true);
        adapter.setEmptyView(R.layout.layout_message_empty);
        onEventAsyncThread(new UpdateEvent(true, true, "rb00000000000000"));// 第一次更新会有头部data为null

    }

    //更新聊天项是否被置顶的
    @Subscribe
    public void onEventAsyncThread(UpdateListoryMessage event) {
        // Events with isUpdate false are ignored. A true flag reloads the list through the
        // presenter.
        if (event.isUpdate()) {
            presenter.start();
        }
    }

}
