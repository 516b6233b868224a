// 替身：代替 plattysoft/Leonids 粒子动画库（com.plattysoft.leonids）中的 ParticleSystem，该库无可用的仓库发布。
// 粒子只是装饰动画，此替身不绘制。
package com.plattysoft.leonids;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 粒子系统（不绘制的替身）：各设置方法可链式调用，emitWithGravity 不产生粒子。
 */
public class ParticleSystem {
    public ParticleSystem(Activity activity, int maxParticles, Drawable drawable, long timeToLive, int parentViewId) {
    }

    public ParticleSystem setAcceleration(float acceleration, int angle) {
        return this;
    }

    public ParticleSystem setSpeedRange(float speedMin, float speedMax) {
        return this;
    }

    public ParticleSystem setFadeOut(long milliseconds) {
        return this;
    }

    public ParticleSystem setRotationSpeed(float rotationSpeed) {
        return this;
    }

    public ParticleSystem setRotationSpeedRange(float minRotationSpeed, float maxRotationSpeed) {
        return this;
    }

    public ParticleSystem setScaleRange(float minScale, float maxScale) {
        return this;
    }

    public void emitWithGravity(View emitter, int gravity, int particlesPerSecond) {
    }
}
