/*
 * Parses a voice value detail response and caches two parts of it as objects in the run-config
 * preferences. Only the endpoint-aware onSuccess does any work; the other three callbacks are
 * empty.
 */
package com.drasatia.talk.umlogin;

import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.entity.VoiceValueDetailModel;
import com.drasatia.talk.entity.VoiceValueDetailRes;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.util.PreferencesUtil;
import com.drasatia.talk.util.PrefsObjectStore;

final class ValueConfigCallback implements ResponseListener {
    public ValueConfigCallback() {
    }

    @Override
    public void onFailure(String msg, ApiEndpoint endpoint) {
    }

    @Override
    public void onSuccess(String msg, ApiEndpoint endpoint) {
        VoiceValueDetailModel detailsModel = VoiceValueDetailModel.parse(msg,
                VoiceValueDetailModel.class);

        // A null parse result leaves both cached entries as they were.
        if (detailsModel != null) {
            VoiceValueDetailRes vvd = detailsModel.getVoiceValue();
            // The last voice value goes under "voice_value_config" and the basic record under
            // "voice_value", both in the same run-config preferences, so later reads by those keys
            // see this response.
            PrefsObjectStore.putObject(vvd.getLastVoiceValue(),
                    PreferencesUtil.getRunConfigPrefs(),
                    "voice_value_config");
            PrefsObjectStore.putObject(vvd.getVoiceValueBasicRes(),
                    PreferencesUtil.getRunConfigPrefs(),
                    "voice_value");
        }

    }

    @Override
    public void onFailure(String msg) {
    }

    @Override
    public void onSuccess(String result) {
    }
}
