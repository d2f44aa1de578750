/*
 * Shows the launch screen. While the "firstlogin" preference is still true, a guide layout with a
 * start button is shown; otherwise a splash image is shown and a SplashMessageRunnable is posted
 * after 3000 ms. Pressing the button clears the flag, starts a StartCheckRunnable on a new thread,
 * opens StartSecondActivity and finishes. The startActivity and finish overrides set "animition"
 * to false so BaseActivity plays no transitions. Push-service pause and resume calls are added to
 * the lifecycle.
 */
package com.jaldaren.feibao;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.susie.susielibrary.utils.PreferenceUtils;

/**
 * 启动页，应用的引导动画页
 */
@SuppressLint("HandlerLeak")
public class StartActivity extends BaseActivity implements View.OnClickListener {


    Handler handler = new StartHandler(this);

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_start;
    }

    private ImageView startImage;// start_image

    @Override
    protected void initViews() {
        startImage = (ImageView) findViewById(R.id.start_image);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        Button button = (Button) findViewById(R.id.btn_start);
        button.setOnClickListener(this);
        // A missing preference reads as true, so a fresh install shows the guide layout.
        boolean isFirstLogin = PreferenceUtils.getBoolean("firstlogin", true);
        if (isFirstLogin) {
            startImage.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
        } else {
            startImage.setVisibility(View.VISIBLE);
            layout.setVisibility(View.GONE);
            // Posted on the image view, so the runnable runs on the main thread 3 s later, and
            // only on launches after the first.
            startImage.postDelayed(new SplashMessageRunnable(this), 3000);
        }
    }


    @Override
    protected void initListeners() {
    }

    @Override
    protected void initOthers() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start:
                // Written before leaving, so the next launch takes the splash-image branch.
                PreferenceUtils.putBoolean("firstlogin", false);
                new Thread(new StartCheckRunnable(this)).start();
                startActivity(new Intent(this, StartSecondActivity.class));
                finish();
                break;
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Forcing the extra to false on every outgoing intent makes BaseActivity.startActivity
        // skip its transition.
        intent.putExtra("animition", false);
        super.startActivity(intent);
    }

    @Override
    public void finish() {
        // Changes the launching intent in place before BaseActivity.finish reads the extra.
        getIntent().putExtra("animition", false);
        super.finish();
    }

    @Override
    protected void onPause() {
        JPushInterface.onPause(this);

        super.onPause();
    }

    @Override
    protected void onResume() {
        JPushInterface.onResume(this);
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        System.gc();
        super.onDestroy();
    }

    /**
     * 判断GPS或网络定位是否已开启
     */
    final boolean isLocationEnabled() {
        // Starts false, so a thrown exception reports location as off; otherwise true when either
        // the GPS or the network provider is enabled.
        boolean enabled = false;
        try {
            LocationManager locationManager
                    = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean isOpen = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetWork = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            enabled = isOpen || isNetWork;
        } catch (Exception e) {
            // 查询失败时视为未开启
        }
        return enabled;
    }

    /**
     * 使用广播设置定位模式
     */
    final void sendWidgetBroadcast() {
        Intent intent = new Intent();
        intent.setClassName("com.android.settings",
                "com.android.settings.widget.SettingsAppWidgetProvider");
        intent.addCategory("android.intent.category.ALTERNATIVE");
        intent.setData(Uri.parse("custom:3"));
        try {
            PendingIntent.getBroadcast(this, 0, intent, 0).send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }
}
