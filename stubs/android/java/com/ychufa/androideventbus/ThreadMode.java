// 替身：代替 AndroidEventBus 的 ychufa 分支（com.ychufa.androideventbus）中的 ThreadMode，该库无可用的仓库发布。
package com.ychufa.androideventbus;

/**
 * 订阅方法的执行线程。
 */
public enum ThreadMode {
    /** 在主线程（主 Looper）执行 */
    MAIN,
    /** 在发布事件的线程同步执行 */
    POST,
    /** 在后台工作线程执行 */
    ASYNC
}
