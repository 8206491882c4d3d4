/*
 * Looks up Android resource ids by name and reads static int fields by reflection.
 */
package app.util;

import android.content.Context;

import java.lang.reflect.Field;

public class ResourceUtil {

    public static int getResourceId(Context context, String name, String defType) {
        // getIdentifier returns 0 when no resource matches, which hasIdResource treats as absent.
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }

    public static int getStaticIntField(String fieldName, Class<?> clz) {
        int result = -1;
        try {
            Field field = clz.getDeclaredField(fieldName);
            // For a static field, the argument to getInt is ignored. Any failure, such as a
            // missing or non-int field, prints the trace and yields -1.
            result = field.getInt(field);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean hasIdResource(Context context, String resourceName) {
        return getResourceId(context, resourceName, "id") > 0;
    }

}
