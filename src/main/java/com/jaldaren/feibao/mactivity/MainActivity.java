/*
 * Hosts the main screen as a bottom tab bar fragment plus a body fragment, starting with the
 * discover page. The selected tab survives recreation: onSaveInstanceState writes 0, 1 or 2 by the
 * type of currentFragment, initData reads it back, and onResume selects the matching tab before
 * the intent's isPush flag may switch to the user tab. Two back presses within 2.5 seconds end the
 * process.
 */
package com.jaldaren.feibao.mactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.jaldaren.feibao.BaseActivity;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.discover.BottomTabFragment;
import com.jaldaren.feibao.discover.DiscoverFragment;
import com.jaldaren.feibao.discover.PosterFragment;
import com.jaldaren.feibao.discover.UserCenterFragment;

public class MainActivity extends BaseActivity{
	
	private boolean restoreTab = false;  //是否需要恢复一级页面
	private int savedTab;		    //保存三个一级页面的键值
	
	private BottomTabFragment tabHost;
	/**
	 * Read from the isPush extra; onResume clears it after using it once.
	 */
	private boolean fromPush;
	
	/** 上次按返回键的时间 */
	private long lastBackTime;
	
	/**
	 * Set to this activity in initViews.
	 */
	public MainActivity instance;
    
    /**
     * A non-null bundle means the activity is being recreated, so the saved tab key is reapplied
     * in onResume.
     */
    @Override
	protected void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            restoreTab = true;
            savedTab = savedInstanceState.getInt("resId");
        } else restoreTab = false;
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	protected void initViews() {
		fromPush = getIntent().getBooleanExtra("isPush", false);
		
		instance = this;
	}

	@Override
	protected void initListeners() {
	}

	/**
	 * The bottom bar goes into fl_bottom and the discover page into fl_body; the Umeng calls
	 * refresh online config and check for an app update.
	 */
	@Override
	public void initOthers(){
        tabHost = BottomTabFragment.newInstance(null);
        showFragment(R.id.fl_bottom, tabHost);
        showFragment(R.id.fl_body, DiscoverFragment.newInstance(null));
		com.umeng.analytics.MobclickAgent.updateOnlineConfig(this);
		com.umeng.update.UmengUpdateAgent.update(getApplicationContext());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UserCenterFragment.newInstance((Bundle) null).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
        // Restore runs first so a push launch can still override it with the user tab.
        if (restoreTab) {
            restoreTab = false;
            if (savedTab == 1) tabHost.selectTab(R.id.layout_poster);
            else if (savedTab == 2) tabHost.selectTab(R.id.layout_mine);
            else tabHost.selectTab(R.id.layout_discovery);
        }
		if (fromPush) {
			tabHost.selectTab(R.id.layout_mine);
			fromPush = false;
		}
		
		super.onResume();
	}
	

	 //判断如果是两次点击，则退出
	 @Override
	 public boolean dispatchKeyEvent(KeyEvent event) {
	 	// Only the first down event of the back key is handled here; repeats and other keys use
	 	// the default dispatch.
	 	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
	 			&& event.getAction() == KeyEvent.ACTION_DOWN) {
	 		// More than 2500 ms since the last press shows a toast and records the time; a second
	 		// press within that window finishes, clears the isOpenApp preference and exits the
	 		// process.
	 		if ((System.currentTimeMillis() - lastBackTime) > 2500) {
	 			Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
	 			lastBackTime = System.currentTimeMillis();
	 		} else {
		 		finish();
		 		com.susie.susielibrary.prefs.PrefsUtils.put("isOpenApp", false);
		 		System.exit(0);
	 		}
	 		return true;
	 	} 
	 	return super.dispatchKeyEvent(event);
	 }	 

    /**
     * Keys match those read in onResume: 1 for the poster tab, 2 for the user center, 0 for
     * anything else, which restores as discovery.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if(currentFragment instanceof PosterFragment){
            outState.putInt("resId", 1);
        }else if(currentFragment instanceof UserCenterFragment){
            outState.putInt("resId", 2);
        }else {
            outState.putInt("resId", 0);
        }
        super.onSaveInstanceState(outState);
    }

}
