/*
 * Runnable that moves DiscoverFragment's list selection to the first row when run.
 */
package com.jaldaren.feibao.discover;

class ScrollToTopTask implements Runnable {

    final DiscoverFragment fragment;

    ScrollToTopTask(final DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.listView.setSelection(0);
    }
}
