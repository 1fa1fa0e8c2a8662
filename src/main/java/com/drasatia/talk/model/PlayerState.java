/*
 * Playback lifecycle states; the constants carry no code, only their enum identity.
 */
package com.drasatia.talk.model;

public enum PlayerState {

	STATUS_PREPARED, STATUS_STARTED, STATUS_PAUSED, STATUS_STOPPED, STATUS_COMPLETED, STATUS_NEED_RESET;

}
