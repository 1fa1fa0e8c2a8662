/*
 * Callbacks for a match starting and for its check failing or succeeding with a RandomMatchCheck.
 */
package com.drasatia.talk.callback;

import com.drasatia.talk.entity.RandomMatchCheck;

public interface MatchCheckListener {

	void onMatchStart();

	void onCheckFailed(RandomMatchCheck checkResult);

	void onCheckSuccess(RandomMatchCheck checkResult);

}
