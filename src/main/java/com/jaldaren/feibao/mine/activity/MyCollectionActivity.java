/*
 * Hosts the personal collection screen, where a radio group's tabs swap fragments in the
 * collection body container. The first tab shows DiscoveryCollectionFragment and is checked at
 * start. The fourth tab shows a new CollectionFragment and refreshes its empty state. The edit
 * button is hidden, and only the back icon acts on clicks.
 */
package com.jaldaren.feibao.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jaldaren.feibao.BaseActivity;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.discover.CollectionFragment;
import com.jaldaren.feibao.discover.DiscoveryCollectionFragment;

/**
 * 个人中心:个人收藏<br>
 * 默认显示DiscoveryCollectionFragment<br>
 * 
 */
public class MyCollectionActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private ImageView backImageView;
	private Button editButton;
	private RadioGroup tabGroup = null;

	@Override
	public int getLayoutId() {
		return R.layout.center_mycollection;
	}

	@Override
	protected void initViews() {
		backImageView = (ImageView) findViewById(R.id.back_imageview);
		editButton = (Button) findViewById(R.id.center_mycollection_edit);//该页面隐藏该按钮
		editButton.setVisibility(View.INVISIBLE);
		tabGroup = (RadioGroup) findViewById(R.id.center_mycollection_radiogroup);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected void initListeners() {
		backImageView.setOnClickListener(this);
		editButton.setOnClickListener(this);
		tabGroup.setOnCheckedChangeListener(this);
	}

	/**
	 * Checking the first tab makes the group's listener load the first fragment, so initListeners
	 * must have registered that listener before this runs.
	 */
	@Override
	protected void initOthers() {
		((RadioButton) findViewById(R.id.center_mycollection_radio1)).setChecked(true);//默认显示第一个标签
	}

	/**
	 * 操作菜单事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_imageview:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.center_mycollection_radio1:
			editButton.setVisibility(View.INVISIBLE);//隐藏编辑按钮
			// With no fragment shown yet, the fragment is shown directly; otherwise
			// switchFragmentInContainer swaps it in from the current one.
			if (currentFragment == null)
				showFragment(R.id.layout_collection_body, DiscoveryCollectionFragment.getInstance(null));
			else
				switchFragmentInContainer(R.id.layout_collection_body, currentFragment, DiscoveryCollectionFragment.getInstance(null));
			break;
		case R.id.center_mycollection_radio4:
			// A new CollectionFragment is made on each switch to this tab, unlike the first tab,
			// which calls getInstance.
			CollectionFragment fragment = CollectionFragment.newInstance(null);
			if (currentFragment == null)
				showFragment(R.id.layout_collection_body, fragment);
			else
				switchFragmentInContainer(R.id.layout_collection_body, currentFragment, fragment);
			fragment.updateEmptyState();
			break;
		default:
			break;
		}
	}

}
