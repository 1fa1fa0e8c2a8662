/*
 * Opens the full-screen viewer for a tapped photo, building photoUrls from photos once and reusing
 * that list on later taps.
 */
package com.drasatia.talk.activity;

import android.view.View;
import android.widget.AdapterView;

class PersonHomePhotoClickListener implements AdapterView.OnItemClickListener {

	final PersonHomeActivity outer;
	PersonHomePhotoClickListener(PersonHomeActivity outer) { this.outer = outer; }

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// The bounds checks use the row id l, while the viewer opens at the view position i.
		if (l < 0 || outer.photos == null) { return; }
		if (l >= outer.photos.size()) { return; }
		if (outer.photoUrls == null) { outer.photoUrls = ShowBigImages.extractNormalUrls(outer.photos); }
		outer.startActivity(ShowBigImages.createIntentForUrls(outer, outer.photoUrls, i, false));
	}
}
