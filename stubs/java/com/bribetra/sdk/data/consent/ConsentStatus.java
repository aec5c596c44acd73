// Stand-in for the bribetra ad SDK : a network's consent state as a mediation adapter reports it.
package com.bribetra.sdk.data.consent;

public enum ConsentStatus {
    UNKNOWN,
    ACCEPTED,
    DECLINED
}
