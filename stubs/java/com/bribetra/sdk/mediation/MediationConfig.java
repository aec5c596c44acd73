// Stand-in for the bribetra ad SDK : the configuration handed to a mediation adapter (ExternalMediationAdapter reads nothing of it).
package com.bribetra.sdk.mediation;

public class MediationConfig {
}
