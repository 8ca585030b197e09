package com.dratetra.crm.alib.network;

import java.util.Observer;

/**
 * An observed value, in java.util.Observable's shape: a class extending Observable and
 * implementing this works as it is. The new value is passed as notifyObservers' argument.
 */
public interface IObsObject {
    void addObserver(Observer o);

    void deleteObserver(Observer o);
}
