/*
 * Shows one poster image full size, reading the image address and a background flag from the
 * fragment arguments. The base fragment's hooks do the work in turn: createContentView reads the
 * arguments, initViews binds the views and the tap handler, and initListeners starts the image
 * load through the shared bitmap loader. When the background flag is set, the poster area gets a
 * dark backdrop and a tap on it closes the activity.
 */
package com.jaldaren.feibao.discover;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jaldaren.feibao.BaseActivity;
import com.jaldaren.feibao.BaseFragment;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.SystemApplication;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/**
 * 海报详情大图显示页
 */
public class PosterContentFragment extends BaseFragment {
    BaseActivity activity;
    private View posterPic;
    private ImageView posterView;
    private ProgressBar progress;
    private String position;
    boolean background;

    @Override
    protected void restoreState(Bundle arg0) {
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The "position" argument holds the image address handed to the bitmap loader, not a list
        // index; arguments must be set before the view is created, since getArguments is
        // dereferenced directly.
        position = getArguments().getString("position");
        background = getArguments().getBoolean("backg");
        return inflater.inflate(R.layout.poster_content_fragment, container, false);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void initViews(View view) {
        activity = getBaseActivity();
        posterView = (ImageView) view.findViewById(R.id.view_poster);
        progress = (ProgressBar) view.findViewById(R.id.loading_progress);
        posterPic = view.findViewById(R.id.poster_pic);
        // Background mode darkens the area behind the poster, which goes with the tap-to-close
        // behaviour of PosterContentClickListener.
        if (background) {
            posterPic.setBackgroundResource(R.color.dialog_black_bg);
        }
        posterPic.setOnClickListener(new PosterContentClickListener(this));
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
        // One placeholder drawable serves both while the image loads and in place of an image that
        // fails to load.
        Drawable drawable = activity.getResources().getDrawable(R.drawable.poster_pic_bg);
        BitmapDisplayConfig config = new BitmapDisplayConfig();
        config.setLoadFailedDrawable(drawable);
        config.setLoadingDrawable(drawable);
        SystemApplication.getInstance().bitmapUtils.display(posterView, position, config);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.poster_closed:
                activity.finish();
                break;
        }
    }
}
