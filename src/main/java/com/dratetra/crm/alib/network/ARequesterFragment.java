package com.dratetra.crm.alib.network;

import android.app.Fragment;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the requesters started through it and cancels those still running when it is destroyed.
 */
public class ARequesterFragment extends Fragment implements IRequesterManagerCallback {
    private final List<ABaseAndroidRequester> requesters = new ArrayList<>();

    @Override
    public void _networkStart(ABaseAndroidRequester requester) {
        synchronized (requesters) {
            requesters.add(requester);
        }
    }

    @Override
    public void _networkFinished(ABaseAndroidRequester requester) {
        synchronized (requesters) {
            requesters.remove(requester);
        }
    }

    @Override
    public void onDestroy() {
        List<ABaseAndroidRequester> running;
        synchronized (requesters) {
            running = new ArrayList<>(requesters);
            requesters.clear();
        }
        for (ABaseAndroidRequester r : running) {
            if (r.getStatus() != AsyncTask.Status.FINISHED) {
                r.cancel();
                // The connection is closed too, since a blocked read does not notice the interrupt.
                Http http = r.http;
                if (http != null)
                    http.cancel();
            }
        }
        super.onDestroy();
    }
}
