package com.tordatra.common.network;

/**
 * Result callback for data requests; requestEulaAsync uses only onSuccess and onFailure.
 */
public interface ResponseCallback {

    public boolean isReady();
    public boolean onSuccess(String response);
    public boolean onFailure(String reason);
}
