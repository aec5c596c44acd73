// Stand-in for the bribetra ad SDK : the identifying info of an ad network.
package com.bribetra.sdk.model.network;

public class NetworkInfo {

    private final String name;

    public NetworkInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
