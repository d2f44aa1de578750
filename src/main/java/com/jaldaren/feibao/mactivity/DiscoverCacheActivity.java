/*
 * Shows one of the user's own discovery posts from a DiscoverMyselfEntity passed in the "data"
 * intent extra, and offers deletion when its status permits. initViews only finds views and sets
 * up the header. The binding itself happens in initListeners: name, avatar, images and decoded
 * text are filled in, with fallbacks to the current user and a shared placeholder image. A tap on
 * the function layout opens a non-cancelable confirm dialog, whose buttons are handled by
 * DeleteCacheClickListener and CancelCacheDialogListener.
 */
package com.jaldaren.feibao.mactivity;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldaren.feibao.BaseActivity;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.DiscoverMyselfEntity;
import com.jaldaren.feibao.bean.DiscoveryImageBean;
import com.jaldaren.feibao.db.ImageUtils;
import com.jaldaren.feibao.db.StringUtils;
import com.jaldaren.feibao.madapter.DiscoveryMyselfImageAdapter;
import com.jaldaren.feibao.mview.HorizontalListView;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.List;

public class DiscoverCacheActivity extends BaseActivity implements View.OnClickListener
{

  private FrameLayout functionLayout;

  private ImageView headImage;

  private TextView nameText;

  private TextView contentText;

  private HorizontalListView picList;

  /**
   * Assigned in initListeners from the "data" extra; a missing extra leaves it null and the first
   * getter call throws.
   */
  DiscoverMyselfEntity discoverEntity;

  @Override
  protected void initData(Bundle savedInstanceState)
  {

  }

  @Override
  public int getLayoutId()
  {
    return R.layout.activity_discover_cache;
  }

  @Override
  protected void initViews()
  {

    headImage = (ImageView) findViewById(R.id.discover_details_head);
    nameText = (TextView) findViewById(R.id.discover_details_name);
    picList = (HorizontalListView) findViewById(R.id.discover_details_listpic);
    contentText = (TextView) findViewById(R.id.discover_details_content);

    functionLayout = (FrameLayout) findViewById(R.id.function_layout);

    ImageView backImageView = (ImageView) findViewById(R.id.back_imageview);
    backImageView.setOnClickListener(this);
    ImageView funcImage = (ImageView) findViewById(R.id.function_imageview);
    funcImage.setImageResource(R.drawable.discovery_detail_delete);
    TextView funcText = (TextView) findViewById(R.id.function_textview);
    funcText.setVisibility(View.GONE);

  }

  @Override
  protected void initListeners()
  {

    discoverEntity = (DiscoverMyselfEntity) getIntent().getSerializableExtra(
        "data");

    TextView titleText = (TextView) findViewById(R.id.title_textview);

    final Bitmap bm = BitmapFactory.decodeResource(getResources(),
        R.drawable.photo_default_image);

    // The bitmap's height, not its width, is passed as the size argument to transformBitmap.
    int width = bm.getHeight();

    // The single placeholder drawable serves three cases: loading, failed load, and no avatar URL
    // at all.
    BitmapDrawable bd = new BitmapDrawable(ImageUtils.transformBitmap(bm, width));

    BitmapDisplayConfig configll = new BitmapDisplayConfig();

    configll.setLoadingDrawable(bd);
    configll.setLoadFailedDrawable(bd);

    // An empty nickname falls back to the logged-in user's name, and the result titles both the
    // header and the name field.
    String nickName = discoverEntity.getNickname();

    if (TextUtils.isEmpty(nickName))
    {
      if (SystemApplication.currentUser != null)
      {
        nickName = SystemApplication.currentUser.getName();
      }
    }

    nameText.setText(nickName);
    titleText.setText(nickName);

    // The avatar is looked up in order: the entity's image, then the current user's getImageUrl,
    // then getImage. The user fallbacks apply only when someone is logged in.
    String headUrl = discoverEntity.getUserImage();
    if (TextUtils.isEmpty(headUrl))
    {
      if (SystemApplication.currentUser != null)
      {
        headUrl = SystemApplication.currentUser.getImageUrl();

        if (TextUtils.isEmpty(headUrl))
        {
          headUrl = SystemApplication.currentUser.getImage();
        }
      }
    }

    // With no URL after every fallback, the placeholder is set directly and no network load is
    // started.
    if (TextUtils.isEmpty(headUrl))
    {
      headImage.setImageDrawable(bd);
    }
    else
    {
      SystemApplication.getInstance().bitmapUtils.display(headImage, headUrl, configll,
          new CacheImageLoadCallback(this, bd));
    }

    List<DiscoveryImageBean> mImageList = discoverEntity.getImagelist();

    // The click listener is attached even when the list is null or empty. In that case the view is
    // hidden below, so it gets no taps.
    picList.setOnItemClickListener(new CachePhotoClickListener(this, mImageList));

    if (mImageList == null || mImageList.isEmpty())
    {
      picList.setVisibility(View.GONE);
    }
    else
    {
      picList.setVisibility(View.VISIBLE);
      DiscoveryMyselfImageAdapter adapter = new DiscoveryMyselfImageAdapter(
          this, mImageList);
      picList.setAdapter(adapter);
    }

    String content = discoverEntity.getContent();

    // Content is stored Base64-encoded, matching how CommentAtivity encodes text it sends. An
    // empty result after decoding hides the text view.
    content = StringUtils.decodeBase64(content);

    if (!TextUtils.isEmpty(content))
    {
      contentText.setVisibility(View.VISIBLE);
      contentText.setText(content);
    }
    else
    {
      contentText.setVisibility(View.GONE);
    }

    // 仅状态 0 或 3 时可删除
    if (discoverEntity.getStatus() == 0 || discoverEntity.getStatus() == 3)
    {
      // The click listener is attached only in this branch, so deletion can be reached only for
      // statuses 0 and 3. INVISIBLE in the other branch keeps the header layout unchanged.
      functionLayout.setVisibility(View.VISIBLE);
      functionLayout.setOnClickListener(this);
    }
    else
    {
      functionLayout.setVisibility(View.INVISIBLE);
    }

  }

  private void showDeleteDialog()
  {

    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    // setCancelable(false) stops back or outside taps from closing the dialog, so one of the two
    // buttons must be pressed.
    builder.setMessage("确认删除吗？").setCancelable(false)
        .setPositiveButton("确定", new DeleteCacheClickListener(this))
        .setNegativeButton("取消", new CancelCacheDialogListener(this));

    AlertDialog alert = builder.create();

    alert.show();

  }

  @Override
  protected void initOthers()
  {

  }

  @Override
  public void onClick(View v)
  {

    if (v.getId() == R.id.back_imageview)
    {
      finish();
    }

    // The back button's listener is set in initViews and the function layout's only for deletable
    // posts; both end up here.
    if (v.getId() == R.id.function_layout)
    {
      showDeleteDialog();

      return;
    }

  }

}
