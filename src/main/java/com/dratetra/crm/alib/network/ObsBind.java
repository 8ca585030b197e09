/*
 * Binds views to observed objects. bind registers a Binding as an Observer of the object and keeps
 * it in a list. Each notifyObservers argument is turned into a view change by the Binding's
 * Updater. unbind and clearbinds stop bindings by setting them inactive and removing them as
 * observers. The bindings list is shared with observer threads and guarded by synchronizing on
 * itself.
 */
package com.dratetra.crm.alib.network;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Keeps views in step with observed objects. Updates are applied on the main thread.
 */
public class ObsBind {
    /**
     * Carries updates that arrive on other threads onto the main thread, where views may be
     * changed.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Binding> bindings = new ArrayList<>();

    /**
     * The view's text follows the value (EditText and Button too).
     */
    public void bind(IObsObject object, final TextView v) {
        add(object, v, new Updater() {
            @Override
            public void apply(Object arg) {
                // A null value becomes String.valueOf(null), so the view shows "null".
                if (arg instanceof CharSequence)
                    v.setText((CharSequence) arg);
                else
                    v.setText(String.valueOf(arg));
            }
        });
    }

    /**
     * The view's image follows the value: a Bitmap, a Drawable or a resource id; null clears it.
     */
    public void bind(IObsObject object, final ImageView v) {
        add(object, v, new Updater() {
            @Override
            public void apply(Object arg) {
                // Values of any other type leave the image unchanged.
                if (arg instanceof Bitmap)
                    v.setImageBitmap((Bitmap) arg);
                else if (arg instanceof Drawable)
                    v.setImageDrawable((Drawable) arg);
                else if (arg instanceof Integer)
                    v.setImageResource((Integer) arg);
                else if (arg == null)
                    v.setImageDrawable(null);
            }
        });
    }

    /**
     * Stops the bindings of this object to this view.
     */
    public void unbind(IObsObject object, View v) {
        synchronized (bindings) {
            Iterator<Binding> it = bindings.iterator();
            while (it.hasNext()) {
                Binding b = it.next();
                // Matches by identity, so binding the same object to the same view twice creates
                // two bindings, and both are removed here.
                if (b.object == object && b.view == v) {
                    b.stop();
                    it.remove();
                }
            }
        }
    }

    public void clearbinds() {
        synchronized (bindings) {
            // Each binding is stopped before the list is cleared, so no later notification reaches
            // its view.
            for (Binding b : bindings)
                b.stop();
            bindings.clear();
        }
    }

    private void add(IObsObject object, View v, Updater updater) {
        // A null object or view is ignored without error.
        if (object == null || v == null)
            return;
        Binding b = new Binding(object, v, updater);
        synchronized (bindings) {
            bindings.add(b);
        }
        // Only notifications after this call reach the view; the current value is not pushed at
        // bind time.
        object.addObserver(b);
    }

    private interface Updater {
        void apply(Object arg);
    }

    private class Binding implements Observer {
        final IObsObject object;
        final View view;
        final Updater updater;
        /**
         * Volatile because update runs on whichever thread notifies, while stop runs on the
         * unbinding thread.
         */
        volatile boolean active = true;

        Binding(IObsObject object, View view, Updater updater) {
            this.object = object;
            this.view = view;
            this.updater = updater;
        }

        void stop() {
            active = false;
            object.deleteObserver(this);
        }

        @Override
        public void update(Observable o, final Object arg) {
            if (!active)
                return;
            // On the main thread the update is applied at once, so its order with other view
            // changes is kept.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                updater.apply(arg);
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // An update posted before unbind is dropped.
                        if (active)
                            updater.apply(arg);
                    }
                });
            }
        }
    }
}
