package com.dratetra.crm.alib.network;

/**
 * Hears when a requester starts and when it finishes.
 */
public interface IRequesterManagerCallback {
    void _networkStart(ABaseAndroidRequester requester);

    void _networkFinished(ABaseAndroidRequester requester);
}
