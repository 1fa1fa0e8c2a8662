/*
 * Click handler on a status item's delete control. It builds a confirmation dialog whose delete
 * and cancel buttons go to DeleteConfirmClickListener and DeleteCancelClickListener, each holding
 * this listener to reach the adapter and status.
 */
package com.drasatia.talk.adapter;

import android.view.View;

import com.drasatia.talk.entity.DailyStatusRes;

class DeleteStatusClickListener implements View.OnClickListener {

	final DailyStatusAdapter adapter;
	final DailyStatusRes status;
	
	DeleteStatusClickListener(
			final DailyStatusAdapter adapter, 
			final DailyStatusRes status) {
		super();
		this.adapter = adapter;
		this.status = status;
	}

	@Override
    public void onClick(View v) {
		// The dialog is stored in adapter.menuDialog, so a later click replaces that reference;
		// setCancelable(false) means back press or an outside touch cannot close it, only a
		// button.
		adapter.menuDialog = new android.support.v7.app.AlertDialog.Builder(adapter.activity).setMessage("确定删除吗？").setCancelable(false)
	            .setPositiveButton("删除", new DeleteConfirmClickListener(this))
	            .setNegativeButton("取消", new DeleteCancelClickListener(this)).create();
		adapter.menuDialog.show();
    }

}
