/*
 * Keeps a reference to a SaveImageLongClickListener and answers dialog button clicks without
 * taking any action, whichever button is pressed.
 */
package com.jaldaren.feibao.discover;

import android.content.DialogInterface;

class DialogClickListener implements android.content.DialogInterface.OnClickListener {
	final SaveImageLongClickListener outer;

	DialogClickListener(SaveImageLongClickListener archiveattachhelper) {
		super();
		this.outer = archiveattachhelper;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
