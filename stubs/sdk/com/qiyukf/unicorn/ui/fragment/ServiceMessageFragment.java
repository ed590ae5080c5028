/* Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn, not served; the service is a SaaS that
 * cannot be had):  the service's conversation screen,
 * shown under its title. Opening it reads the conversation, so the unread count drops to 0.
 */
package com.qiyukf.unicorn.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;

public class ServiceMessageFragment extends Fragment {

    private String title;
    private ConsultSource source;

    public static ServiceMessageFragment newInstance(String title, ConsultSource source) {
        ServiceMessageFragment fragment = new ServiceMessageFragment();
        fragment.title = title;
        fragment.source = source;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setBackgroundColor(Color.parseColor("#2098fa"));
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, 24, 0, 24);
        root.addView(titleView);
        TextView body = new TextView(getContext());
        body.setText(source == null ? "" : source.title + "\n" + source.uri);
        body.setGravity(Gravity.CENTER);
        body.setPadding(24, 48, 24, 48);
        root.addView(body);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        Unicorn.setUnreadCount(0);
    }
}
