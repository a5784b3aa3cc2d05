// Stand-in for ParticleSmasher (com.fadai.particlesmasher): the "smash into particles" effect.
// The particle animation is not rebuilt: start() simply hides the view, reShowView shows it again.
package com.fadai.particlesmasher;

import android.app.Activity;
import android.view.View;

public class ParticleSmasher {

    public ParticleSmasher(Activity activity) {
    }

    public SmashAnimator with(View view) {
        return new SmashAnimator(view);
    }

    /** Makes a smashed view visible again with its alpha and scale reset. */
    public void reShowView(View view) {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(1f);
        view.setScaleX(1f);
        view.setScaleY(1f);
    }

    public static class SmashAnimator {
        private final View view;

        SmashAnimator(View view) {
            this.view = view;
        }

        /** Style and multiples shape the particle burst, which is not drawn here. */
        public SmashAnimator setStyle(int style) {
            return this;
        }

        public SmashAnimator setHorizontalMultiple(float multiple) {
            return this;
        }

        public SmashAnimator setVerticalMultiple(float multiple) {
            return this;
        }

        /** Hides the view (INVISIBLE keeps its place in the layout). */
        public void start() {
            view.setVisibility(View.INVISIBLE);
        }
    }
}
