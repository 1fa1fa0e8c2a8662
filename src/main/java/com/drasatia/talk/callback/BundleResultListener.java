/*
 * Callback that receives a result packed in an Android Bundle.
 */
package com.drasatia.talk.callback;

import android.os.Bundle;

public interface BundleResultListener {
	void onBundleResult(Bundle result);
}
