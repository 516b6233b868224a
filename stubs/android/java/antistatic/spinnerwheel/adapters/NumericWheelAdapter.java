// 替身：代替 android-spinnerwheel 库（antistatic.spinnerwheel.adapters）中的 NumericWheelAdapter，该库无可用的仓库发布。
package antistatic.spinnerwheel.adapters;

import android.content.Context;

/**
 * 以 minValue..maxValue 的整数为各项的滚轮适配器，按 format（如 "%d年"）显示。
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {
    private final int minValue;
    private final int maxValue;
    private final String format;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    protected CharSequence getItemText(int index) {
        int value = minValue + index;
        return format != null ? String.format(format, value) : Integer.toString(value);
    }
}
