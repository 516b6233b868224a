// 替身：代替 android-spinnerwheel 库（antistatic.spinnerwheel.adapters）中的 ArrayWheelAdapter，该库无可用的仓库发布。
package antistatic.spinnerwheel.adapters;

import android.content.Context;

/**
 * 以数组元素为各项的滚轮适配器。
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        T item = items[index];
        return item == null ? null : item.toString();
    }
}
