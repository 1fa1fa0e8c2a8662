/*
 * Parses the network image list from a successful reply and, when updateConfigs is set, stores it
 * in the shared category configs before notifying the listener with the endpoint.
 */
package com.drasatia.talk.network.callback;

import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.entity.NetWorkImagesResponse;
import com.drasatia.talk.entity.NetworkImageCategoryConfigs;
import com.drasatia.talk.net.ApiEndpoint;

public class NetworkImagesHandler extends BaseResponseHandler {

	private boolean updateConfigs;
	private NetworkImageCategoryConfigs configs;

	public NetworkImagesHandler(BaseActivity activity, ResponseListener listener, ApiEndpoint callback,
			NetworkImageCategoryConfigs configs, boolean updateConfigs) {
		super(activity, listener, callback);
		this.configs = configs;
		this.updateConfigs = updateConfigs;
	}

	@Override
	public void handleSuccess(String responseBody) {

		NetWorkImagesResponse response = NetWorkImagesResponse.parse(responseBody, NetWorkImagesResponse.class);

		// A body that fails to parse or has no image list leaves configs unchanged, but the
		// listener is still told of success.
		if (response != null && response.getNetworkImages() != null && updateConfigs)
			configs.setNetworkImageRes(response.getNetworkImages());

		if (listener != null)
			listener.onSuccess(responseBody, callback);
	}

	@Override
	public void handleFailure(String responseBody) {
		// A null listener is tolerated on both paths.
		if (listener != null)
			listener.onFailure(responseBody, callback);
	}

}
