/*
 * Second guide screen. It reuses the activity_start layout, replaces its image, both texts and the
 * button background with the second page's resources, and on the button press opens
 * StartThirdActivity and finishes. Transitions are suppressed through the "animition" extra, as on
 * the first screen, and push-service pause and resume calls are added.
 */
package com.jaldaren.feibao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

public class StartSecondActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutId() {
        // Same layout as StartActivity, so initViews relies on view_image, view_big_text,
        // view_small_text and btn_start all existing in it.
        return R.layout.activity_start;
    }

    @Override
    protected void initViews() {
        ImageView imageView = (ImageView) findViewById(R.id.view_image);
        imageView.setImageResource(R.drawable.start_image2);

        TextView bigText = (TextView) findViewById(R.id.view_big_text);
        bigText.setText(R.string.start_big_text2);

        TextView smallText = (TextView) findViewById(R.id.view_small_text);
        smallText.setText(R.string.start_small_text2);

        Button startBtn = (Button) findViewById(R.id.btn_start);
        startBtn.setBackgroundResource(R.drawable.start_btn2);
        startBtn.setOnClickListener(this);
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
                startActivity(new Intent(this, StartThirdActivity.class));
                finish();
                break;
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Setting "animition" to false here and on finish makes BaseActivity skip both
        // transitions.
        intent.putExtra("animition", false);
        super.startActivity(intent);
    }

    @Override
    public void finish() {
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
}
