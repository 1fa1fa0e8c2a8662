/*
 * Forwards each location fix from LocationLib straight to ApiRequests.reportLocation, with no
 * filtering.
 */
package com.drasatia.talk.umlogin;

import com.drasatia.talk.net.request.ApiRequests;
import com.drasatia.talk.library.LocationLib;

final class LocationCallback implements LocationLib.LocationListener {
    @Override
    public void onLocation(LocationLib.JuziLocation juziLocation) {
        ApiRequests.reportLocation(juziLocation);
    } 
    
}
