package com.drasatia.talk.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the home page of the tapped guardian.
 */
class GuardianItemClickListener implements AdapterView.OnItemClickListener {
    final GuardianListActivity activity;

    GuardianItemClickListener(GuardianListActivity act) {
        activity = act;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Indexes by position. A null list or a position past the end is ignored.
        if (activity.guards == null || activity.guards.size() <= position) {
            return;
        }
        // The user id is passed as a string.
        activity.startActivity(PersonHomeActivity.createIntentFromId(
                activity,
                "" + activity.guards.get(position).getUserId())
        );
    }
}
