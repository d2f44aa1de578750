/*
 * Bottom tab bar with three entries (poster, discovery, mine) that swaps the host activity's
 * current fragment. Clicks registered in initData reach onClick, which calls selectTab. selectTab
 * resets all three icons, marks the chosen one and asks the base activity to switch from its
 * current fragment to that tab's shared fragment. Tapping discovery while DiscoverFragment is
 * already showing opens the publish screen instead of switching. One static instance is kept and
 * handed out by newInstance.
 */
package com.jaldaren.feibao.discover;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaldaren.feibao.BaseFragment;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.mactivity.DiscoveryPublishActivity;

@SuppressLint("ResourceAsColor")
public class BottomTabFragment extends BaseFragment {

    private LinearLayout posterLayout, discoveryLayout, mineLayout;

    private ImageView posterImage, discoveryImage, mineImage;

    /**
     * Shared instance returned by newInstance; the constructor sets it and onDestroy clears it
     * only while it still points to the destroyed object.
     */
    private static BottomTabFragment instance;

    /**
     * instance 初始化.
     */
    public static BottomTabFragment newInstance(Bundle bundle) {
        // Reuses the existing instance, and a non-null bundle replaces its arguments on every
        // call.
        if (instance == null) {
            instance = new BottomTabFragment();
        }
        if (bundle != null) {
            instance.setArguments(bundle);
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The identity check keeps a newer instance, made by the constructor after this one, from
        // being cleared.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Every construction, including one made by the framework when restoring, becomes the shared
     * instance.
     */
    public BottomTabFragment() {
        instance = this;
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottomfrag, container, false);
    }

    @Override
    protected void initViews(View view) {
        posterLayout = (LinearLayout) view.findViewById(R.id.layout_poster);
        posterImage = (ImageView) view.findViewById(R.id.view_poster_image);
        discoveryLayout = (LinearLayout) view.findViewById(R.id.layout_discovery);
        discoveryImage = (ImageView) view.findViewById(R.id.view_discovery_image);
        mineLayout = (LinearLayout) view.findViewById(R.id.layout_mine);
        mineImage = (ImageView) view.findViewById(R.id.view_mine_image);
        // Discovery starts with the same icon that selectTab uses for a selected discovery tab.
        discoveryImage.setImageResource(R.drawable.icon_tab_discovery);
    }

    @Override
    protected void initData() {
        posterLayout.setOnClickListener(this);
        discoveryLayout.setOnClickListener(this);
        mineLayout.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_discovery:
                // A second tap on discovery while it is already current opens the publish screen,
                // passing extras for no animation and a launch from home; any other state switches
                // to discovery.
                if (getBaseActivity().currentFragment instanceof DiscoverFragment) {
                    Intent intent = new Intent(getBaseActivity(), DiscoveryPublishActivity.class);
                    intent.putExtra("animition", false);
                    intent.putExtra("isHome", true);
                    getBaseActivity().startActivity(intent);
                } else {
                    selectTab(R.id.layout_discovery);
                }

                break;
            case R.id.layout_poster:
                selectTab(R.id.layout_poster);
                break;
            case R.id.layout_mine:
                selectTab(R.id.layout_mine);
                break;

            default:
                break;
        }
    }

    public void selectTab(int selectBtn) {
        // All icons are reset first so only the chosen tab ends up pressed; an unknown id leaves
        // all three normal and switches nothing.
        posterImage.setImageResource(R.drawable.icon_tab_poster_normal);
        discoveryImage.setImageResource(R.drawable.icon_tab_discovery_normal);
        mineImage.setImageResource(R.drawable.icon_tab_center_normal);
        if (selectBtn == R.id.layout_poster) {
            posterImage.setImageResource(R.drawable.icon_tab_poster_press);
            switchFragment(PosterFragment.newInstance(null));
        } else if (selectBtn == R.id.layout_mine) {
            mineImage.setImageResource(R.drawable.icon_tab_center_press);
            UserCenterFragment fragment = UserCenterFragment.newInstance(null);
            switchFragment(fragment);
            // Refreshed after the switch; refreshUserInfo does nothing until the fragment's views
            // exist, so a first visit relies on its onResume instead.
            fragment.refreshUserInfo();
        } else if (selectBtn == R.id.layout_discovery) {
            discoveryImage.setImageResource(R.drawable.icon_tab_discovery);
            switchFragment(DiscoverFragment.newInstance(null));
        }

    }

    /**
     * 切换模块.
     */

    private void switchFragment(BaseFragment target) {
        // Always switches away from whatever the base activity reports as current, so this bar
        // keeps no tab state of its own.
        getBaseActivity().switchFragment(getBaseActivity().currentFragment, target, 0);
    }

}
