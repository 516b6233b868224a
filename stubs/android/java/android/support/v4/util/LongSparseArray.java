// Stands in for the Android support library (android.support.v4.util.LongSparseArray);
// hands on to the framework's identical android.util.LongSparseArray.
package android.support.v4.util;

/** long 键到对象的映射（get/put/size/keyAt/valueAt/clear 由框架类提供）。 */
public class LongSparseArray<E> extends android.util.LongSparseArray<E> {

    public LongSparseArray() {
        super();
    }
}
