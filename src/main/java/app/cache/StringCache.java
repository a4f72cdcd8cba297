package app.cache;

import java.util.HashMap;

/**
 * One static map shared by all callers; HashMap does no locking.
 */
public final class StringCache {

	public static final HashMap<String, String> cache = new HashMap<>();

}
