/*
 * Resolves resource ids by name and type at run time through Resources.getIdentifier, under the
 * calling context's package name, so the privacy dialogs need no generated R constants.
 * getIdentifier returns 0 when no resource matches, so a misspelled name shows up only where the
 * id is later used.
 */
package com.rendanex.utils.privacy;

import android.content.Context;

public class ResUtils {
    public static int getDrawableId(Context _Context, String resName) {
        return _Context.getResources().getIdentifier(resName, "drawable",
                _Context.getPackageName());
    }

    public static int getLayoutId(Context _Context, String resName) {
        return _Context.getResources().getIdentifier(resName, "layout",
                _Context.getPackageName());
    }

    public static int getViewId(Context _Context, String resName) {
        return _Context.getResources().getIdentifier(resName, "id",
                _Context.getPackageName());
    }

    public static int getStringId(Context _Context, String resName) {
        return _Context.getResources().getIdentifier(resName, "string",
                _Context.getPackageName());
    }

    public static int getColorId(Context _Context, String resName) {
        return _Context.getResources().getIdentifier(resName, "color",
                _Context.getPackageName());
    }

    public static int getStyleId(Context _Context, String resName) {
        return _Context.getResources().getIdentifier(resName, "style",
                _Context.getPackageName());
    }

    public static int getDimenId(Context _Context, String resName) {
        return _Context.getResources().getIdentifier(resName, "dimen",
                _Context.getPackageName());
    }

    /**
     * Converts the dimension to pixels for the current display and truncates toward zero, so
     * 10.7px becomes 10. A missing name gives id 0, and getDimension then throws
     * Resources.NotFoundException.
     */
    public static int getDimen(Context _Context, String resName) {
        int id = _Context.getResources().getIdentifier(resName, "dimen",
                _Context.getPackageName());
        return (int) _Context.getResources().getDimension(id);
    }
}
