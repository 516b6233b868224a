// 替身：代替 android-spinnerwheel 库（antistatic.spinnerwheel）中的 OnWheelChangedListener，该库无可用的仓库发布。
package antistatic.spinnerwheel;

/**
 * 滚轮当前项改变时回调。
 */
public interface OnWheelChangedListener {
    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
