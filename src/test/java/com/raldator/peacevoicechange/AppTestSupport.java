/*
 * Base for the Robolectric tests: before each test it resets static state that would carry over,
 * and it offers helpers that drive the first launch from SplashActivity through the notice and
 * permission explanation to MainActivity, run the main looper for a span, click views of the
 * newest dialog, check toasts and gather visible texts. Dialog helpers act on whichever dialog was
 * shown last, so each step must run after the dialog it targets has appeared.
 */
package com.raldator.peacevoicechange;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldator.peacevoicechange.activity.MainActivity;
import com.raldator.peacevoicechange.activity.SplashActivity;
import com.raldator.peacevoicechange.base.BaseActivity;
import com.raldator.peacevoicechange.base.BaseFragment;
import com.raldator.zh.bafenyilib.BFYMethod;
import com.raldator.zh.bafenyilib.config.BFYConfig;
import com.raldator.zh.bafenyilib.util.Enum.ShowUpdateType;
import com.blankj.utilcode.util.Utils;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Shared steps of the tests: a fresh app state, the launch from SplashActivity as a user who
 * agrees, and lookups in the open dialog.
 */
public abstract class AppTestSupport {
    /**
     * Passing all four to launchToMain grants every permission the launch asks for.
     */
    public static final String[] ALL_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE};

    @Before
    public void resetAppState() throws Exception {
        // Binds the utility library to the test application before any of its static helpers run.
        Utils.init(RuntimeEnvironment.getApplication());
        // App statics outlive a test in Robolectric's shared class loader.
        for (Class<?> cls : new Class<?>[]{BaseActivity.class, BaseFragment.class}) {
            // Sets the static lastClickTime of both base classes to 0 through reflection.
            Field field = cls.getDeclaredField("lastClickTime");
            field.setAccessible(true);
            field.setLong(null, 0L);
        }
        // Fixed values for showAdState, reviewState and updateType, plus empty otherParams, so no
        // test sees remote settings left by an earlier one.
        BFYMethod.showAdState = true;
        BFYMethod.reviewState = false;
        BFYMethod.updateType = ShowUpdateType.ShowUpdateTypeNone;
        BFYConfig.otherParams.clear();
    }

    /**
     * Runs main-looper tasks due within millis of the fake clock only; other threads keep real
     * time, which is why tests also sleep.
     */
    public static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** First launch: agree to the notice and the permission explanation, grant, reach MainActivity. */
    public static ActivityController<MainActivity> launchToMain(String... granted) {
        // Each idle gives the splash time to show the next dialog before click looks it up in the
        // latest dialog: the notice with btn_agree first, then the explanation with btn_know.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        idle(300);
        click(R.id.btn_agree);
        idle(600);
        click(R.id.btn_know);
        idle(100);
        SplashActivity activity = splash.get();
        // Granted before the results are built, so checkSelfPermission reports granted for exactly
        // the listed permissions and denied for the rest.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Robolectric records the request without answering it, so the test builds the results and
        // calls onRequestPermissionsResult itself; with no request this step is skipped.
        if (request != null) {
            int[] results = new int[request.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
                results[i] = activity.checkSelfPermission(request.requestedPermissions[i]);
            }
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        // Two seconds of looper time let the splash start MainActivity; Robolectric only records
        // that intent, so it is replayed into a new controller.
        idle(2000);
        Intent next = shadowOf(activity).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        idle(600);
        return main;
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks a view of the dialog on top. */
    public static void click(int id) {
        // A missing id gives null here and the click throws NullPointerException.
        View view = latestDialog().findViewById(id);
        view.performClick();
    }

    /** Whether a utilcodex ToastUtils toast showed this text. */
    public static boolean toasted(String text) {
        return ShadowToast.showedCustomToast(text, android.R.id.message);
    }

    /** Texts of the visible TextViews under root, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // An invisible or gone view is skipped together with all its children, and empty TextViews
        // add nothing, so the list holds only text a user can see.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
