/*
 * Shows the stored UpdateChats rows for one contact whose Content matches a search input, with a
 * count line above the list. initView creates the adapter with no data. initData later fills the
 * adapter from a greenDAO query and sets the page title. The title comes from the group name or
 * the doctor name, chosen by the "cg" prefix of the contact id. Row clicks repeat the same prefix
 * test to build the CONTACT_ID and NAME extras for P2PMessageActivity.
 */
package com.brametra.pocketassistedpat.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.BaseActivity;
import com.brametra.pocketassistedpat.db.UpdateChats;
import com.brametra.pocketassistedpat.greendao.gen.UpdateChatsDao;
import com.brametra.pocketassistedpat.p2p.P2PMessageActivity;
import com.brametra.pocketassistedpat.ui.adapter.SearchUpdatesChatsAdapter;
import com.brametra.pocketassistedpat.util.DbDataUtils;
import com.brametra.pocketassistedpat.util.DbUtil;
import com.brametra.pocketassistedpat.util.UIHelper;

import java.util.List;

/**
 * Lists stored UpdateChats for one contact whose Content contains the "INPUT" text. Tapping a row
 * opens the chat with that contact.
 */
public class MoreMessageActivity extends BaseActivity {

    private RecyclerView rl;
    private SearchUpdatesChatsAdapter adapter;
    private TextView tvInput;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_more_message;
    }

    @Override
    public void initView() {
        tvInput = (TextView) findViewById(R.id.tv_input);
        rl = (RecyclerView) findViewById(R.id.rl);
        rl.setLayoutManager(new LinearLayoutManager(this));
        // Starts with null data; initData supplies the query result through setNewData, so the
        // list is empty until then.
        adapter = new SearchUpdatesChatsAdapter(null);
        rl.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // This adapter parameter shadows the field; position indexes the list set in
                // initData.
                UpdateChats chats = (UpdateChats) adapter.getData().get(position);
                Bundle b = new Bundle();
                String contactId = chats.getContactId();
                // Ids starting with "cg" are looked up as groups, e.g. "cg42" shows the group's
                // name; any other id is first mapped to a doctor uid and the name comes from that
                // uid.
                if (contactId.substring(0, 2).equals("cg")) {
                    b.putString("CONTACT_ID", contactId);
                    b.putString("NAME", DbDataUtils.getGroupName(contactId));
                    UIHelper.jumpTo(mContext, P2PMessageActivity.class, b);
                } else {
                    // The doctor uid is used only for the name lookup; CONTACT_ID still carries
                    // the chat's own contact id.
                    String doctorUid = DbDataUtils.getDoctorUid(contactId);
                    b.putString("CONTACT_ID", chats.getContactId());
                    b.putString("NAME", DbDataUtils.getDoctorName(doctorUid));
                    UIHelper.jumpTo(mContext, P2PMessageActivity.class, b);
                }
            }
        });
    }

    @Override
    public void initData() {
        // Without a bundle no query runs, so the list stays empty and the count text is left as
        // laid out.
        if (mBundle != null) {
            String contactId = mBundle.getString("CONTACT_ID");
            String input = mBundle.getString("INPUT");
            // Both branches run the same query and fill the list the same way; they differ only in
            // how the page title is looked up.
            if (contactId.substring(0, 2).equals("cg")) {
                setPageTitle(DbDataUtils.getGroupName(contactId));
                // ContactId must match exactly, and Content is matched with SQL LIKE "%input%", so
                // "%" or "_" in the input act as wildcards. Concatenation turns a null input into
                // the pattern "%null%".
                List<UpdateChats> list = DbUtil.getUpdateChatsDao().queryBuilder()
                        .where(UpdateChatsDao.Properties.ContactId.eq(contactId),
                                UpdateChatsDao.Properties.Content.like("%" + input + "%")).list();
                adapter.setNewData(list);
                // The count is passed as a string into the message_count format, e.g. 3 matching
                // rows give "3".
                tvInput.setText(String.format(getString(R.string.message_count), "" + list.size()));
            }else {
                String doctorUid = DbDataUtils.getDoctorUid(contactId);
                setPageTitle(DbDataUtils.getDoctorName(doctorUid));
                List<UpdateChats> list = DbUtil.getUpdateChatsDao().queryBuilder()
                        .where(UpdateChatsDao.Properties.ContactId.eq(contactId),
                                UpdateChatsDao.Properties.Content.like("%" + input + "%")).list();
                adapter.setNewData(list);
                tvInput.setText(String.format(getString(R.string.message_count), "" + list.size()));
            }
        }
    }

    /**
     * Row taps are handled by the adapter's item listener, so nothing is dispatched here.
     */
    @Override
    public void onClick(View v, int id) {

    }
}
