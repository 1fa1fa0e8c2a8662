/*
 * Receives the filters confirmed in the online filter popup, saves them, copies gender, location
 * filter and location into the fragment, syncs the spinner and then calls autoRefresh so the list
 * reloads with the new filters.
 */
package com.drasatia.talk.fragment;

import com.drasatia.talk.library.LocationLib;
import com.drasatia.talk.widget.OnlineFilterPopup;

// popup 确定选择
class FilterSelectListener implements OnlineFilterPopup.FilterListener {

    final EncounterFragment fragment;

    FilterSelectListener(EncounterFragment encounterFragment) {
        fragment = encounterFragment;
    }


    @Override
    public void onConfirm(int genderFilter, int locationFilter, LocationLib.JuziLocation location) {
        fragment.saveFilter(genderFilter, locationFilter);
        fragment.location = location;
        fragment.genderSpinner.setSelection(genderFilter);
        fragment.genderFilter = genderFilter;
        fragment.locationFilter = locationFilter;
        fragment.pullToZoomList.autoRefresh();
    }


}
