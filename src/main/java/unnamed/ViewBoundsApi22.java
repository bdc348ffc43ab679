/*
 * Sets a View's four bounds through the hidden View.setLeftTopRightBottom method. The method is
 * found by reflection on first use and cached in static fields. If it cannot be found, calls do
 * nothing.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewBoundsApi22 extends ViewUtilsBase {
    public static Method setLeftTopRightBottomMethod;
    public static boolean methodFetched;

    @Override
    public void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        // The lookup runs before invoking, so only the first call pays for reflection.
        ensureSetLeftTopRightBottomMethod();
        if (setLeftTopRightBottomMethod != null) {
            try {
                // Coordinates are boxed because Method.invoke takes an object array.
                setLeftTopRightBottomMethod.invoke(view, new Object[]{Integer.valueOf(left), Integer.valueOf(top), Integer.valueOf(right), Integer.valueOf(bottom)});
            } catch (IllegalAccessException illegalAccessException) {

            } catch (InvocationTargetException invocationTargetException) {
                // Errors thrown by the method itself are rethrown unchecked with their original
                // cause, while access failures are ignored.
                throw new RuntimeException(invocationTargetException.getCause());
            }
        }
    }

    @SuppressLint({"PrivateApi"})
    public final void ensureSetLeftTopRightBottomMethod() {
        if (!methodFetched) {
            try {
                setLeftTopRightBottomMethod = View.class.getDeclaredMethod("setLeftTopRightBottom", new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE});
                setLeftTopRightBottomMethod.setAccessible(true);
            } catch (NoSuchMethodException noSuchMethodException) {
                Log.i("ViewUtilsApi22", "Failed to retrieve setLeftTopRightBottom method", noSuchMethodException);
            }
            // Set even after a failed lookup, so a missing method is not searched for again.
            methodFetched = true;
        }
    }
}
