/*
 * Follows one emoticon package download for a list row through the InputListener callbacks:
 * onSelect reports progress, onConfirm unzips the finished file and records the install, onInput
 * and onCancel put the row back. Most outcomes update both the package's status and the row's
 * button, so a rebound row shows the same state.
 */
package com.drasatia.talk.adapter;

import com.drasatia.talk.callback.InputListener;
import com.drasatia.talk.entity.EmoticonPackageRes;
import com.drasatia.talk.util.PrefsObjectStore;
import com.drasatia.talk.util.StorageUtil;
import com.drasatia.talk.util.ToastUtil;
import com.drasatia.talk.util.ZipUtil;
import com.drasatia.talk.viewholder.EmoticonDownloadViewHolder;

import java.util.ArrayList;

class EmoticonDownloadCallback implements InputListener {
	final EmoticonPackageAdapter adapter;
	final EmoticonPackageRes pack;
	final EmoticonPackageAdapter.ViewHolder holder;

	EmoticonDownloadCallback(EmoticonPackageAdapter adapter, EmoticonPackageRes pack, EmoticonPackageAdapter.ViewHolder holder) {
		this.adapter = adapter;
		this.pack = pack;
		this.holder = holder;
	}

	@Override
	public void onConfirm(int index) {
		try {

			// 解压下载的表情包
			ZipUtil.unzip(StorageUtil.getInstance(adapter.activity).getAppExternalPath() + "download/" + ToastUtil.getFileName(pack.getDownloadUrl()),
					StorageUtil.getInstance(adapter.activity).getInternalPath() + "emotion/");
			pack.setStatus(EmoticonDownloadViewHolder.STATE_DOWNLOADED);
			holder.actionButton.applyState(EmoticonDownloadViewHolder.STATE_DOWNLOADED);
			ArrayList<String> downloaded = ToastUtil.getDownloadedPackages();
			String identifier = ToastUtil.getPackageKey(pack.getDownloadUrl());
			// Removing first and re-inserting at index 0 keeps each key once with the newest
			// install first, e.g. [b, a] after reinstalling a becomes [a, b].
			if (downloaded.contains(identifier)) {
				downloaded.remove(identifier);
			}
			downloaded.add(0, ToastUtil.getPackageKey(pack.getDownloadUrl()));
			PrefsObjectStore.putObject(downloaded, ToastUtil.getPrefs(), "emotionPackages");

			ToastUtil.onPackageInstalled(ToastUtil.getFileName(pack.getDownloadUrl()));

		} catch (Exception e) {
			pack.setStatus(EmoticonDownloadViewHolder.STATE_NORMAL);
			holder.actionButton.applyState(EmoticonDownloadViewHolder.STATE_NORMAL);
			ToastUtil.showToast("资源出错");
			e.printStackTrace();
		}
	}

	@Override
	public void onInput(String result) {
		pack.setStatus(EmoticonDownloadViewHolder.STATE_NORMAL);
		holder.actionButton.applyState(EmoticonDownloadViewHolder.STATE_NORMAL);
		ToastUtil.showToast("资源出错");
	}

	@Override
	public void onSelect(final int progress) {
		pack.setStatus(EmoticonDownloadViewHolder.STATE_DOWNLOADING);
		holder.actionButton.applyState(EmoticonDownloadViewHolder.STATE_DOWNLOADING);

		// The progress bar update is posted to the UI thread through the activity.
		adapter.activity.runOnUiThread(new DownloadProgressRunnable(this, progress));
	}

	@Override
	public void onCancel() {
		// Cancel recomputes the button state from the package key and VIP flag instead of forcing
		// normal; the pack's own status is left unchanged.
		holder.actionButton.applyState(ToastUtil.getPackageStatus(ToastUtil.getPackageKey(pack.getDownloadUrl()), pack.isVipFlag()));
	}

}
