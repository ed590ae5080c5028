/*
 * Hosts the customer-service chat screen inside a swipe-back activity. onCreate registers the
 * activity with AppManager, sets the layout and calls initView. initView sets the title, builds a
 * ConsultSource and has Unicorn create a ServiceMessageFragment. It then places that fragment into
 * the ll_fragment container and makes the back button finish the activity. This class does not
 * extend BaseActivity, so it keeps its own setPageTitle overloads.
 */
package com.brametra.pocketassistedpat.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.util.AppManager;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.ui.fragment.ServiceMessageFragment;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class PersonService extends SwipeBackActivity {
	private TextView tvTitle;
	ImageButton btn_back;
	private TextView mTvMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers the activity with AppManager before the layout is set.
		AppManager.addActivity(this);
		setContentView(R.layout.activity_person_service);
		// Must run after setContentView, since it looks up the views of that layout.
		initView();
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		mTvMore = (TextView) findViewById(R.id.tv_more);
		setPageTitle("我的客服");
				String title = "我的客服的标题";
				ConsultSource source = new ConsultSource("http://service.example", "我的客服",
						"custom information string");
				// An empty horizontal layout is handed to the SDK as the third argument; nothing
				// is added to it here.
				LinearLayout contactLayout = new LinearLayout(this);
				contactLayout.setOrientation(LinearLayout.HORIZONTAL);
				// 由客服 SDK 生成会话 Fragment，放入页面容器
				ServiceMessageFragment fragment = Unicorn.newServiceFragment(title, source,
						contactLayout);
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction transaction = fm.beginTransaction();
				// replace swaps out any fragment already in ll_fragment instead of stacking a
				// second one.
				transaction.replace(R.id.ll_fragment, fragment);
				try
				{
					// commitAllowingStateLoss lets the transaction commit even if the activity
					// state has already been saved.
					transaction.commitAllowingStateLoss();
				}
				catch (Exception e)
				{
				}
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 设置导航标题
	 *
	 * @param title 标题
	 */
	protected void setPageTitle(String title) {
		// The title is set only when tv_title was found in the layout.
		if (tvTitle != null) {
			tvTitle.setText(title);
		}
	}
	/**
	 * 设置导标题和右上角文字
	 * @param title 标题
	 * @param more 右上角文字
	 */
	protected void setPageTitle(String title,String more){
		if (tvTitle != null) {
			tvTitle.setText(title);
		}
		// Unlike the one-argument form, this one also makes the top-right text visible.
		if(mTvMore != null){
			mTvMore.setVisibility(View.VISIBLE);
			mTvMore.setText(more);
		}
	}
}
