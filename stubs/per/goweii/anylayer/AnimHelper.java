// Stand-in for AnyLayer 2.x (per.goweii.anylayer, JitPack only): the two alpha animators the app
// uses for its dialogs.
package per.goweii.anylayer;

import android.animation.ObjectAnimator;
import android.view.View;

public final class AnimHelper {
    private AnimHelper() {
    }

    public static ObjectAnimator createAlphaInAnim(View target) {
        return ObjectAnimator.ofFloat(target, "alpha", 0f, 1f);
    }

    public static ObjectAnimator createAlphaOutAnim(View target) {
        return ObjectAnimator.ofFloat(target, "alpha", 1f, 0f);
    }
}
