/*
 * Provides typed read and write helpers over one private SharedPreferences file named by
 * NamePreferences, looking it up through the context on every call. Reads return a fixed fallback
 * for absent keys: "" for strings, 0 for ints, 10000 for longs, false for booleans, and
 * "1000000000" in Prefs_String_Read_code. Writes use commit, which saves synchronously on the
 * calling thread; its success flag is discarded.
 */
package ir.lorleno.molavi.payamak.Class;

import android.content.Context;
import android.content.SharedPreferences;

import junit.framework.TestCase;

public class Setting extends TestCase {

    private static final String NamePreferences = "prefs";

    public String Prefs_String_Read(Context context, String name_shared ) {


        SharedPreferences shared = context.getSharedPreferences(NamePreferences, Context.MODE_PRIVATE);
        String natije = (shared.getString(name_shared, ""));

        return natije;
    }
    public int Prefs_int_Read(Context context, String name_shared ) {
        SharedPreferences shared = context.getSharedPreferences(NamePreferences, Context.MODE_PRIVATE);
        // A key stored under a different type makes the getter throw ClassCastException.
        int natije = (shared.getInt(name_shared, 0));
        return natije;
    }
    public long Prefs_Long_Read(Context context, String name_shared ) {
        SharedPreferences shared = context.getSharedPreferences(NamePreferences, Context.MODE_PRIVATE);
        // The fallback is 10000, not 0, so a missing key reads as 10000.
        long natije = (shared.getLong(name_shared, 10000));

        return natije;
    }
    public Boolean Prefs_Boolean_Read(Context context, String name_shared ) {
        SharedPreferences shared = context.getSharedPreferences(NamePreferences, Context.MODE_PRIVATE);
        // getBoolean returns a primitive that is boxed here, so the result is never null.
        Boolean natije = (shared.getBoolean(name_shared, false));
        return natije;
    }
    public void Prefs_String_Write(Context context, String name_shared , String String_Edit) {
        SharedPreferences shared = context.getSharedPreferences(NamePreferences, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString(name_shared, String_Edit);
        editor.commit();
    }
    public void Prefs_int_Write(Context context, String name_shared , int Edit) {
        SharedPreferences shared = context.getSharedPreferences(NamePreferences, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putInt(name_shared, Edit);
        editor.commit();
    }
    /**
     * Edit is unboxed for putLong, so null throws NullPointerException; the same holds for chek in
     * Prefs_Boolean_Write.
     */
    public void Prefs_Long_Write(Context context, String name_shared , Long Edit) {
        SharedPreferences shared = context.getSharedPreferences(NamePreferences, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putLong(name_shared, Edit);
        editor.commit();
    }
    public void Prefs_Boolean_Write(Context context, String name_shared , Boolean chek) {
        SharedPreferences shared = context.getSharedPreferences(NamePreferences, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean(name_shared, chek);
        editor.commit();
    }
    /**
     * Differs from Prefs_String_Read only in its fallback, so the two return different values for
     * a missing key and the same value once the key is set.
     */
    public String Prefs_String_Read_code(Context context, String name_shared ) {


        SharedPreferences shared = context.getSharedPreferences(NamePreferences, Context.MODE_PRIVATE);
        String natije = (shared.getString(name_shared, "1000000000"));
        return natije;
    }
}
