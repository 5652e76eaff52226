package unnamed;

import java.util.HashMap;

/**
 * The support library's SimpleArrayMap; a HashMap gives the getOrDefault and put it is used for.
 */
public class SimpleMap extends HashMap {
}
