// Stands in for the Android support library (android.support.v4.util.Pair);
// hands on to the framework's identical android.util.Pair (fields first and second).
package android.support.v4.util;

/** 二元组。 */
public class Pair<F, S> extends android.util.Pair<F, S> {

    /**
     * Unlike this stub, the support library's Pair does not extend android.util.Pair.
     */
    public Pair(F first, S second) {
        super(first, second);
    }
}
