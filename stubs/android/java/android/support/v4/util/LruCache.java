// Stands in for the Android support library (android.support.v4.util.LruCache);
// hands on to the framework's identical android.util.LruCache.
package android.support.v4.util;

/** 最近最少使用缓存（get/put/evictAll/sizeOf 由框架类提供）。 */
public class LruCache<K, V> extends android.util.LruCache<K, V> {

    public LruCache(int maxSize) {
        super(maxSize);
    }
}
