/*
 * Abstract base fragment that runs every subclass through one view-setup sequence in onCreateView:
 * restore saved state when a Bundle is passed, build the content view, bind its views, load data,
 * then attach listeners. Subclasses supply the five abstract hooks and may override onClick, which
 * does nothing here. Most lifecycle callbacks log the concrete class name. onDetach also clears
 * the support fragment's private child fragment manager through reflection.
 */
package com.jaldaren.feibao;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrevan.framework.utils.LogUtils;

import java.lang.reflect.Field;

/**
 * fragment的基类
 * 
 */
public abstract class BaseFragment extends Fragment implements
		View.OnClickListener {

	/**
	 * 当Fragment被加载到activity的时候会被回调
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// savedInstanceState is non-null only when the system recreates the fragment, so
		// restoreState is skipped on a first creation and runs before any view exists.
		if (savedInstanceState != null) {
			restoreState(savedInstanceState);
		}

		// The order matters: initViews receives the view returned here, and initData and
		// initListeners run after it, so they can use whatever fields initViews has set.
		View contentView = createContentView(inflater, container, savedInstanceState);

		initViews(contentView);

		initData();

		initListeners();

		return contentView;
	}

	/**
	 * 动态改变Fragment的布局
	 * 
	 * @param inflater
	 *            LayoutInflater对象
	 * @param container
	 *            ViewGroup对象
	 * @param savedInstanceState
	 *            Bundle对象
	 */
	protected abstract View createContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);

	/**
	 * 当系统重新初始化此Fragment的时候用于恢复参数
	 * 
	 * @param savedInstanceState
	 *            Bundle对象
	 */
	protected abstract void restoreState(Bundle savedInstanceState);

	/**
	 * 初始化xml中所有的view控件
	 * 
	 * @param contentView
	 *            根view对象
	 */
	protected abstract void initViews(View contentView);

	/**
	 * 初始化Fragment的数据
	 */
	protected abstract void initData();

	/**
	 * 给view控件添加点击事件监听器
	 */
	protected abstract void initListeners();

	/**
	 * 当view控件被点击的时候回调
	 * 
	 * @param v 被点击的view控件对象
	 */
	@Override
	public void onClick(View v) {

	}

	/**
	 * 获取BaseActivity对象
	 * 
	 * @return BaseActivity对象
	 */
	public BaseActivity getBaseActivity() {
		// Throws ClassCastException if the host activity is not a BaseActivity, and returns null
		// while the fragment is detached, because getActivity is then null.
		return (BaseActivity) getActivity();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// The field is looked up by its private name, so a support library without
			// mChildFragmentManager throws NoSuchFieldException, which is rethrown unchecked
			// during detach.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			// Runs after super.onDetach, so the child manager is cleared only once the base detach
			// work has finished, and it is not kept into a later attach.
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onDestroy() {
		// Each lifecycle log appends getClass().getName(), so the entry names the concrete
		// subclass rather than BaseFragment.
		LogUtils.i("taginfo", "===============onDestroy=========="+getClass().getName());
		super.onDestroy();
	}

	@Override
	public void onPause() {
		LogUtils.i("taginfo", "===============onPause=========="+getClass().getName());
		super.onPause();
	}

	@Override
	public void onResume() {
		LogUtils.i("taginfo", "===============onResume=========="+getClass().getName());
		super.onResume();
	}

	@Override
	public void onStart() {
		LogUtils.i("taginfo", "===============onStart=========="+getClass().getName());
		super.onStart();
	}

	@Override
	public void onStop() {
		LogUtils.i("taginfo", "===============onStop=========="+getClass().getName());
		super.onStop();
	}
}
