/*
 * Sets up every activity in a fixed way. onCreate stores the screen size in shared static fields
 * and installs the content view, from either a layout id or a view built in code. It then calls
 * the four subclass hooks in this order: initData, initViews, initListeners, initOthers. Lifecycle
 * callbacks report to an analytics agent and log the concrete class name. startActivity and finish
 * add slide transitions unless the intent carries a false "animition" extra. The currentFragment
 * field is shared by three fragment-switching helpers, which hide other fragments and show or add
 * the target in one transaction.
 */
package com.jaldaren.feibao;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.jaldaren.feibao.db.Constants;
import com.jaldaren.feibao.db.DensityUtils;
import com.jaldaren.feibao.discover.BottomTabFragment;
import com.torrevan.framework.utils.LogUtils;

import java.util.List;

/**
 * Activity基类
 * <p/>
 * 功能：
 * 1、提供统一的getLayoutId()、initData(Bundle savedInstanceState)、
 * initViews()、initListeners()、initOthers()方法
 * 2、启动和关闭Activity时的动画
 */


public abstract class BaseActivity extends FragmentActivity {

    public BaseFragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The values returned by DensityUtils.getScreenWidth and getScreenHeight go into Constants
        // fields named unreadCount and updateCount, so any reader of those fields gets screen
        // dimensions.
        Constants.unreadCount = DensityUtils.getScreenWidth(this);
        Constants.updateCount = DensityUtils.getScreenHeight(this);
        int layoutId = getLayoutId();
        // -1 means the layout is built in code, so a subclass returning it must override
        // getLayoutView; otherwise the default null reaches the RuntimeException below.
        if (layoutId == -1) {
            View view = getLayoutView();
            if (view != null) {
                setContentView(view);
            } else {
                throw new RuntimeException("getResLayoutId返回-1的情况下getResLayoutView不能返回null");
            }
        } else {
            setContentView(layoutId);
        }

        // The hooks run only after setContentView, so findViewById inside initViews sees the
        // installed layout; initData runs first and is the only hook given the saved state.
        initData(savedInstanceState);
        initViews();
        initListeners();
        initOthers();

    }


    protected View getLayoutView() {
        return null;
    }


    /**
     * 初始化数据
     */
    protected abstract void initData(Bundle savedInstanceState);

    /**
     * 初始化布局<br/>
     * <b>如果不想通过布局资源id来获取布局则这里要返回-1，此时getLayoutView()不能返回null</b>
     */
    public abstract int getLayoutId();

    /**
     * 初始化控件
     */
    protected abstract void initViews();

    /**
     * 设置控件的点击事件
     */
    protected abstract void initListeners();

    /**
     * 其他初始化
     */
    protected abstract void initOthers();

    @Override
    protected void onResume() {
        // The analytics agent is told about the resume before the framework call, and about the
        // pause before super.onPause below.
        com.umeng.analytics.MobclickAgent.onResume(this);
        LogUtils.i("taginfo", "===============onResume==========" + getClass().getName());
        super.onResume();
    }

    @Override
    protected void onPause() {
        com.umeng.analytics.MobclickAgent.onPause(this);
        LogUtils.i("taginfo", "===============onPause==========" + getClass().getName());
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        LogUtils.i("taginfo", "===============onDestroy==========" + getClass().getName());

        super.onDestroy();
    }

    @Override
    protected void onStart() {
        LogUtils.i("taginfo", "===============onStart==========" + getClass().getName());

        super.onStart();
    }

    @Override
    protected void onStop() {
        LogUtils.i("taginfo", "===============onStop==========" + getClass().getName());

        super.onStop();
    }


    /**
     * intent中的animition为false时不播放启动动画
     */
    @Override
    public void startActivity(Intent intent) {
        // The extra defaults to true, so a caller must put false explicitly to suppress the
        // opening transition, which is overridden right after the launch call.
        super.startActivity(intent);
        if (intent.getBooleanExtra("animition", true)) {
            overridePendingTransition(R.anim.tran_start_act_in, R.anim.tran_start_act_out);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Reads the intent that launched this activity, so a subclass that sets the extra to false
        // on getIntent() before calling super.finish() skips the closing transition.
        if (getIntent().getBooleanExtra("animition", true)) {
            overridePendingTransition(R.anim.tran_finish_act_in, R.anim.tran_finish_act_out);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Calls super.finish() rather than finish(), so neither the closing transition below nor a
     * subclass finish override runs.
     */
    public void finishWithResult() {
        setResult(RESULT_OK);
        super.finish();
    }

    protected void showFragment(int rid, BaseFragment fragment) {
        // currentFragment is updated even when the fragment is already the one showing.
        this.currentFragment = fragment;
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragmentList = fragmentManager.getFragments();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragmentList != null) {
            // Fragments of type BottomTabFragment are never hidden, so a bottom tab bar stays
            // visible across switches.
            for (Fragment fragment1 : fragmentList) {
                // BottomTabFragment instances and the target fragment are excluded from this loop.
                // Every other fragment is hidden.
                if (fragment != fragment1 && !(fragment1 instanceof BottomTabFragment)) {
                    transaction.hide(fragment1);
                }
            }
        }
        // isAdded picks show for a fragment already attached and add into container rid for a new
        // one; either way a single commit applies the hides too.
        if (fragment.isAdded()) {
            transaction.show(fragment).commit();
        } else {
            transaction.add(rid, currentFragment).commit();
        }
    }

    public void switchFragment(BaseFragment fragment, BaseFragment to, int fragment_count) {

        // Nothing happens when to is already current; the fragment_count argument is not read.
        if (currentFragment != to) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            List<Fragment> fragmentList = fragmentManager.getFragments();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (fragmentList != null) {
                for (Fragment fragment1 : fragmentList) {
                    if (fragment1 != to && !(fragment1 instanceof BottomTabFragment)) {
                        transaction.hide(fragment1);
                    }
                }
            }

            currentFragment = to;
            if (!to.isAdded()) {
                // A newly attached target always goes into R.id.fl_body, whatever container the
                // caller uses.
                transaction.hide(fragment).add(R.id.fl_body, to);
            } else {
                transaction.hide(fragment);
                transaction.show(to);
            }
            transaction.commit();
        }
    }

    public void switchFragmentInContainer(int containerViewId, BaseFragment fromFragment, BaseFragment toFragment) {
        // Unlike switchFragment, only fromFragment is hidden, so other fragments shown in the
        // container stay visible.
        if (currentFragment != toFragment) {
            currentFragment = toFragment;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (!toFragment.isAdded()) {
                transaction.hide(fromFragment).add(containerViewId, toFragment).commit();
            } else {
                transaction.hide(fromFragment).show(toFragment).commit();
            }
        }
    }

}
