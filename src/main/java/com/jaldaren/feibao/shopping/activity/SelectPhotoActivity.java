/*
 * Hosts a two-step photo picker: AlbumFolderFragment lists albums, and choosing one hides that
 * list and stacks a PhotoSelectFragment over it with the album's photos. Both fragments report
 * back through the AlbumChooseListener and PhotoCheckListener callbacks, and addSelected and
 * removeSelected keep the chosen paths, whose count the title shows. In multi-select the confirm
 * button returns the chosen paths joined by ';' as the "data" result. stackDepth tracks which step
 * is showing so the back key can go from photos back to albums or close the screen.
 */
package com.jaldaren.feibao.shopping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.shopping.bean.PhotoInfo;
import com.jaldaren.feibao.shopping.bean.PhotoSerializable;
import com.jaldaren.feibao.shopping.util.ImageLoaderInitializer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

// 添加图片页面
public class SelectPhotoActivity extends FragmentActivity implements
		AlbumFolderFragment.AlbumChooseListener, PhotoSelectFragment.PhotoCheckListener {
	
    public int getMaxCount() {
		return maxCount;
	}

	private boolean multiSelect;
    private int maxCount;
	FragmentManager fragmentManager;
	private Button backButton;
	private Button rightButton;
	TextView titleView;
	List<String> selectedPaths;
	AlbumFolderFragment photoListFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiangce_selectphoto);
		// getMetrics fills the DisplayMetrics object returned by MyApplication.getDisplayMetrics()
		// with this screen's metrics.
		getWindowManager().getDefaultDisplay().getMetrics(
				MyApplication.getDisplayMetrics());
		Intent intent = getIntent();
		// The "dan" extra turns on multi-select, and "number" caps the selection, 1 by default.
		multiSelect = intent.getBooleanExtra("dan", false);
		maxCount = intent.getIntExtra("number", 1);
		fragmentManager = getSupportFragmentManager();
        selectedPaths = new ArrayList<String>();
        
		backButton = (Button) findViewById(R.id.btnback);
		rightButton = (Button) findViewById(R.id.btnright);
		titleView = (TextView) findViewById(R.id.title);

		// The confirm button is shown only in multi-select.
		if (!multiSelect) {
			rightButton.setVisibility(View.INVISIBLE);
		}
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing is returned until at least one photo is chosen.
				if (selectedPaths.size() == 0) {
					return;
				}
				// Paths are joined with ';', so a.jpg and b.jpg give "a.jpg;b.jpg".
				StringBuilder builder = new StringBuilder();
				for (int i = 0; i < selectedPaths.size(); ++i) {
					if (i > 0) {
						builder.append(';');
					}
					String path = selectedPaths.get(i);
					builder.append(path);
				}
				returnResult(builder.toString());
			}
		});
		titleView.setText("请选择相册");
		photoListFragment = new AlbumFolderFragment();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.body, photoListFragment);
		transaction.addToBackStack((String) null);
		transaction.commit();
	}

	public boolean isMultiSelect() {
		return multiSelect;
	}
	
	/**
	 * True only when the count equals maxCount exactly; with the default of 1, a single selection
	 * fills it.
	 */
	public boolean isSelectionFull() {
		return selectedPaths.size() == maxCount;
	}

	/**
	 * Sends the path string back under "data" with RESULT_OK and closes the screen.
	 */
	public void returnResult(String path) {
		Intent intent = new Intent();
		intent.putExtra("data", path);
		setResult(RESULT_OK, intent);
		finish();
	}

	public void addSelected(String path) {
		selectedPaths.add(path);
	}

	public void removeSelected(String path) {
		selectedPaths.remove(path);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ImageLoaderInitializer.init(this);
	}

	@Override
	public void onAlbumChoose(List<PhotoInfo> photoList) {
		titleView.setText("已选择" + selectedPaths.size() + "张");
		fragmentManager.beginTransaction();
		PhotoSelectFragment selectFragment = new PhotoSelectFragment();
		Bundle extras = new Bundle();
		PhotoSerializable serializaeble = new PhotoSerializable();
		serializaeble.setList(photoList);
		extras.putSerializable("list", serializaeble);
		selectFragment.setArguments(extras);
		// The album list is hidden, not removed, so the back key can show it again as it was.
		fragmentManager.beginTransaction().hide(photoListFragment).commit();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.body, selectFragment);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.addToBackStack((String) null);
		transaction.commit();
		// Depth 1 tells onKeyDown that the photo grid is showing.
		stackDepth++;
	}

	@Override
	public void onPhotoChecked(List<PhotoInfo> photoList) {
		titleView.setText("已选择" + selectedPaths.size() + "张");
	}

	/**
	 * 0 while the album list is showing, 1 while a photo grid is stacked on it.
	 */
	int stackDepth = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// At depth 0 back closes the screen; at depth 1 it shows the album list again and pops the
		// back stack down to the entry with id 0.
		if (keyCode == KeyEvent.KEYCODE_BACK && stackDepth == 0) {
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_BACK && stackDepth == 1) {
			--stackDepth;
			titleView.setText("请选择相册");
			fragmentManager.beginTransaction().show(photoListFragment).commit();
			fragmentManager.popBackStack(0, 0);
		}
		return false;
	}

	@Override
    protected void onResume() {
		MobclickAgent.onResume(this);
        super.onResume();
    }
	
	 @Override
    protected void onPause() {
		MobclickAgent.onPause(this);
        super.onPause();
    }
}
