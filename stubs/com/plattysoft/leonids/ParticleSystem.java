// Stand-in for Leonids (com.plattysoft.leonids): the particle burst shown with the "ad finished"
// tip. The particle renderer is not rebuilt: the setters only chain and oneShot draws nothing.
package com.plattysoft.leonids;

import android.app.Activity;
import android.view.View;
import android.view.animation.Interpolator;

public class ParticleSystem {

    public ParticleSystem(Activity activity, int maxParticles, int drawableRes, long timeToLive) {
    }

    public ParticleSystem setSpeedRange(float min, float max) {
        return this;
    }

    public ParticleSystem setScaleRange(float min, float max) {
        return this;
    }

    public ParticleSystem setAcceleration(float value, int angle) {
        return this;
    }

    public ParticleSystem setRotationSpeedRange(float min, float max) {
        return this;
    }

    public ParticleSystem setFadeOut(long millis, Interpolator interpolator) {
        return this;
    }

    /** Would emit numParticles from the emitter; nothing is drawn here. */
    public void oneShot(View emitter, int numParticles) {
    }
}
