/*
 * Opens a confirmation dialog for deleting the status bound to this row, with
 * ConfirmDeleteListener and CancelDeleteListener on its buttons.
 */
package com.drasatia.talk.adapter;

import android.support.v7.app.AlertDialog;
import android.view.View;

import com.drasatia.talk.entity.DailyStatusRes;

class DeleteClickListener implements View.OnClickListener {

	final DailyStatusAdapter3 adapter;
	final DailyStatusRes status;
	final int position;

	DeleteClickListener(DailyStatusAdapter3 adapter, DailyStatusRes status,
			int position) {
		this.adapter = adapter;
		this.status = status;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Not cancelable, so a back press or an outside tap cannot close it; the user must pick a
		// button. The dialog is kept on the adapter.
		adapter.deleteDialog = new AlertDialog.Builder(adapter.activity)
				.setMessage("确定删除吗？").setCancelable(false)
				.setPositiveButton("删除", new ConfirmDeleteListener(this))
				.setNegativeButton("取消", new CancelDeleteListener(this)).create();
		adapter.deleteDialog.show();
	}

}
