// Stand-in for AnyLayer 2.x (per.goweii.anylayer, JitPack only): a dialog builder written on a
// plain android.app.Dialog. The window fills the screen with the background colour and holds the
// content view placed by gravity; a tap on the background or the back key dismisses it when
// allowed. The content animations run on show and before the dialog is really dismissed.
package per.goweii.anylayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class AnyLayer {
    private final Activity activity;
    private int layoutId;
    private int backgroundColor = Color.TRANSPARENT;
    private int gravity = Gravity.CENTER;
    private boolean cancelableOnTouchOutside = true;
    private boolean cancelableOnClickKeyBack = true;
    private LayerManager.IAnim contentAnim;
    private long animDuration = 300L;
    private LayerManager.IDataBinder dataBinder;
    private LayerManager.OnLayerDismissListener dismissListener;
    private final List<ClickEntry> clicks = new ArrayList<>();

    private Dialog dialog;
    private View content;
    private boolean dismissing;

    private static final class ClickEntry {
        final int id;
        final LayerManager.OnLayerClickListener listener;
        final boolean dismiss;

        ClickEntry(int id, LayerManager.OnLayerClickListener listener, boolean dismiss) {
            this.id = id;
            this.listener = listener;
            this.dismiss = dismiss;
        }
    }

    private AnyLayer(Activity activity) {
        this.activity = activity;
    }

    public static AnyLayer with(Activity activity) {
        return new AnyLayer(activity);
    }

    public AnyLayer contentView(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public AnyLayer backgroundColorInt(int color) {
        this.backgroundColor = color;
        return this;
    }

    public AnyLayer gravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public AnyLayer cancelableOnTouchOutside(boolean cancelable) {
        this.cancelableOnTouchOutside = cancelable;
        return this;
    }

    public AnyLayer cancelableOnClickKeyBack(boolean cancelable) {
        this.cancelableOnClickKeyBack = cancelable;
        return this;
    }

    public AnyLayer contentAnim(LayerManager.IAnim anim) {
        this.contentAnim = anim;
        return this;
    }

    public AnyLayer defaultContentAnimDuration(long duration) {
        this.animDuration = duration;
        return this;
    }

    public AnyLayer bindData(LayerManager.IDataBinder binder) {
        this.dataBinder = binder;
        return this;
    }

    public AnyLayer onClick(LayerManager.OnLayerClickListener listener, int... ids) {
        for (int id : ids) {
            clicks.add(new ClickEntry(id, listener, false));
        }
        return this;
    }

    public AnyLayer onClick(int id, LayerManager.OnLayerClickListener listener) {
        return onClick(listener, id);
    }

    public AnyLayer onClickToDismiss(int... ids) {
        return onClickToDismiss(null, ids);
    }

    /** The listener (may be null) runs first, then the layer dismisses. */
    public AnyLayer onClickToDismiss(LayerManager.OnLayerClickListener listener, int... ids) {
        for (int id : ids) {
            clicks.add(new ClickEntry(id, listener, true));
        }
        return this;
    }

    public AnyLayer onClickToDismiss(int id, LayerManager.OnLayerClickListener listener) {
        return onClickToDismiss(listener, id);
    }

    public AnyLayer onLayerDismissListener(LayerManager.OnLayerDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    public void show() {
        if (isShow()) {
            return;
        }
        if (dialog == null) {
            createDialog();
        }
        dismissing = false;
        dialog.show();
        startAnim(contentAnim == null ? null : contentAnim.inAnim(content), null);
    }

    public void dismiss() {
        if (!isShow() || dismissing) {
            return;
        }
        dismissing = true;
        if (dismissListener != null) {
            dismissListener.onDismissing(this);
        }
        Animator out = contentAnim == null ? null : contentAnim.outAnim(content);
        startAnim(out, this::finishDismiss);
    }

    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        return content == null ? null : (V) content.findViewById(id);
    }

    private void createDialog() {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(backgroundColor);
        root.setOnClickListener(v -> {
            if (cancelableOnTouchOutside) {
                dismiss();
            }
        });
        content = LayoutInflater.from(activity).inflate(layoutId, root, false);
        content.setClickable(true); // taps on the content must not reach the background
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        FrameLayout.LayoutParams flp = lp instanceof FrameLayout.LayoutParams
                ? (FrameLayout.LayoutParams) lp
                : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        flp.gravity = gravity;
        root.addView(content, flp);

        for (ClickEntry entry : clicks) {
            View v = content.findViewById(entry.id);
            if (v == null) {
                continue;
            }
            v.setOnClickListener(view -> {
                if (entry.listener != null) {
                    entry.listener.onClick(this, view);
                }
                if (entry.dismiss) {
                    dismiss();
                }
            });
        }

        dialog.setContentView(root);
        dialog.setCancelable(false);
        dialog.setOnKeyListener((d, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                return false;
            }
            if (event.getAction() == KeyEvent.ACTION_UP && cancelableOnClickKeyBack) {
                dismiss();
            }
            return true;
        });
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        if (dataBinder != null) {
            dataBinder.bind(this);
        }
    }

    private void startAnim(Animator animator, Runnable onEnd) {
        if (animator == null) {
            if (onEnd != null) {
                onEnd.run();
            }
            return;
        }
        animator.setDuration(animDuration);
        if (onEnd != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    onEnd.run();
                }
            });
        }
        animator.start();
    }

    private void finishDismiss() {
        // A destroyed activity has already taken the dialog's window away.
        if (dialog != null && dialog.isShowing() && !activity.isDestroyed()) {
            dialog.dismiss();
        }
        dismissing = false;
        if (dismissListener != null) {
            dismissListener.onDismissed(this);
        }
    }
}
