/*
 * Mediation adapter that needs no setup: configure and validate do nothing and isReady always
 * returns true. Consent for a key is resolved by looking the key up in the shared network config
 * registry and matching that network's name against a set of accepted names.
 */
package com.bribetra.sdk.mediation.external;

import com.bribetra.sdk.data.consent.ConsentStatus;
import com.bribetra.sdk.exception.provider.ProviderException;
import com.bribetra.sdk.manager.NetworkConfigRegistry;
import com.bribetra.sdk.mediation.MediationAdapter;
import com.bribetra.sdk.mediation.MediationConfig;
import com.bribetra.sdk.model.NetworkConfig;
import com.bribetra.sdk.model.network.NetworkInfo;

import java.util.HashSet;
import java.util.Set;

public final class ExternalMediationAdapter implements MediationAdapter {

    private String appKey;
    /**
     * Names are matched with String equality, so the comparison is case-sensitive.
     */
    private Set<String> acceptedNetworks = new HashSet<String>();

    @Override
    public final String getName() {
        return "External";
    }

    @Override
    public final void configure(MediationConfig config) {
    }

    @Override
    public final void validate() throws ProviderException {
    }

    @Override
    public final boolean isReady() {
        return true;
    }

    // Unknown when the network has no identifying info, otherwise accepted only if listed.
    @Override
    public final synchronized ConsentStatus getConsentStatus(String key) {
        String networkName;
        // A key missing from the registry and a config without NetworkInfo both leave the name
        // null.
        NetworkConfig config = NetworkConfigRegistry.getInstance().findConfig(key);
        if (config != null) {
            NetworkInfo info = config.getNetworkInfo();
            networkName = info != null ? info.getName() : null;
        } else {
            networkName = null;
        }
        if (networkName == null) {
            return ConsentStatus.UNKNOWN;
        }
        // A name that is present gives ACCEPTED, and any other non-null name gives DECLINED.
        return acceptedNetworks.contains(networkName) ? ConsentStatus.ACCEPTED : ConsentStatus.DECLINED;
    }

    @Override
    public final String getAppKey() {
        return this.appKey;
    }
}
