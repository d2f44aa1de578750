/*
 * Base for the app's popups. The constructor builds a focusable PopupWindow around an inflated
 * layout and runs the subclass hooks in a fixed order, and show2 positions and shows the window.
 * Clicks on bound views wait 100 ms, then close the window and pass the view to handleClick. The
 * owning activity is told about showing and dismissing when it implements PopupCallback.
 */
package com.jaldaren.feibao.popup;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.jaldaren.feibao.BaseActivity;
import com.jaldaren.feibao.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 功　能：自定义的Popup基础类
 */
@SuppressLint("UseSparseArrays")
public abstract class BasePopup implements OnClickListener {

    protected int width = LayoutParams.WRAP_CONTENT;
    protected int height = LayoutParams.WRAP_CONTENT;
    public PopupWindow window;
    protected View contentView;
    /**
     * Maps a view id to a background resource applied when that view is clicked; ids with no entry
     * fall back to getClickColor.
     */
    protected Map<Integer, Integer> backgroundMap;
    protected boolean dismissOnClick = true;
    protected boolean animated = true;
    public BaseActivity activity;

    public BasePopup(BaseActivity activity, int width, int height) {
        this.activity = activity;
        this.width = width;
        this.height = height;
        init();
    }

    /**
     * 初始化对象
     */
    private void init() {
        // Order matters: the window and contentView must exist before findViews looks views up,
        // and views must be found before bindListeners attaches to them. Because this runs inside
        // the superclass constructor, subclass constructor bodies have not run yet. Any subclass
        // field with an initializer is overwritten afterwards, so views assigned in findViews must
        // be held in fields without initializers.
        createWindow();
        findViews();
        setupListeners();
        onInit();
        afterInit();
        setupAnimation();
    }

    /**
     * 设置动画
     */
    protected void setupAnimation() {
        if (animated) {
            window.setAnimationStyle(R.style.mypopwindow_anim_style);
        }
    }

    /**
     * 设置消失监听和控件的点击监听
     */
    private void setupListeners() {
        window.setOnDismissListener(new DismissListener(this));
        bindListeners();
    }

    protected void afterInit() {
    }

    /**
     * 创建一个popwindow
     */
    protected void createWindow() {
        backgroundMap = new HashMap<Integer, Integer>();

        window = createPopupWindow();
        // Color 0 is fully transparent; setting a background drawable is what lets PopupWindow
        // react to outside touches on older platform versions.
        ColorDrawable dw = new ColorDrawable(0);
        window.setBackgroundDrawable(dw);
        window.setFocusable(true);
        window.setTouchable(true);
        window.setOutsideTouchable(true);
    }

    protected PopupWindow createPopupWindow() {
        if (contentView == null) {
            // Inflated only once; a subclass may assign contentView before this runs to supply its
            // own view.
            contentView = inflateLayout(getLayoutId(), null, true);
        }
        return new PopupWindow(contentView, width, height);
    }

    protected <T extends View> T findView(int resId) {
        return (T) contentView.findViewById(resId);
    }

    protected ViewGroup inflateLayout(int resId, ViewGroup root, boolean attachToRoot) {
        // With a null root, inflate returns the layout's own root view, which must be a ViewGroup
        // for this cast.
        return (ViewGroup) activity.getLayoutInflater().inflate(resId, root);
    }

    @Override
    public void onClick(View v) {
        Integer background = backgroundMap.get(v.getId());
        if (background != null) {
            v.setBackgroundResource(background);
        } else {
            // -1 is the "no color" sentinel, so opaque white (0xFFFFFFFF, also -1 as an int) can
            // never be used as a click color.
            int clickColor = getClickColor();
            if (clickColor != -1) {
                v.setBackgroundColor(clickColor);
            }
        }
        dismissDelayed(v);
    }

    protected int getClickColor() {
        return -1;
    }

    private void dismissDelayed(View v) {
        long delay = 100L;
        // The 100 ms wait lets the pressed background show before ClickDismissTask closes the
        // window and dispatches handleClick.
        v.postDelayed(new ClickDismissTask(this, v), delay);
    }

    public void show2() {
        onPreShow();
        PopupPosition position = createPosition();
        // 在显示PopupWindow前通知activity
        if (activity instanceof PopupCallback) {
            PopupCallback callback = (PopupCallback) activity;
            callback.onShow();
        }
        // A PopupPosition built without an anchor falls back to the decor view, so showAtLocation
        // always gets a view.
        position.anchor = (position.anchor == null ? activity.getWindow().getDecorView() : position.anchor);
        window.showAtLocation(position.anchor, position.gravity, position.xOffset, position.yOffset);
        window.update();
        // Posting defers notifyShown to a later message, so onShow runs after the show call has
        // been processed.
        position.anchor.post(new ShowCompleteTask(this));
    }

    protected void onShow() {
    }

    public void dismiss() {
        dismissWindow();
    }

    protected void dismissWindow() {
        window.dismiss();
    }

    protected void onPreShow() {
    }

    protected void notifyShown() {
        onShow();
    }

    protected abstract int getLayoutId();

    protected abstract void bindListeners();

    protected abstract void findViews();

    protected abstract void onInit();

    protected abstract void handleClick(View view, PopupWindow popupWindow);

    protected PopupPosition createPosition() {
        return new PopupPosition(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    protected class PopupPosition {
        public PopupPosition(int xOffset, int yOffset) {
            this.xOffset = xOffset;
            this.yOffset = yOffset;
        }

        public PopupPosition(int gravity, int xOffset, int yOffset) {
            this(xOffset, yOffset);
            this.gravity = gravity;
        }

        public PopupPosition(View anchor, int gravity, int xOffset, int yOffset) {
            this(gravity, xOffset, yOffset);
            this.anchor = anchor;
        }

        public View anchor;
        /**
         * The default position from createPosition uses BOTTOM with zero offsets on the decor
         * view.
         */
        public int gravity = Gravity.NO_GRAVITY;
        public int xOffset;
        public int yOffset;
    }

}
