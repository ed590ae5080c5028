/*
 * Lists system messages that a SystemPresenter loads and lets the user open their images and links
 * or answer contact requests. Opening the screen marks the stored recent-contact row for the fixed
 * contact id rb00000000000000 as read and posts an UpdateEvent for it. Agree and disagree taps go
 * to the presenter, while refresh writes a result string into every stored UpdateChats row with
 * the given chat id and then reloads. While registered with EventBus, a MessageEvent for the same
 * contact reloads the list and marks the row read again, posting UpdateEvent only when the row was
 * not already read.
 */
package com.brametra.pocketassistedpat.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.BaseActivity;
import com.brametra.pocketassistedpat.db.RecentContact;
import com.brametra.pocketassistedpat.db.UpdateChats;
import com.brametra.pocketassistedpat.greendao.gen.RecentContactDao;
import com.brametra.pocketassistedpat.greendao.gen.UpdateChatsDao;
import com.brametra.pocketassistedpat.model.bean.MessageEvent;
import com.brametra.pocketassistedpat.model.bean.UpdateEvent;
import com.brametra.pocketassistedpat.ui.adapter.SystemAdapter;
import com.brametra.pocketassistedpat.ui.presenter.SystemContract;
import com.brametra.pocketassistedpat.ui.presenter.SystemPresenter;
import com.brametra.pocketassistedpat.util.DbUtil;
import com.brametra.pocketassistedpat.util.UIHelper;
import com.brametra.pocketassistedpat.util.Utils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SystemMessageActivity extends BaseActivity implements SystemContract.View {
    private RecyclerView rl_system;
    private SystemAdapter adapter;
            private SystemContract.Presenter presenter;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_system_message;
    }

    @Override
    public void initView() {
        super.setPageTitle("系统消息");
        // The presenter is not kept from this call; the field is filled only through setPresenter.
        new SystemPresenter(this, this);
        rl_system = (RecyclerView) findViewById(R.id.rl_system);
        adapter = new SystemAdapter();
        rl_system.setLayoutManager(new LinearLayoutManager(mContext));
        rl_system.setAdapter(adapter);

        //获取联系人dao中系统信息
        RecentContact contact = DbUtil.getRecentContactDao().queryBuilder().where(RecentContactDao.Properties.ContactId.eq("rb00000000000000")).unique();
        //设为已读
        contact.setMsg_count(0);
        // A row counts as read only when its count is zero and this marker is set, as the check in
        // onEventAsyncThread shows, so both fields change together.
        contact.setIsRead("已读");
        //更新联系人dao
        DbUtil.getRecentContactDao().update(contact);
        //发送联系人列表刷新广播
        EventBus.getDefault().post(new UpdateEvent(true, true,"rb00000000000000"));
        
    }

    @Override
    public void initListener() {
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is taken from the adapter at the tapped position, and the cast expects
                // SystemAdapter rows to be UpdateChats.
                UpdateChats o = (UpdateChats) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.iv_msgitem_photo:
                        if (o.getImageOrVoiceRes() != null) {
                            Bundle b = new Bundle();
                            b.putString("imgRes", o.getImageOrVoiceRes());
                            // The tapped thumbnail's screen position and size go to
                            // DragPhotoActivity, e.g. a 200 by 150 view at (40, 600) passes left
                            // 40, top 600, width 200 and height 150.
                            int[] location = new int[2];
                            view.getLocationOnScreen(location);
                            b.putInt("left", location[0]);
                            b.putInt("top", location[1]);
                            b.putInt("height", view.getHeight());
                            b.putInt("width", view.getWidth());
                            UIHelper.jumpTo(mContext, DragPhotoActivity.class, b);
                            overridePendingTransition(0, 0);// 不要默认的动画
                        }
                        break;
                    case R.id.ll_detail:
                        // String.valueOf turns a missing Link entry into the text null rather than
                        // a null reference; that text fails the scheme check below and shows the
                        // invalid-link toast.
                        String detailUrl = String.valueOf(Utils.parseData(o.getContent()).get("Link"));
                        if (!TextUtils.isEmpty(detailUrl) && (detailUrl.startsWith("http://") || detailUrl.startsWith("https://"))) {
                            Bundle bundle = new Bundle();
                            bundle.putString("WEB_URL", detailUrl);
                            UIHelper.jumpTo(mContext, WebViewActivity.class, bundle);
                        }else{
                            showToast("无效链接!");
                        }
                        break;
                    case R.id.tv_agree:
                        // The chat id is the request id; refresh(reqId, type) is the View callback
                        // that stores the outcome for a request id.
                        presenter.agreeContactReq(o.getChatId());
                        break;
                    case R.id.tv_disagree:
                        presenter.disagreeContactReq(o.getChatId());
                        break;
                }
            }
        });

    }

    @Override
    public void initData() {
        presenter.start();
    }

    @Override
    public void onClick(View v, int id) {

    }

    @Override
    public void setPresenter(SystemContract.Presenter presenter) {
        if (presenter != null) {
            this.presenter = presenter;
        }
    }

    @Override
    public void showResults(List<UpdateChats> data) {
        adapter.setNewData(data);
    }

    @Override
    public void showEmpty() {
        // Passing null empties the adapter's list.
        adapter.setNewData(null);
    }

    @Override
    public void refresh(String reqId,String type) {
        // Every row sharing the chat id gets the same result string, and updateInTx writes them in
        // one transaction. With no matching rows nothing is written, but the list still reloads.
        List<UpdateChats> chatses = DbUtil.getUpdateChatsDao().queryBuilder().where(UpdateChatsDao.Properties.ChatId.eq(reqId)).list();
        for (UpdateChats chatse : chatses) {
            chatse.setIsSuccess(type);
        }
        DbUtil.getUpdateChatsDao().updateInTx(chatses);
        presenter.start();
    }

    //接收响应事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsyncThread(MessageEvent event) {
        // Only events for the fixed contact id reload this screen; events for other contacts are
        // ignored.
        if (event.contactId.equals("rb00000000000000")) {
            presenter.start();
            //获取联系人dao中系统信息
            RecentContact rc = DbUtil.getRecentContactDao().queryBuilder().where(RecentContactDao.Properties.ContactId.eq("rb00000000000000")).unique();
            // Already read: no UpdateEvent, which MessageFragment would answer with MessageEvent again.
            if (rc.getMsg_count() == 0 && "已读".equals(rc.getIsRead())) {
                return;
            }
            //置为已读
            rc.setMsg_count(0);
            rc.setIsRead("已读");
            //更新dao
            DbUtil.getRecentContactDao().update(rc);
            //发送刷新联系人列表广播
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Posted 500 ms later through a Handler on the current thread, which
                    // ThreadMode.MAIN makes the main thread.
                    EventBus.getDefault().post(new UpdateEvent(true, true,"rb00000000000000"));
                }
            }, 500);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check keeps a second register call from throwing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().removeStickyEvent(this);
        // Unregistering stops MessageEvent delivery to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
