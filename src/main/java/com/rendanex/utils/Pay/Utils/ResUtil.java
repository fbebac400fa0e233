/*
 * Looks up the app's resources by string name rather than by compile-time R constants, resolving
 * each name against the running package. Most methods return a resource ID; getString, getDrawable
 * and getColor go on to load the value. getStyleableArray reads an int array from the generated R
 * class by reflection.
 */
package com.rendanex.utils.Pay.Utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.lang.reflect.Field;

public class ResUtil {

    /**
     * getIdentifier returns 0 when no resource of that type and name exists. The ID getters then
     * return 0, and the loading methods throw Resources.NotFoundException for unknown names.
     */
    private static int getResId(Context context, String resType, String resName) {
        return context.getResources().getIdentifier(resName, resType, context.getPackageName());
    }

    public static int getId(Context context, String idName) {
        return getResId(context, "id", idName);
    }

    public static int getLayoutId(Context context, String layoutName) {
        return getResId(context, "layout", layoutName);
    }

    public static String getString(Context context, String name){
        return context.getResources().getString(getResId(context, "string", name));
    }

    public static Drawable getDrawable(Context context, String drawableName) {
        return context.getResources().getDrawable(getResId(context, "drawable", drawableName));
    }

    public static int getDrawableId(Context context, String drawableName) {
        return getResId(context, "drawable", drawableName);
    }

    public static int getColorId(Context context, String colorName) {
        return getResId(context, "color", colorName);
    }

    public static int getColor(Context context, String colorName) {
        return context.getResources().getColor(getColorId(context, colorName));
    }

    public static int getAnimId(Context context, String name) {
        return getResId(context, "anim", name);
    }

    public static int getAttrId(Context context, String attrName) {
        return getResId(context, "attr", attrName);
    }

    /**
     * Searches the nested class named styleable inside the R class under the running package name,
     * and returns the public static field whose name matches. It returns null when the class, the
     * nested class or the field is not found, or when reading fails.
     */
    public static int[] getStyleableArray(Context context, String styleableName) {
        int[] arr = null;
        String r = context.getPackageName() + ".R";
        try {
            Class<?> rClazz = Class.forName(r);
            Class<?>[] classes = rClazz.getClasses();
            Field field;
            for (Class<?> cla : classes) {
                String className = cla.getSimpleName();
                if (className.equals("styleable")) {
                    Field[] fields = cla.getFields();
                    for (Field temp : fields) {
                        if (temp.getName().equals(styleableName)) {
                            field = temp;
                            arr = (int[]) field.get(null);
                            return arr;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
