/*
 * Fills view fields of a handler object through reflection. The public overloads choose the root
 * to search, either an Activity or a View, and the object whose fields are set. ViewInject fields
 * use their explicit id and parentId. SimpleViewInject fields resolve an id from the field's own
 * name. Only fields declared directly on the handler's class are scanned, not inherited ones. A
 * failed lookup is logged or printed, and it never stops the remaining fields.
 */
package com.sollavex.app.common.inject;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import java.lang.reflect.Field;

public class ViewUtils
{
	private static final String TAG = "ViewUtils";
	
	private ViewUtils()
	{
	}

	public static void inject(Context context, View view) {
		inject(context, view, new ViewFinder(view));
	}
	
	public static void inject(Activity activity) {
		inject(activity, activity, new ViewFinder(activity));
	}
	
	
	public static void inject(Context context, Object handler, View view) {
		inject(context, handler, new ViewFinder(view));
	}
	
	public static void inject(Activity activity, Object handler) {
		inject(activity, handler, new ViewFinder(activity));
	}
	
	
	private static void inject(Context context, Object handler, ViewFinder viewFinder) {
		Class<?> handlerType = handler.getClass();
		Field[] fields = handlerType.getDeclaredFields();
		if(fields == null || fields.length <= 0) {
			return;
		}
		for(Field field : fields) {
			ViewInject viewInject = field.getAnnotation(ViewInject.class);
			if(viewInject != null) {
				try {
					// parentId is passed on unchanged, and it is 0 when the annotation leaves it
					// unset.
					View view = viewFinder.findViewById(viewInject.value(), viewInject.parentId());
					if(view != null) {
						field.setAccessible(true);
						field.set(handler, view);
					}
					else 
					{
						Log.e(TAG, handler.getClass().getName() + "类中" + field.getName() + "字段初始化失败");
					}
				}
				catch (Throwable e) {
					e.printStackTrace();
				}
			}
			else {
				SimpleViewInject simpleViewInject = field.getAnnotation(SimpleViewInject.class);
				if(simpleViewInject != null) {
					try {
						// the field name doubles as the resource id name
						String fieldName = field.getName();
						// getIdentifier returns 0 when no id resource has this name.
						int id = context.getResources().getIdentifier(fieldName, "id", context.getPackageName());
						View view = viewFinder.findViewById(id);
						if(view != null) {
							field.setAccessible(true);
							field.set(handler, view);
						} else {
							Log.e(TAG, handler.getClass().getName() + "类中" + fieldName + "字段初始化失败");
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
