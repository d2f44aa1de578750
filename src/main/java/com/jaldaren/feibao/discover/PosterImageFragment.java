/*
 * Shows a poster picture in a zoomable PhotoView, with a second PhotoView for another image, and
 * lets the user save the poster picture with a long press. Arguments give the two image addresses
 * and a background flag; in background mode the backdrop darkens and a tap on either photo or the
 * surrounding area closes the activity. A long press opens a confirm dialog, and confirming writes
 * bitmap to external storage on a worker thread, which reports back through saveHandler.
 */
package com.jaldaren.feibao.discover;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.jaldaren.feibao.BaseActivity;
import com.jaldaren.feibao.BaseFragment;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.SystemApplication;

import uk.co.senab.photoview.PhotoView;

/**
 * 海报详情大图显示页
 */
public class PosterImageFragment extends BaseFragment {
    BaseActivity activity;
    private String position;
    private View posterPic;
    private String imageUrl;
    private PhotoView posterView;
    /**
     * Package-visible, like background, bitmap and saveHandler, because the tap, save and load
     * helper classes read them.
     */
    PhotoView photoView;
    boolean background;
    ProgressBar progress;
    /**
     * 要保存的图片
     */
    protected Bitmap bitmap;
    @SuppressLint("HandlerLeak")
    Handler saveHandler = new SaveImageHandler(this);

    @Override
    protected void restoreState(Bundle arg0) {
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        position = getArguments().getString("position");
        // "position" is loaded into photoView and "Image" into posterView, the view that can be
        // saved.
        imageUrl = getArguments().getString("Image");
        background = getArguments().getBoolean("backg");
        return inflater.inflate(R.layout.discovery_content_fragment, container, false);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void initViews(View view) {
        activity = getBaseActivity();
        posterView = (PhotoView) view.findViewById(R.id.view_poster);
        photoView = (PhotoView) view.findViewById(R.id.view_photo);
        posterPic = view.findViewById(R.id.poster_pic);
        progress = (ProgressBar) view.findViewById(R.id.loading_progress);
        if (background) {
            posterPic.setBackgroundResource(R.color.dialog_black_bg);
        }
        photoView.setOnPhotoTapListener(new BackgroundPhotoTapListener(this));
        posterView.setOnPhotoTapListener(new PosterPhotoTapListener(this));
        posterPic.setOnClickListener(new PosterImageClickListener(this));
    }

    @Override
    protected void initData() {
        posterView.setOnLongClickListener(new SaveImageLongClickListener(this));
    }

    /**
     * 判断SD卡是否存在
     */
    final boolean isSdCardMounted() {
        // Saving needs external storage in the mounted, writable state; any other state, such as
        // read-only, counts as absent.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    @Override
    protected void initListeners() {
        SystemApplication.getInstance().bitmapUtils.display(photoView, position);
        // The progress bar covers only the posterView load, whose result goes to
        // ImageLoadCallback.
        progress.setVisibility(View.VISIBLE);
        SystemApplication.getInstance().bitmapUtils.display(posterView, imageUrl, new ImageLoadCallback(this));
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
