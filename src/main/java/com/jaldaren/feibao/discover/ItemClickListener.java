/*
 * Opens the store detail screen for a tapped collection row, reading the item through the list's
 * adapter. Only items whose status string is "1" go on. They log an analytics event and start
 * StoreDetailActivity with the store's tid, its name and a false animation flag. Any other status
 * shows a short toast instead.
 */
package com.jaldaren.feibao.discover;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.jaldaren.feibao.bean.MyCollectionInfoBean;
import com.jaldaren.feibao.shopping.activity.StoreDetailActivity;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final CollectionFragment fragment;

    ItemClickListener(final CollectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        MyCollectionInfoBean info = (MyCollectionInfoBean) parent.getAdapter().getItem(position);

        if (info.getStatus().equals("1")) {
            com.umeng.analytics.MobclickAgent.onEvent(fragment.activity, "dianpuxiangqing");
            Intent intent = new Intent(fragment.activity, StoreDetailActivity.class);
            intent.putExtra("storeId", info.getTid());
            intent.putExtra("title", info.getName());
            intent.putExtra("animition", false);
            fragment.startActivity(intent);
        }
        else {
            Toast.makeText(fragment.activity, "该店铺未营业哦！", Toast.LENGTH_SHORT).show();
        }

    }

}
