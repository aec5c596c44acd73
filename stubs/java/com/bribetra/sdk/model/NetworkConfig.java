// Stand-in for the bribetra ad SDK : an ad network's configuration as the registry holds it.
package com.bribetra.sdk.model;

import com.bribetra.sdk.model.network.NetworkInfo;

public class NetworkConfig {

    private final NetworkInfo networkInfo;

    public NetworkConfig(NetworkInfo networkInfo) {
        this.networkInfo = networkInfo;
    }

    public NetworkInfo getNetworkInfo() {
        return networkInfo;
    }
}
