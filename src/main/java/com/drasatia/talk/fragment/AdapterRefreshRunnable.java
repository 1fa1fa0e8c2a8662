/*
 * Refreshes the contact adapter of the owning task's fragment when one exists, then always hides
 * that fragment's loading view.
 */
package com.drasatia.talk.fragment;

import android.view.View;

class AdapterRefreshRunnable implements Runnable {

  final IndexUpdateTask owner;

  AdapterRefreshRunnable(IndexUpdateTask owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    if (null != owner.fragment.contactAdapter) {
      owner.fragment.contactAdapter.notifyDataSetChanged(); //刷新列表
    }
    owner.fragment.loadingView.setVisibility(View.GONE);
  }
}
