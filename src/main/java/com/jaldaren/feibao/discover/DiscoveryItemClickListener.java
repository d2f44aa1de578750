/*
 * Opens the comment screen for a tapped discovery entry, passing that entry's id. Before starting
 * the screen, it records the entry's index in the fragment, so the result for request code 22222
 * can be written back to the right item.
 */
package com.jaldaren.feibao.discover;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jaldaren.feibao.mactivity.DiscoverCommentActivity;

class DiscoveryItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	final DiscoveryCollectionFragment outer;

	DiscoveryItemClickListener(DiscoveryCollectionFragment discoveryfragment) {
		super();
		this.outer = discoveryfragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (outer.discoverList == null)
			return;
		// List positions run one ahead of discoverList indices, so position 1 maps to index 0;
		// position 0 and positions past the last entry are ignored.
		if (position - 1 >= outer.discoverList.size() || position - 1 < 0)
			return;
		Intent intent = null;
		outer.clickedPosition = position - 1;
		intent = new Intent(outer.activity, DiscoverCommentActivity.class);
		intent.putExtra("data", outer.discoverList.get(position - 1).getId());
		outer.startActivityForResult(intent, 22222);
	}
}
