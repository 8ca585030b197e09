package com.dratetra.crm.alib.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 本地缓存: values are kept in the app's SharedPreferences as Base64 text of their Java
 * serialization, so they come back with the type they were saved with.
 */
public class CacheUtil {
    private static final String TAG = "CacheUtil";
    private static final String PREFS_NAME = "alib_cache";

    private static SharedPreferences prefs() {
        Context context = DefaultApplication.applicationContext;
        if (context == null)
            throw new IllegalStateException("DefaultApplication has not been created");
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The saved value, or null when the key is absent or its value can no longer be read.
     */
    public static Object getObject(String key) {
        String text = prefs().getString(key, null);
        if (text == null)
            return null;
        try {
            byte[] bytes = Base64.decode(text, Base64.NO_WRAP);
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot read cached value of " + key, e);
            return null;
        }
    }

    /**
     * Saves a Serializable value under key; null removes the key.
     */
    public static void saveObject(String key, Object value) {
        if (value == null) {
            prefs().edit().remove(key).commit();
            return;
        }
        if (!(value instanceof Serializable))
            throw new IllegalArgumentException("not Serializable: " + value.getClass().getName());
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            String text = Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
            prefs().edit().putString(key, text).commit();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot cache value of " + key, e);
        }
    }

    public static void saveBoolean(String key, boolean value) {
        saveObject(key, Boolean.valueOf(value));
    }

    /**
     * The saved value as an int: a Number's intValue or a numeric String; 0 when absent or not a
     * number.
     */
    public static int getInteger(String key) {
        Object value = getObject(key);
        if (value instanceof Number)
            return ((Number) value).intValue();
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }
}
