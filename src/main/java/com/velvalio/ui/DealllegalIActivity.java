/*
 * Shows the user's nickname, branum value and photo above three tabs, each backed by a
 * DeallllegaFragment created on demand under the tag "0", "1" or "3". A RadioGroup drives
 * chosePageView, which hides every existing tab fragment and then adds or shows the chosen one in
 * a single transaction. initComponent looks the fragments up by tag before it checks the first
 * button, so a restored fragment is shown again rather than added a second time.
 */
package com.velvalio.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.velvalio.pro.R;
import com.velvalio.utils.Tools;

public class DealllegalIActivity extends BaseActivity {

	private ImageView mImgCar;
	private TextView mTvUsername;
	private TextView mTvCp;

	private FragmentManager fragmentManager;
	private DeallllegaFragment deallllegaFragment1;
	private DeallllegaFragment deallllegaFragment2;
	private DeallllegaFragment deallllegaFragment3;
	
	private DeallllegaFragment mCurrent;
	int pageState = 1;
	 RadioGroup radioGroup;
	 RadioButton rBtn1;
	 RadioButton rBtn2;
	 RadioButton rBtn3;
	private void assignViews() {
		mImgCar = (ImageView) findViewById(R.id.img_car);
		mTvUsername = (TextView) findViewById(R.id.tv_username);
		mTvCp = (TextView) findViewById(R.id.tv_cp);

		mTvUsername.setText(app.userBean.getNickname());
		mTvCp.setText(app.userBean.getBranum());
		// Glide uses icon_head both as the placeholder and as the error image.
		Glide.with(context).load(app.userBean.getPhoto()).placeholder(R.drawable.icon_head).error(R.drawable.icon_head).priority(Priority.HIGH).into(mImgCar);
	}

	@Override
	protected int getLayout() {
		return R.layout.layout_dealillega;
	}

	@Override
	protected void initComponent() {
		setTitle("违章代办");
		showBackOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		assignViews();
		fragmentManager = getSupportFragmentManager();
		// After a recreation the system has restored the tabs' fragments; they are found by tag.
		deallllegaFragment1 = (DeallllegaFragment) fragmentManager.findFragmentByTag("0");
		deallllegaFragment2 = (DeallllegaFragment) fragmentManager.findFragmentByTag("1");
		deallllegaFragment3 = (DeallllegaFragment) fragmentManager.findFragmentByTag("3");
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		rBtn1 = (RadioButton) findViewById(R.id.btn1);
		rBtn2 = (RadioButton) findViewById(R.id.btn2);
		rBtn3 = (RadioButton) findViewById(R.id.btn3);
		
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		     @Override
		     public void onCheckedChanged(RadioGroup group, int checkedId) {
		    	 RadioButton rButton = (RadioButton) group.findViewById(checkedId);
		         String result = rButton.getText().toString();
		         // Skips repeat notifications for the id already handled; oldCheckedId starts at
		         // 0, which no resource id equals, so the first check always goes through.
		         if(oldCheckedId != checkedId) {
			         chosePageView(checkedId);
			         oldCheckedId = checkedId;
				     System.out.println("radioGroup.....result:"+result);
		         }
		     }
		});
		// Checking the first button fires the listener above, which opens the first tab.
		radioGroup.check(rBtn1.getId());
	}
	@Override
	protected void onResume() {
		super.onResume();
		Tools.SystemOut("DealllegalIActivity....onResume...");
		// Forwards onResume to every tab fragment that exists, hidden ones included.
		if(deallllegaFragment1 != null) {
			deallllegaFragment1.onResume();
		}
		if(deallllegaFragment2 != null) {
			deallllegaFragment2.onResume();
		}
		if(deallllegaFragment3 != null) {
			deallllegaFragment3.onResume();
		}
	}
	@Override
	protected void registerListener() {

	}
	private void chosePageView(int checkedId){
		System.out.println("chosePageView.....state:"+checkedId);
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// Hiding all three first leaves only the chosen fragment visible after the commit.
		hideFragment(deallllegaFragment1, fragmentTransaction);
		hideFragment(deallllegaFragment2, fragmentTransaction);
		hideFragment(deallllegaFragment3, fragmentTransaction);
		switch(checkedId) {
		// The plain numbers 1 to 3 are accepted next to the button ids so a caller can pick a tab
		// by position; radioGroup.check keeps the buttons in step with such a call.
		case 1:
		case R.id.btn1:
			radioGroup.check(R.id.btn1);
			pageState = 2;
			// On the first visit the fragment is added under its tag, so findFragmentByTag can
			// recover it after recreation; later visits just show it.
			if(deallllegaFragment1 == null) {
				deallllegaFragment1 = new DeallllegaFragment("0", app.userBean);
				fragmentTransaction.add(R.id.content, deallllegaFragment1, "0");
			}else {
				mCurrent = deallllegaFragment1;
				fragmentTransaction.show(deallllegaFragment1);
			}
			fragmentTransaction.commit();
			break;
		case 2:
		case R.id.btn2:
			radioGroup.check(R.id.btn2);
			pageState = 3;
			if(deallllegaFragment2 == null) {
				deallllegaFragment2 = new DeallllegaFragment("1", app.userBean);
				fragmentTransaction.add(R.id.content, deallllegaFragment2, "1");
			}else {
				mCurrent = deallllegaFragment2;
				fragmentTransaction.show(deallllegaFragment2);
			}
			fragmentTransaction.commit();
			break;
			
		case 3:
		case R.id.btn3:
			radioGroup.check(R.id.btn3);
			pageState = 1;
			if(deallllegaFragment3 == null) {
				deallllegaFragment3 = new DeallllegaFragment("3", app.userBean);
				fragmentTransaction.add(R.id.content, deallllegaFragment3, "3");
			}else {
				mCurrent = deallllegaFragment3;
				fragmentTransaction.show(deallllegaFragment3);
			}
			fragmentTransaction.commit();
			break;
		}
	}

	/**
	 * Last checked id the radio listener has handled.
	 */
	int oldCheckedId = 0;
	/**
	 * Skips tabs whose fragment has not been created yet.
	 */
	private void hideFragment(Fragment fragment, FragmentTransaction ft) {
		if (fragment != null) {
			ft.hide(fragment);
		}
	}
}
