/*
 * Collects unrelated static helpers: lookups from notification state to color and string, small
 * hash and arithmetic formulas, string concatenation, a one-entry map, a fixed provider iterator
 * and a state-name lookup. They share no state.
 */
package util;

import androidx.fragment.app.Fragment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceConfigurationError;

import ru.talnelia.R;

public final class Utils {

    public static int notificationStateColor(int state) {
        if (state == 1) {
            return R.color.true_red;
        } else if (state == 2) {
            return R.color.main_light;
        } else if (state == 3) {
            return R.color.white_FFFFFF_opacity_87;
        }
        // throw null raises NullPointerException, so any state outside 1 to 3 fails here.
        throw null;
    }

    public static int notificationStateString(int state) {
        if (state == 1) {
            return R.string.notification_info_new;
        } else if (state == 2) {
            return R.string.notification_info_payed;
        } else if (state == 3) {
            return R.string.notification_info_total;
        }
        // Uses the same 1 to 3 mapping as notificationStateColor, and any other state throws
        // NullPointerException in the same way.
        throw null;
    }

    public static int computeCacheHash(String key, int baseHash, int param) {
        // "a".hashCode() is 97, so baseHash 3 and param 31 give (3 + 97) * 31 = 3100. int overflow
        // wraps silently.
        int keyHash = key.hashCode();
        return (baseHash + keyHash) * param;
    }

    public static long calculatePlateOffset(long value, long baseValue, long offset, long extra) {
        // value 2, baseValue 10, offset 3 and extra 1 give 10*2 + 3 + 1 = 24. long overflow wraps.
        return baseValue * value + offset + extra;
    }

    public static String concatenateAddressWithNavigatorName(
            String address, Fragment fragment, String name) {
        // A null address throws NullPointerException in the StringBuilder constructor. A null
        // fragment or name appends the text "null", and a fragment is appended through its
        // toString().
        StringBuilder baseAddress = new StringBuilder(address);
        baseAddress.append(fragment);
        baseAddress.append(name);
        return baseAddress.toString();
    }

    /**
     * Returns the builder itself rather than a String, so callers can keep appending. Null parts
     * append "null".
     */
    public static StringBuilder concatenateDateWithTime(String date, String time) {
        StringBuilder baseBuilder = new StringBuilder();
        baseBuilder.append(date);
        baseBuilder.append(time);
        return baseBuilder;
    }

    public static HashMap createSingletonMap(Class cls, com.google.firebase.encoders.proto.a_2 value) {
        HashMap map = new HashMap();
        map.put(cls, value);
        return map;
    }

    public static Iterator createServiceIterator() {
        try {
            // The iterator yields exactly one element, a new va.b_2. Any failure while building it
            // is rethrown as ServiceConfigurationError.
            ua.a0_2[] providers = { new va.b_2() };
            List list = Arrays.asList(providers);
            return list.iterator();
        } catch (Throwable e) {
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }

    public static wb.n_2 initialize(String version) {
        wb.n_2 obj = new wb.n_2(version);
        // Returns whatever B() returns on the new object, which need not be that object.
        return obj.B();
    }

    public static void exceptionDuringDecoding(int length, int expected, Class cls) {
        // Throws NullPointerException for any arguments and ignores all three.
        throw null;
    }

    public static void writeNonNullString(wb.n_2 source, String machine, String osName, String osVersion, String version) {
        source.w(machine);
        source.w(osName);
        source.w(osVersion);
        source.w(version);
    }

    public static String getStateName(int state){
        switch (state) {
            case 1:
                return "IDLE";
            case 2:
                return "QUEUING";
            case 3:
                return "QUEUED";
            case 4:
                return "RUNNING";
            default:
                // Unknown states return the four-letter string "null", not a null reference.
                return "null";
        }
    }
}
