package com.dratetra.crm.alib.network;

/**
 * Receives a requester's result on the main thread; null when the request or parsing failed.
 */
public interface IRequester {
    void callback(Object result);
}
