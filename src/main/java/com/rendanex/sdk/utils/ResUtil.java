/*
 * Finds Android resources by name at runtime instead of through R constants, using
 * Resources.getIdentifier in the app's package. The id getters return 0 when no resource of that
 * type and name exists; getString, getDrawable and getColor then pass that 0 on to Resources,
 * which throws Resources.NotFoundException. getStyleableArray uses reflection on the package's R
 * class instead, because styleable arrays have no resource id.
 */
package com.rendanex.sdk.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.lang.reflect.Field;

public class ResUtil {
    
	private static int getResId(Context ctx, String resType, String name){
		// The package name is that of ctx, so the lookup covers the resources built into that
		// app's package.
		return ctx.getResources().getIdentifier(name, resType, ctx.getPackageName());
	}

	public static int getId(Context ctx, String name){
		return getResId(ctx, "id", name);
	}
	
	public static int getLayoutId(Context ctx, String name){
		return getResId(ctx, "layout", name);
	}
	
	public static String getString(Context ctx, String name){
		int id = getResId(ctx, "string", name);
		return ctx.getResources().getString(id);
	}
	
	public static Drawable getDrawable(Context ctx, String name){
		int id = getResId(ctx, "drawable", name);
		return ctx.getResources().getDrawable(id);
	}

	public static int getDrawableId(Context ctx, String name){
		return getResId(ctx, "drawable", name);
	}
	public static int getColorId(Context ctx, String name){
		return getResId(ctx, "color", name);
	}
	
    public static int getColor(Context ctx, String name){
        int id = getColorId(ctx, name);
        return ctx.getResources().getColor(id);
    }

	public static int getAnimId(Context ctx, String name){
		return getResId(ctx, "anim", name);
	}

	/**
	 * 返回资源中属性值<attr>标签中的id
	 * 
	 * @param ctx
	 * @param name 属性名称
	 * @return 该属性的id
	 */
	public static int getAttrId(Context ctx, String name) {
		return getResId(ctx, "attr", name);
	}
	
	/**
	 * 返回资源中name的styleable名称数组
	 * 
	 * @param ctx
	 * @param name 是Styleable的name
	 * @return Styleable的name对应的数组
	 */
	public static int[] getStyleableArray(Context ctx, String name) {
		// The class name is built from the package name, e.g. "com.example.game.R"; if the R class
		// sits in another Java package, Class.forName fails and null is returned.
		String className = ctx.getPackageName() + ".R";

		try {
			Class<?>[] cls = Class.forName(className).getClasses();
			for (Class<?> c : cls) {
				// Styleable arrays live in the nested class R.styleable, which getClasses lists
				// among R's public member classes.
				if (c.getSimpleName().equals("styleable")) {
					Field[] fields = c.getFields();
					for (Field field : fields) {
						if (field.getName().equals(name)) {
							// Styleable fields are static, so the field is read with a null
							// instance.
							return (int[]) field.get(null);
						}
					}					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when the R class, its styleable class or a field with that name cannot be found.
		return null;
	}
}
