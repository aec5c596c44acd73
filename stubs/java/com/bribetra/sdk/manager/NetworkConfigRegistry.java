// Stand-in for the bribetra ad SDK : the registry of ad network configurations, by key.
package com.bribetra.sdk.manager;

import com.bribetra.sdk.model.NetworkConfig;

import java.util.HashMap;
import java.util.Map;

public final class NetworkConfigRegistry {

    private static final NetworkConfigRegistry INSTANCE = new NetworkConfigRegistry();

    private final Map<String, NetworkConfig> configs = new HashMap<String, NetworkConfig>();

    private NetworkConfigRegistry() {
    }

    public static NetworkConfigRegistry getInstance() {
        return INSTANCE;
    }

    /** Holds the config under the key, replacing any earlier one. */
    public synchronized void register(String key, NetworkConfig config) {
        configs.put(key, config);
    }

    /** The config held under the key, or null. */
    public synchronized NetworkConfig findConfig(String key) {
        return configs.get(key);
    }
}
