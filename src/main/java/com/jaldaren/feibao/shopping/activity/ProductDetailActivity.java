/*
 * Shows a swipeable gallery of goods images, one page per item, with the current item's name,
 * description and price under it. initOthers copies the "goodsList" intent extra into goodsItems,
 * refreshes ImagePagerAdapter, and calls setupPager to build one indicator dot per item and jump
 * to the "index" extra. After that, onPageSelected repaints the dots and rewrites the three text
 * views on each swipe. onTouch on the content panel resizes it by vertical drags. The drag stays
 * between the panel's height at setup and half of maxContentHeight.
 */
package com.jaldaren.feibao.shopping.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldaren.feibao.BaseActivity;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.mview.ZoomPhotoViewPager;
import com.jaldaren.feibao.shopping.bean.ShopGoodsBean;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.torrevan.framework.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

@SuppressLint("SimpleDateFormat")
public class ProductDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, View.OnTouchListener {

    private Drawable defaultImage = null;
    private ZoomPhotoViewPager photoPager = null;
    private Button backButton = null;
    private TextView fromView = null;
    private TextView dateView = null;
    TextView contentView = null;
    private TextView commentNumView = null;
    private TextView priceView;
    private LinearLayout dotsLayout = null;
    private ImagePagerAdapter pagerAdapter = null;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");

    /**
     * Lower bound for dragging the content panel, read from its layout height in initOthers.
     */
    private int contentMinHeight = 0;
    /**
     * When zero or less, onTouch ignores upward drags, so the panel cannot grow.
     */
    int scrollState = 0;
    private int touchDownY = 0;
    private int touchCurrentY = 0;
    private int touchDeltaY = 0;
    private int newContentHeight = 0;
    private int startContentHeight = 0;
    private ViewGroup.LayoutParams layoutParams;
    private int sourceFlag;
    private List<ShopGoodsBean> goodsItems;
    @Override
    protected void initData(Bundle bundle) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_product_detail;
    }

    @Override
    protected void initViews() {
        defaultImage = getResources().getDrawable(R.drawable.product_default_image);

        photoPager = (ZoomPhotoViewPager) findViewById(R.id.hl_photo_viewpager);
        pagerAdapter = new ImagePagerAdapter(this);
        photoPager.setAdapter(pagerAdapter);
        photoPager.setOnPageChangeListener(this);

        backButton = (Button) findViewById(R.id.hl_photo_back);
        titleView = (TextView) findViewById(R.id.hl_photo_title);
        fromView = (TextView) findViewById(R.id.hl_photo_from);
        dateView = (TextView) findViewById(R.id.hl_photo_date);
        contentView = (TextView) findViewById(R.id.hl_photo_content);
        commentNumView = (TextView) findViewById(R.id.hl_photo_comment_num);
        titleLayout = findViewById(R.id.hl_photo_title_layout);
        contentLayout = findViewById(R.id.hl_photo_content_layout);
        rootView = findViewById(R.id.hl_photo_root_view);
        dotsLayout = (LinearLayout) findViewById(R.id.hl_photo_dots_layout);
        priceView = (TextView) findViewById(R.id.view_product_price);
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
        contentLayout.setOnTouchListener(this);
    }

    @Override
    protected void initOthers() {
        sourceFlag = getIntent().getIntExtra("flag", 0);
        int position=getIntent().getIntExtra("index",0);
        intentGoodsList=getIntent().getParcelableArrayListExtra("goodsList");
        if (goodsItems==null){
            goodsItems=new ArrayList<>();
        }
        goodsItems.addAll(intentGoodsList);
        pagerAdapter.notifyDataSetChanged();
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        maxContentHeight = screenHeight - titleLayout.getLayoutParams().height;
        contentMinHeight = contentLayout.getLayoutParams().height;
        LogUtils.i("debug", "height = " + contentMinHeight + "   screenHeight = " + maxContentHeight + "    " + screenHeight);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ProductLayoutListener(this));
        setupPager(position);
    }

    // Full height of the text including the compound paddings
    int getTextHeight(TextView view) {
        Layout layout = view.getLayout();
        int desired = layout.getLineTop(view.getLineCount());
        int padding = view.getCompoundPaddingTop() + view.getCompoundPaddingBottom();
        return desired + padding;
    }

    /**
     * Page views are created on demand from goodsItems, so pages follow that list and need
     * notifyDataSetChanged after it changes.
     */
    class ImagePagerAdapter extends PagerAdapter {

        LayoutInflater inflater;
        Context context;
        final ProductDetailActivity activity = ProductDetailActivity.this;

        public ImagePagerAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public int getCount() {
            // Zero pages until the list exists.
            return goodsItems == null ? 0 : goodsItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the PhotoView itself as the page key, so identity is the
            // match test.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            BitmapDisplayConfig imageConfig = new BitmapDisplayConfig();
            // The same default drawable shows while loading and when the load fails.
            imageConfig.setLoadFailedDrawable(defaultImage);
            imageConfig.setLoadingDrawable(defaultImage);
            SystemApplication.getInstance().bitmapUtils.display(photoView, goodsItems.get(position).getImage(), imageConfig);
            // The view must be added to the container here. destroyItem removes it again when the
            // pager drops the page.
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            photoView.setOnPhotoTapListener(new PhotoTapListener(this));
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * arg0 is the new page index. The dot at the same index is highlighted and all others reset,
     * which relies on setupPager adding exactly one dot per item in order.
     */
    @Override
    public void onPageSelected(int arg0) {
        for (int i = 0; i < dotsLayout.getChildCount(); i++) {
            if (i == arg0) {
                dotsLayout.getChildAt(i).setBackgroundResource(R.drawable.dot_focused);
            } else {
                dotsLayout.getChildAt(i).setBackgroundResource(R.drawable.dot_normal);
            }
        }
        if (goodsItems != null && goodsItems.size() > 0) {
            contentView.setText(goodsItems.get(arg0).getContent());
            titleView.setText(goodsItems.get(arg0).getName());
            String price=goodsItems.get(arg0).getPrice();
            // A null or empty price shows blank text rather than a bare currency sign.
            if (price==null||price.length()==0){
                price="";
            }else{
                price="￥"+price;
            }
            priceView.setText(price);
        }
    }

    private TextView titleView = null;
    View titleLayout, contentLayout;
    /**
     * 800 is only the starting value. initOthers replaces it with screen height minus the title
     * bar height.
     */
    private int maxContentHeight = 800;
    private View rootView;
    private ArrayList<ShopGoodsBean> intentGoodsList;

    /**
     * Dots must exist before setCurrentItem, because moving to a nonzero position fires
     * onPageSelected, which repaints them. For position 0 no page change fires, so dot 0 is
     * focused here directly. An empty list leaves the dots and texts untouched.
     */
    private void setupPager(int position) {
        if (goodsItems.size() > 0) {
            for (int i = 0; i < goodsItems.size(); i++) {
                ImageView image = new ImageView(getApplicationContext());
                // Each dot is 10×10 pixels with 5-pixel side margins.
                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(10, 10);
                imageParams.setMargins(5, 0, 5, 0);
                image.setLayoutParams(imageParams);
                if (i == 0)
                    image.setBackgroundResource(R.drawable.dot_focused);
                else
                    image.setBackgroundResource(R.drawable.dot_normal);
                dotsLayout.addView(image);
            }
            photoPager.setCurrentItem(position);
            // The texts are set here as well, since onPageSelected does not run when position is
            // already the current page.
            contentView.setText(goodsItems.get(position).getContent());
            titleView.setText(goodsItems.get(position).getName());
            String price=goodsItems.get(position).getPrice();
            if (price==null||price.length()==0){
                price="";
            }else{
                price="￥"+price;
            }
            priceView.setText(price);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.hl_photo_back:
                finish();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = (int) event.getRawY();
                // The height at touch-down is the base, so each move is relative to the start of
                // the gesture rather than to the last frame.
                startContentHeight = contentLayout.getLayoutParams().height;
                break;
            case MotionEvent.ACTION_MOVE:
                touchCurrentY = (int) event.getRawY();
                // Positive when the finger moved up. For example, down at 900 and now at 850 gives
                // 50.
                touchDeltaY = touchDownY - touchCurrentY;
                if (touchDeltaY > 0 && scrollState <= 0) {
                    break;
                } else {
                    newContentHeight = startContentHeight + touchDeltaY;
                    // Out-of-range moves are dropped, not clamped. With a start height of 200 and
                    // a delta of 50, the new height is 250. On a 1920-pixel screen with a
                    // 120-pixel title bar, the cap is 900, so 250 is applied if it is at least
                    // contentMinHeight.
                    if (newContentHeight < contentMinHeight || newContentHeight > maxContentHeight / 2) {
                        break;
                    }
                    layoutParams = contentLayout.getLayoutParams();
                    layoutParams.height = newContentHeight;
                    contentLayout.setLayoutParams(layoutParams);
                    rootView.invalidate();
                }
                break;
        }
        // Consuming every event keeps the MOVE events for this gesture coming to this listener.
        return true;
    }

}
