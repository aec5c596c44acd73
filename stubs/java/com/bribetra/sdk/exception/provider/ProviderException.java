// Stand-in for the bribetra ad SDK : the error a mediation adapter's validate() may throw.
package com.bribetra.sdk.exception.provider;

public class ProviderException extends Exception {

    public ProviderException(String message) {
        super(message);
    }
}
