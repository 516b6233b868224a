// 替身：代替 AndroidEventBus 的 ychufa 分支（com.ychufa.androideventbus）中的 @Subscriber 注解，该库无可用的仓库发布。
package com.ychufa.androideventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记订阅方法：方法只有一个参数，接收 tag 相同、类型可赋给该参数的事件。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscriber {
    String tag() default "";

    ThreadMode mode() default ThreadMode.MAIN;
}
