/*
 * Searches the local database as the user types and shows matches in up to three sections: doctor
 * contacts, group chats and chat messages. initView reads the optional "SearchGroupChat" launch
 * value, and when it equals "SearchGroupChat" only the group section is used. Each text change
 * from EditTextWithDel runs doSearch, which fills the three adapters, toggles section visibility
 * and shows a formatted empty message when nothing matches. Item clicks open DoctorInfoActivity,
 * P2PMessageActivity or MoreMessageActivity depending on the row type, and scrolling the results
 * hides the keyboard through dismissSoftInput.
 */
package com.brametra.pocketassistedpat.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.BaseActivity;
import com.brametra.pocketassistedpat.db.ContactGroups;
import com.brametra.pocketassistedpat.db.ContactMode;
import com.brametra.pocketassistedpat.db.UpdateChats;
import com.brametra.pocketassistedpat.greendao.gen.ContactUserInfoDao;
import com.brametra.pocketassistedpat.greendao.gen.UpdateChatsDao;
import com.brametra.pocketassistedpat.p2p.P2PMessageActivity;
import com.brametra.pocketassistedpat.ui.adapter.SearchActivityGroupAdapter;
import com.brametra.pocketassistedpat.ui.adapter.SearchContactAdapter;
import com.brametra.pocketassistedpat.ui.adapter.SearchUpdatesChatsAdapter;
import com.brametra.pocketassistedpat.ui.view.EditTextWithDel;
import com.brametra.pocketassistedpat.util.DbDataUtils;
import com.brametra.pocketassistedpat.util.DbUtil;
import com.brametra.pocketassistedpat.util.InputWindowUtils;
import com.brametra.pocketassistedpat.util.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.QueryBuilder;

public class SearchActivity extends BaseActivity {
    private EditTextWithDel etSearch; // 搜索框

    private LinearLayout llSearchEmpty; // 搜索结果为空
    private LinearLayout ll_content;

    private LinearLayout ll_contact;//通讯录匹配
    private LinearLayout ll_group;//群组匹配
    private LinearLayout ll_message;//聊天记录匹配

    private TextView tvEmpty;
    private NestedScrollView nestedScrollView;

    private RecyclerView rlContact;
    private RecyclerView rl_group;
    private RecyclerView rlMessage;

    private SearchContactAdapter contactAdapter;
    private SearchActivityGroupAdapter groupAdapter;
    private SearchUpdatesChatsAdapter messageAdapter;

    private ContactUserInfoDao infoDao;
    private UpdateChatsDao updateChat;
    /**
     * Only the exact value "SearchGroupChat" restricts the screen to group chats; null or any
     * other value means the full three-section search.
     */
    private String searchGroupChat; // 启动类型判断栏目名称以及搜索关键词类型
    /**
     * Last non-empty query, passed on as INPUT when a grouped message row is opened; clearing the
     * box does not reset it.
     */
    private String input = "";

    /**
     * Message rows shown by messageAdapter; doSearch clears and refills this same list instance on
     * every query.
     */
    private List<UpdateChats> list = new ArrayList<>();
    private InputMethodManager mImm;
    private Window mWindow;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_search;
    }

    @Override
    public void initView() {
        mImm = (InputMethodManager) (this.getSystemService(Context.INPUT_METHOD_SERVICE));
        mWindow = getWindow();
        if (mBundle != null) {
            searchGroupChat = mBundle.getString("SearchGroupChat");
        }

        etSearch = (EditTextWithDel) findViewById(R.id.et_search);
        llSearchEmpty = (LinearLayout) findViewById(R.id.ll_search_empty);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);

        ll_contact = (LinearLayout) findViewById(R.id.ll_contact);
        ll_group = (LinearLayout) findViewById(R.id.ll_group);
        ll_message = (LinearLayout) findViewById(R.id.ll_message);

        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        nestedScrollView = (NestedScrollView) findViewById(R.id.nested_scroll_view);

        rlContact = (RecyclerView) findViewById(R.id.rl_contact);
        rl_group = (RecyclerView) findViewById(R.id.rl_group);
        rlMessage = (RecyclerView) findViewById(R.id.rl_message);

        rlContact.setLayoutManager(new LinearLayoutManager(this));
        rl_group.setLayoutManager(new LinearLayoutManager(this));
        rlMessage.setLayoutManager(new LinearLayoutManager(this));


        // Adapters start with no data; doSearch supplies each list later through setNewData.
        contactAdapter = new SearchContactAdapter(null);
        rlContact.setAdapter(contactAdapter);
        groupAdapter = new SearchActivityGroupAdapter(null);
        rl_group.setAdapter(groupAdapter);
        messageAdapter = new SearchUpdatesChatsAdapter(null);
        rlMessage.setAdapter(messageAdapter);

        // Both the result panel and the empty panel stay hidden until the first non-empty query.
        llSearchEmpty.setVisibility(View.GONE); // 不显示结果为空
        ll_content.setVisibility(View.GONE);

        // The contact and message sections are hidden here and again in doSearch, so group-only
        // mode holds both before and during searching.
        if (searchGroupChat != null && searchGroupChat.equals("SearchGroupChat")) {
            etSearch.setHint("搜索群聊");
            ll_contact.setVisibility(View.GONE);
            ll_message.setVisibility(View.GONE);
        }
        infoDao = DbUtil.getContactUserInfoDao();
        updateChat = DbUtil.getUpdateChatsDao();

    }

    @Override
    public void initListener() {
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                dismissSoftInput();
            }
        });
        //文字变化监听
        etSearch.setTextStateListener(new EditTextWithDel.TextStateListener() {
            @Override
            public void checkText(String s) {
                if (TextUtils.isEmpty(s)) {
                    ll_content.setVisibility(View.GONE);
                    llSearchEmpty.setVisibility(View.GONE);
                } else {
                    doSearch(s);
                    // input is set only on non-empty text, so it always holds the last real query.
                    input = s;
                }
            }
        });
        //键盘监听
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only hides the keyboard, since searching already ran on each text
                // change; returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputWindowUtils.hideInputWindow(SearchActivity.this);
                    return true;
                }
                return false;
            }
        });
        //医生联系人点击监听
        contactAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The contact's getExcUid value is what DoctorInfoActivity receives as uid.
                ContactMode mm = (ContactMode) adapter.getData().get(position);
                Bundle b = new Bundle();
                b.putString("uid", mm.getExcUid());
                UIHelper.jumpTo(mContext, DoctorInfoActivity.class, b);
            }
        });
        //群聊天点击监听
        groupAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ContactGroups o = (ContactGroups) adapter.getData().get(position);
                Bundle mBundle = new Bundle();
                mBundle.putString("CONTACT_ID", o.getContactId());
                mBundle.putString("NAME", DbDataUtils.getGroupName(o.getContactId()));
                // Unlike the other two click handlers, this one also finishes the search screen
                // after opening the chat.
                UIHelper.jumpToAndFinish(SearchActivity.this, P2PMessageActivity.class, mBundle);
            }
        });
        //聊天记录点击监听
        messageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                UpdateChats data = (UpdateChats) adapter.getData().get(position);
                Bundle b = new Bundle();
                // An empty chatId marks the summary rows built in doSearch for contacts with
                // several matches; those open MoreMessageActivity with the contact and the query
                // instead of a single chat.
                if (TextUtils.isEmpty(data.getChatId())) {
                    b.putString("CONTACT_ID", data.getContactId());
                    b.putString("INPUT", input);
                    UIHelper.jumpTo(mContext, MoreMessageActivity.class, b);
                } else {
                    // Contact ids whose first two characters are "cg" are opened as group chats
                    // titled with the group name; all others are resolved to a doctor uid and
                    // titled with that doctor's name.
                    if (data.getContactId().substring(0, 2).equals("cg")) {
                        b.putString("CONTACT_ID", data.getContactId());
                        b.putString("NAME", DbDataUtils.getGroupName(data.getContactId()));
                        UIHelper.jumpTo(mContext, P2PMessageActivity.class, b);
                    } else {
                        String doctorUid = DbDataUtils.getDoctorUid(data.getContactId());
                        b.putString("CONTACT_ID", data.getContactId());
                        b.putString("NAME", DbDataUtils.getDoctorName(doctorUid));
                        UIHelper.jumpTo(mContext, P2PMessageActivity.class, b);
                    }
                }
            }
        });
    }

    /**
     * 搜索方法
     */
    private void doSearch(String s) {
        if (searchGroupChat != null && searchGroupChat.equals("SearchGroupChat")) {
            ll_contact.setVisibility(View.GONE);
            ll_message.setVisibility(View.GONE);
            // Group-only mode runs a single query, and its empty text uses search_text2 instead of
            // search_text.
            List<ContactGroups> modeList2 = DbDataUtils.getGroupChatQuery(s);
            groupAdapter.setNewData(modeList2);
            if (modeList2.size() == 0) {
                ll_group.setVisibility(View.GONE);
                ll_content.setVisibility(View.GONE);
                llSearchEmpty.setVisibility(View.VISIBLE);
                tvEmpty.setText(String.format(getString(R.string.search_text2), s));
            } else {
                ll_content.setVisibility(View.VISIBLE);
                ll_group.setVisibility(View.VISIBLE);
                llSearchEmpty.setVisibility(View.GONE);
            }
        } else {
            infoDao.queryBuilder();
            // Message matches use LIKE with % on both sides, so "abc" matches any content
            // containing it; two fixed contact ids are excluded from the results.
            QueryBuilder<UpdateChats> rq = updateChat.queryBuilder();

            //通讯录查询
            List<ContactMode> modeList = DbDataUtils.getPatientsFirsLikeQuery(s);
            //群聊天查询
            List<ContactGroups> modeList2 = DbDataUtils.getGroupChatQuery(s);
            //聊天记录查询
            List<UpdateChats> chatsList = rq.where(UpdateChatsDao.Properties.Content.like("%" + s + "%"),
                    UpdateChatsDao.Properties.ContactId.notEq("rb00000000000000"),
                    UpdateChatsDao.Properties.ContactId.notEq("rb00000000000001")).list();

            //以联系人分组聊天记录
            Map<String, List<UpdateChats>> contactChatMap = new HashMap<>();
            contactChatMap.clear();

            // Groups matched messages by contact id so each conversation yields one row. Example:
            // three hits in contact A and one in contact B give a summary row for A reading
            // "3条相关聊天记录" and a copy of B's single message.
            for (UpdateChats chats : chatsList) {
                List<UpdateChats> list = contactChatMap.get(chats.getContactId());
                if (list == null) {
                    list = new LinkedList<>();
                    contactChatMap.put(chats.getContactId(), list);
                }
                list.add(chats);
            }
            // The field list is reused, so the previous query's rows are dropped before the new
            // ones are added.
            list.clear();
            //根据列表生成相关聊天记录的集合
            for (Map.Entry<String, List<UpdateChats>> entry : contactChatMap.entrySet()) {
                if (entry.getValue().size() > 1) {
                    // Summary row: chatId is empty, contactId is the map key, and the count text
                    // sits in the position that getOutline fills in the copy below, with content
                    // left empty.
                    list.add(new UpdateChats(null, "", "", entry.getKey(), "", "", "", "", "", entry.getValue().size() + "条相关聊天记录", "", "", "", "", "", "", "", ""));
                } else {
                    List<UpdateChats> chatses = entry.getValue();
                    for (UpdateChats chats : chatses) {
                        // A single match is shown as a new object copied field by field, with a
                        // null first argument and the last three positions set to empty strings.
                        list.add(new UpdateChats(null, chats.getMessageId(), chats.getChatId(), chats.getContactId(), chats.getCreateTime(), chats.getPriority(), chats.getFromId(),
                                chats.getContentType(), chats.getContent(), chats.getOutline(), chats.getImageOrVoiceRes(), chats.getImageOrVoicePath(), chats.getLength(),
                                chats.getMd5(), chats.getIsSuccess(), "", "", ""));
                    }
                }
            }

            contactAdapter.setNewData(modeList);
            groupAdapter.setNewData(modeList2);
            messageAdapter.setNewData(list);

            // Each section is shown only when its own list has entries, independently of the
            // others.
            if (modeList.size() == 0) {
                ll_contact.setVisibility(View.GONE);
            } else {
                ll_contact.setVisibility(View.VISIBLE);
            }
            if (modeList2.size() == 0) {
                ll_group.setVisibility(View.GONE);
            } else {
                ll_group.setVisibility(View.VISIBLE);
            }
            if (list.size() == 0) {
                ll_message.setVisibility(View.GONE);
            } else {
                ll_message.setVisibility(View.VISIBLE);
            }
            // The empty panel appears only when all three queries return nothing; chatsList is
            // empty exactly when list is, since every matched message lands in some group.
            if (modeList.size() == 0 && modeList2.size() == 0 && chatsList.size() == 0) {
                ll_content.setVisibility(View.GONE);
                llSearchEmpty.setVisibility(View.VISIBLE);
                tvEmpty.setText(String.format(getString(R.string.search_text), s));
            } else {
                ll_content.setVisibility(View.VISIBLE);
                llSearchEmpty.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v, int id) {

    }

    /**
     * 重置软键盘的弹出模式
     */
    public void resetSoftMode() {
        // Uses pan adjustment, then pauses, then focuses the search box; dismissSoftInput uses
        // resize adjustment instead and hides the keyboard.
        mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        try { //防止softmode还未设置，就尝试隐藏或显现键盘
            // The 100 ms pause blocks the calling thread; an interrupt only prints its stack trace
            // and the method goes on to request focus.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        //获取焦点
        etSearch.requestFocus();
        etSearch.setFocusable(true);
        etSearch.setFocusableInTouchMode(true);

    }

    /**
     * 设置软键盘模式并隐藏软键盘
     */
    public void dismissSoftInput() {
        mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        try { //防止softmode还未设置，就尝试隐藏或显现键盘
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Hiding needs the search box's window token and the input service fetched in initView;
        // without the service the mode change above is all that happens.
        if (mImm != null) {
            mImm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
        }
    }
}
