/*
 * Recorder lifecycle states; no constant carries an integer code.
 */
package com.drasatia.talk.model;

public enum RecorderState {

	STATUS_PREPARED, STATUS_RECORDING, STATUS_FINISHED, STATUS_ERROR, STATUS_RELEASED, STATUS_CANCEL;

}
