/*
 * On a row tap, sends the package id under "emotion_package_id" to the adapter's
 * NavigationListener to go from the emotion store page to its detail page.
 */
package com.drasatia.talk.adapter;

import android.os.Bundle;
import android.view.View;

import com.drasatia.talk.entity.EmoticonPackageRes;
import com.drasatia.talk.model.PageType;

class EmoticonPackageClickListener implements View.OnClickListener {
	final EmoticonPackageAdapter adapter;
	final EmoticonPackageRes pack;

	EmoticonPackageClickListener(EmoticonPackageAdapter adapter, EmoticonPackageRes pack) {
		this.adapter = adapter;
		this.pack = pack;
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putLong("emotion_package_id", pack.getEmoticonPackageId());
		adapter.helper.onNavigate(PageType.EMOTION_STORE, PageType.EMOTION_STORE_DETAIL, bundle);
	}
}
