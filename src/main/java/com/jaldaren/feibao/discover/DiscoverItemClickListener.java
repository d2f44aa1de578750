/*
 * Opens the detail screen for a tapped feed row, recording its discoverList index in
 * clickedPosition so that onActivityResult with request code 1000 and "hot" false can update it.
 */
package com.jaldaren.feibao.discover;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.mactivity.DiscoverCommentActivity;

class DiscoverItemClickListener implements AdapterView.OnItemClickListener {

    final DiscoverFragment fragment;

    DiscoverItemClickListener(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The first two adapter positions are header rows, so position 2 maps to index 0 and
        // position 5 to index 3; anything outside the list shows an error toast.
        if (fragment.discoverList != null && position - 2 < fragment.discoverList.size() && position - 2 >= 0) {
            fragment.clickedPosition = position - 2;
            Intent intent = new Intent(fragment.activity, DiscoverCommentActivity.class);
            intent.putExtra("data", fragment.discoverList.get(position - 2).getId());
            intent.putExtra("hot", false);
            fragment.startActivityForResult(intent, 1000);
        } else {
            Toast.makeText(fragment.getBaseActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
        }
    }
}
