// Stand-in for AnyLayer 2.x (per.goweii.anylayer, JitPack only): the listener and animation
// interfaces that AnyLayer's builder takes.
package per.goweii.anylayer;

import android.animation.Animator;
import android.view.View;

public final class LayerManager {
    private LayerManager() {
    }

    /** Animators for the content view; either may return null for no animation. */
    public interface IAnim {
        Animator inAnim(View target);

        Animator outAnim(View target);
    }

    /** Called once the content view is inflated, before the layer shows. */
    public interface IDataBinder {
        void bind(AnyLayer anyLayer);
    }

    public interface OnLayerClickListener {
        void onClick(AnyLayer anyLayer, View v);
    }

    public interface OnLayerDismissListener {
        /** The dismiss has started (the out animation may still run). */
        void onDismissing(AnyLayer anyLayer);

        /** The layer is gone. */
        void onDismissed(AnyLayer anyLayer);
    }
}
