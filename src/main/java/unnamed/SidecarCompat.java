/*
 * Reads and writes Sidecar posture and display features by direct field access, and falls back to
 * reflective getter and setter calls when the runtime class lacks the field. If a reflective
 * member is missing, inaccessible or throws, the getters return posture 0 or the shared empty
 * list, and setPosture does nothing.
 */
package unnamed;

import androidx.window.sidecar.SidecarDeviceState;
import androidx.window.sidecar.SidecarWindowLayoutInfo;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public abstract class SidecarCompat {
    public static int getPosture(SidecarDeviceState state) {
        state.getClass();
        try {
            return state.posture;
        } catch (NoSuchFieldError e) {
            try {
                // A null parameter array means a no-argument lookup and call; a null return makes
                // getClass throw NullPointerException, which is not caught here.
                Object result = SidecarDeviceState.class.getMethod("getPosture", null).invoke(state, null);
                result.getClass();
                return ((Integer) result).intValue();
            } catch (NoSuchMethodException e2) {
                return 0;
            } catch (IllegalAccessException e3) {
                return 0;
            } catch (InvocationTargetException e4) {
                return 0;
            }
        }
    }

    public static int getNormalizedPosture(SidecarDeviceState state) {
        state.getClass();
        int posture = SidecarCompat.getPosture(state);
        boolean inRange = true;
        // Only 0 through 4 pass unchanged; a posture of 7 or -1 becomes 0.
        if (0 > posture || posture >= 5) {
            inRange = false;
        }
        return inRange ? posture : 0;
    }

    public static List getDisplayFeatures(SidecarWindowLayoutInfo info) {
        List list;
        List emptyList = Constants.EMPTY;
        info.getClass();
        try {
            list = info.displayFeatures;
        } catch (NoSuchFieldError e) {
            try {
                Object result = SidecarWindowLayoutInfo.class.getMethod("getDisplayFeatures", null).invoke(info, null);
                result.getClass();
                return (List) result;
            } catch (NoSuchMethodException e2) {
                return emptyList;
            } catch (IllegalAccessException e3) {
                return emptyList;
            } catch (InvocationTargetException e4) {
                return emptyList;
            }
        }
        // A field that exists but holds null also yields the shared empty list.
        return list == null ? emptyList : list;
    }

    public static void setPosture(SidecarDeviceState state, int posture) {
        try {
            state.posture = posture;
        } catch (NoSuchFieldError e) {
            try {
                SidecarDeviceState.class.getMethod("setPosture", Integer.TYPE).invoke(state, Integer.valueOf(posture));
            } catch (NoSuchMethodException e2) {
            } catch (IllegalAccessException e3) {
            } catch (InvocationTargetException e4) {
            }
        }
    }
}
