// 替身：代替 android-spinnerwheel 库（antistatic.spinnerwheel）中的 OnWheelScrollListener，该库无可用的仓库发布。
package antistatic.spinnerwheel;

/**
 * 滚轮开始/结束滚动时回调。
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(AbstractWheel wheel);

    void onScrollingFinished(AbstractWheel wheel);
}
