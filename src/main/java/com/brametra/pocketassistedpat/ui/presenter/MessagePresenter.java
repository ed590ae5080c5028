/*
 * Reads recent conversations straight from the greenDAO RecentContact table on start and hands
 * them to the view, or shows the empty state when no rows match; loading always ends afterwards.
 */
package com.brametra.pocketassistedpat.ui.presenter;

import android.content.Context;

import com.brametra.pocketassistedpat.db.RecentContact;
import com.brametra.pocketassistedpat.greendao.gen.RecentContactDao;
import com.brametra.pocketassistedpat.model.protocol.CommonProtocol;
import com.brametra.pocketassistedpat.util.DbUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息主页的实现类
 */
public class MessagePresenter implements MessageContract.Presenter {


    private Context context;
    private MessageContract.View view;

    private CommonProtocol mProtocol;

    public MessagePresenter(Context context, MessageContract.View view) {
        this.context = context;
        this.view = view;
        this.view.setPresenter(this);
        mProtocol = new CommonProtocol();
    }

    @Override
    public void start() {
        loadMessage();
    }

    @Override
    public void loadMessage() {

        // 置顶优先、按时间倒序，排除两个固定 ID 的会话
        List<RecentContact> recentContactList = DbUtil.getRecentContactDao().queryBuilder().orderDesc(RecentContactDao.Properties.IsStick, RecentContactDao.Properties.CreatTime)
                .where(RecentContactDao.Properties.ContactId.notEq("rb00000000000000"),RecentContactDao.Properties.ContactId.notEq("rb00000000000001"))
                .list();

        // The query's List is cast to ArrayList for the view's method, and an empty result goes to
        // showEmpty instead.
        if (recentContactList.size() != 0) {
            view.showResults((ArrayList<RecentContact>) recentContactList);
        } else {
            view.showEmpty();
        }

        // Runs after either branch, so loading ends whether or not rows were found.
        view.stopLoading();

    }
}
