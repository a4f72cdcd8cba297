package app.cache;

import java.util.HashMap;

/**
 * Short descriptions of KoAP articles by article (koapSt), read from the short_info.json asset at
 * start.
 * One static map shared by all callers; HashMap does no locking.
 */
public final class ArticleDescriptions {

	public static final HashMap<String, String> cache = new HashMap<>();

}
