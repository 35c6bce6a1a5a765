/*
 * Reads and writes one private preferences file. The value's type picks the storage: a Boolean is
 * kept as a boolean, and anything else is kept as its String.valueOf text, so 5 is stored as "5"
 * and read back as a String.
 */
package cn.evsato.meitian.utils;

import android.content.Context;
import android.content.SharedPreferences;

//SharedPreferences读写工具，布尔值按布尔存取，其余按字符串
public class SharedPreferencesutils {
    private static final String FILE_NAME = "meitian";

    public static void setParam(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else {
            editor.putString(key, String.valueOf(object));
        }
        // apply updates the in-memory copy at once and writes to disk later, so a getParam right
        // after already sees the new value.
        editor.apply();
    }

    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        }
        // Reading a key stored as a boolean with a non-Boolean default makes SharedPreferences
        // throw ClassCastException.
        return sp.getString(key, String.valueOf(defaultObject));
    }
}
