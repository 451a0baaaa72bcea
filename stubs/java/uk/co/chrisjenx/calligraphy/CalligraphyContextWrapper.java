/*
 * Stand-in for the Calligraphy library (uk.co.chrisjenx:calligraphy), which no registry serves.
 * The app never configures a Calligraphy font, so wrapping changes no font: it hands back a plain
 * ContextWrapper over the base context.
 */
package uk.co.chrisjenx.calligraphy;

import android.content.Context;
import android.content.ContextWrapper;

public class CalligraphyContextWrapper {

    public static ContextWrapper wrap(Context base) {
        return new ContextWrapper(base);
    }
}
