/*
 * Per-item click listener for MyShopActivity's goods that opens ProductDetailActivity with the
 * whole goods list and this item's fixed position.
 */
package com.jaldaren.feibao.shopping.activity;

import android.content.Intent;
import android.view.View;

import com.jaldaren.feibao.shopping.bean.ShopGoodsBean;

import java.util.ArrayList;

class ProductClickListener implements View.OnClickListener {
	final MyShopActivity activity;
	private final int position;

	ProductClickListener(MyShopActivity activity, int position) {
		this.activity = activity;

		this.position = position;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, ProductDetailActivity.class);
		intent.putExtra("animition", false);
		// The cast throws ClassCastException unless activity.goods is an ArrayList at runtime.
		intent.putExtra("goodsList", (ArrayList<ShopGoodsBean>) activity.goods);
		intent.putExtra("index", position);
		activity.startActivity(intent);
	}
}
