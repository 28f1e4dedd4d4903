/*
 * Reads and writes values in the app's private SharedPreferences, by default the file named by
 * FILE_NAME. put and get choose the typed accessor from the runtime class of the value or of the
 * default, so a key has to be read back with a default of the same type it was written with.
 * putObject serialises any object with Java serialization and stores the bytes as one Base64
 * string. getObject reverses that and returns null when the key is absent or any step fails.
 */
package com.fenvilia.wisdomstation.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * SharedPreferences 工具。对象用 Java 序列化后以 Base64 保存，取回时类型不变。
 */
public class SPUtils {
    public static final String FILE_NAME = "share_data";

    private static SharedPreferences sp(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * Types other than String and the four wrappers, including null, fall to the last branch and
     * are stored as String.valueOf text. A null therefore becomes "null", and a Double can later
     * be read only as a String.
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = sp(context, FILE_NAME).edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, String.valueOf(object));
        }
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = sp(context, FILE_NAME);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            // SharedPreferences throws ClassCastException when the key holds another type, for
            // example an Integer default for a key written as a String.
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A null default, or one of any other type, returns null even when the key is set.
        return null;
    }

    public static void remove(Context context, String key) {
        sp(context, FILE_NAME).edit().remove(key).apply();
    }

    public static void putObject(Context context, String key, Object object) {
        putObject(context, FILE_NAME, key, object);
    }

    public static void putObject(Context context, String fileName, String key, Object object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            // Closing flushes the stream's buffered data into bytes, so the array must be read
            // only after this.
            out.close();
            // NO_WRAP keeps the text on one line, and getObject decodes it with the same flag.
            sp(context, fileName).edit()
                    .putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            // A failure, such as an object that is not Serializable, is only logged, and the key
            // keeps its earlier value.
            Log.e("SPUtils", "putObject " + key + ": " + e);
        }
    }

    public static <T> T getObject(Context context, String key, Class<T> clazz) {
        return getObject(context, FILE_NAME, key, clazz);
    }

    public static <T> T getObject(Context context, String fileName, String key, Class<T> clazz) {
        String text = sp(context, fileName).getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            // cast throws when the stored object is of another class, and the catch below turns
            // that into null for the caller.
            return clazz.cast(in.readObject());
        } catch (Exception e) {
            Log.e("SPUtils", "getObject " + key + ": " + e);
            return null;
        }
    }
}
