/*
 * Switches ModifyStoreActivity's content area between the shop info, goods and password panels as
 * the radio tabs change. Each panel is inflated the first time it is selected, and its views and
 * listeners are stored in activity fields. Later selections reuse the cached view. On every switch
 * the keyboard is hidden, the panel is swapped into contentLayout, editMode is set to 1, 2 or 3,
 * and the panel is refreshed or reset. The other listeners here read these fields, so a panel must
 * have been opened once before they are used.
 */
package com.jaldaren.feibao.shopping.activity;

import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.mview.LocusPassWordView;

class TabCheckedListener implements OnCheckedChangeListener {
	final ModifyStoreActivity activity;

	TabCheckedListener(ModifyStoreActivity a) {
		activity = a;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		activity.hideKeyboard(group);
		switch (checkedId) {
		case R.id.shopping_editshop_main_radio1:
			// The null check means inflation and listener wiring happen only once. Without it, a
			// new view and another ShopDescriptionWatcher would be created on every switch.
			if (activity.headerView == null) {
				activity.headerView = activity.inflater.inflate(R.layout.shopping_editshop_shop, null);
				activity.shopImage = (ImageView) activity.headerView.findViewById(R.id.shopping_editshop_shop_logo);
				activity.nameEdit = (EditText) activity.headerView.findViewById(R.id.shopping_editshop_shop_name);
				activity.phoneEdit = (EditText) activity.headerView.findViewById(R.id.shopping_editshop_shop_phone);
				activity.tagLayout = (LinearLayout) activity.headerView.findViewById(R.id.shopping_editshop_shop_tags);
				activity.contentEdit = (EditText) activity.headerView.findViewById(R.id.shopping_editshop_shop_desc);
				activity.contentEdit.addTextChangedListener(new ShopDescriptionWatcher(this));
				activity.titleText = (TextView) activity.headerView.findViewById(R.id.shopping_editshop_shop_dsize);
				activity.locationText = (TextView) activity.headerView.findViewById(R.id.shopping_editshop_shop_location);
				activity.actionButton = (Button) activity.headerView.findViewById(R.id.shopping_editshop_shop_locate);
				activity.addressEdit = (EditText) activity.headerView.findViewById(R.id.shopping_editshop_shop_locdesc);
				activity.tagHint = (TextView) activity.headerView.findViewById(R.id.tag_item_add);
				activity.tagHint.setOnClickListener(activity);
				activity.shopImage.setOnClickListener(activity);
				activity.actionButton.setOnClickListener(activity);
			}
			// A view can have only one parent, so the area is cleared before the cached panel is
			// added again.
			activity.contentLayout.removeAllViews();
			activity.contentLayout.addView(activity.headerView);
			activity.saveButton.setVisibility(View.VISIBLE);
			// editMode records which panel is showing, 1 for shop info here, and fillShopInfo then
			// refreshes the fields.
			activity.editMode = 1;
			activity.fillShopInfo();
			break;
		case R.id.shopping_editshop_main_radio2:
			if (activity.footerView == null) {
				activity.footerView = activity.inflater.inflate(R.layout.shopping_editshop_goods, null);
				activity.scrollView = (ScrollView) activity.footerView.findViewById(R.id.shopping_editshop_goods_root);
				activity.goodsLayout = (LinearLayout) activity.footerView.findViewById(R.id.shopping_editshop_goods_layout);
				activity.confirmButton = (Button) activity.footerView.findViewById(R.id.shopping_editshop_goods_add);
				activity.confirmButton.setOnClickListener(activity);
			}
			activity.contentLayout.removeAllViews();
			// The goods list is emptied before fillGoods so that rows from an earlier visit are
			// not added twice.
			activity.goodsLayout.removeAllViews();
			activity.contentLayout.addView(activity.footerView);
			activity.saveButton.setVisibility(View.VISIBLE);
			activity.editMode = 2;
			activity.fillGoods();
			break;
		case R.id.shopping_editshop_main_radio3:
			if (activity.passwordPanel == null) {
				activity.passwordPanel = activity.inflater.inflate(R.layout.shopping_editshop_password, null);
				activity.passwordView = (LocusPassWordView) activity.passwordPanel.findViewById(R.id.shopping_editshop_password_pwd);
				activity.passwordView.setOnCompleteListener(new PasswordCompleteListener(this));
				activity.stepLabel = (TextView) activity.passwordPanel.findViewById(R.id.shopping_editshop_password_forget);
				// Underlines the label by setting the flag on its paint.
				activity.stepLabel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
				activity.stepLabel.setOnClickListener(activity);
				activity.stepTitle = (TextView) activity.passwordPanel.findViewById(R.id.shopping_editshop_password_text1);
				activity.stepHint = (TextView) activity.passwordPanel.findViewById(R.id.shopping_editshop_password_text2);
			}
			activity.contentLayout.removeAllViews();
			activity.contentLayout.addView(activity.passwordPanel);
			// Opening the password tab always restarts at step one: the pattern is cleared, save
			// is hidden, and the title is set to the text that PasswordCompleteListener checks for
			// the old-password step.
			activity.editMode = 3;
			activity.passwordView.clearPassword();
			// INVISIBLE keeps the button's space in the layout while it is hidden, unlike GONE.
			activity.saveButton.setVisibility(View.INVISIBLE);
			activity.stepTitle.setText("原密码验证");
			activity.stepHint.setText("输入店铺密码");
			break;
		}
	}
}
