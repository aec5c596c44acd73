// Stand-in for the bribetra ad SDK : the mediation adapter contract that ExternalMediationAdapter implements.
package com.bribetra.sdk.mediation;

import com.bribetra.sdk.data.consent.ConsentStatus;
import com.bribetra.sdk.exception.provider.ProviderException;

public interface MediationAdapter {

    String getName();

    void configure(MediationConfig config);

    void validate() throws ProviderException;

    boolean isReady();

    ConsentStatus getConsentStatus(String key);

    String getAppKey();
}
