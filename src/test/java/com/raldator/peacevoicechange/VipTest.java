/*
 * Tests the free one-day VIP flow and the screens around it. Each task dialog needs two taps of
 * its task button, each followed by the 4-second ad fallback. The first fallback in a dialog shows
 * a toast, and the second moves on to the next dialog or grants VIP. Closing a task dialog opens
 * result dialogs that continue the chain. VIP is stored as "is_vip" with "buy_time" in seconds and
 * expires one day later. Further tests cover the privacy-policy red dot and the normal and forced
 * update prompts.
 */
package com.raldator.peacevoicechange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldator.peacevoicechange.activity.AboutActivity;
import com.raldator.peacevoicechange.activity.MainActivity;
import com.raldator.zh.bafenyilib.BFYMethod;
import com.raldator.zh.bafenyilib.config.BFYConfig;
import com.raldator.zh.bafenyilib.util.Enum.ShowUpdateType;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class VipTest extends AppTestSupport {
    /**
     * One day in seconds, 86400, matching buy_time's unit.
     */
    private static final long DAY = 24 * 60 * 60;

    /** The open dialog that shows the text of res, or null. */
    private static Dialog shown(int res) {
        String text = RuntimeEnvironment.getApplication().getString(res);
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searches newest first, so when an old dialog with the same text is still listed, the
        // most recently shown one is returned.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            // Only showing dialogs count, so a dismissed task dialog is not found again.
            if (d.isShowing() && visibleTexts(d.getWindow().getDecorView()).contains(text)) {
                return d;
            }
        }
        return null;
    }

    private static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /** Taps the task button and waits out the 4-second ad fallback. */
    private static void watch(Dialog dialog) {
        tap(dialog, R.id.btn_get_pro);
        // 4100 ms of fake time clears the 4000 ms fallback with 100 ms to spare.
        idle(4100);
    }

    private static View home(MainActivity main) {
        // Index 0 is the Home tab's fragment; requireView throws if its view has not been created.
        return main.getFragments().get(0).requireView();
    }

    private static void press(MainActivity main, int action) {
        long t = SystemClock.uptimeMillis();
        // Unlike RecordTest's touch, no looper time runs here, so callers idle themselves when
        // they need posted work to run.
        main.findViewById(R.id.iv_record_action).dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
    }

    private static long nowSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    @Test
    public void freeVipTasksFromHomeGrantOneDay() {
        MainActivity main = launchToMain(ALL_PERMISSIONS).get();
        View home = home(main);
        home.findViewById(R.id.tv_free_get).performClick();
        idle(400);
        Dialog first = shown(R.string.task1_title);
        assertNotNull(first);
        watch(first);
        assertTrue(visibleTexts(ShadowToast.getLatestToast().getView())
                .contains(main.getString(R.string.try_again)));
        // After one fallback VIP is not yet granted and the second task has not opened.
        assertFalse(PreferenceUtil.getBoolean("is_vip", false));
        assertNull(shown(R.string.task2_title));
        watch(first);
        idle(600);
        // The second fallback closes task 1 after the idle, and task 2 opens in its place.
        assertFalse(first.isShowing());
        Dialog second = shown(R.string.task2_title);
        watch(second);
        watch(second);
        idle(400);
        Dialog third = shown(R.string.task3_title);
        assertFalse(second.isShowing());
        watch(third);
        assertFalse(PreferenceUtil.getBoolean("is_vip", false));
        tap(third, R.id.btn_get_pro);
        // Stops 100 ms before the fallback fires so the time read next is within a second of when
        // VIP is granted.
        idle(3900);
        long granted = nowSeconds();
        idle(200);

        assertTrue(PreferenceUtil.getBoolean("is_vip", false));
        // buy_time is in seconds; a tolerance of 2 covers a second boundary passing between the
        // read and the grant.
        assertEquals(granted, PreferenceUtil.getLong("buy_time", 0), 2);
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                .format(new Date((PreferenceUtil.getLong("buy_time", 0) + DAY) * 1000));
        TextView instr = home.findViewById(R.id.tv_vip_instr);
        assertEquals(View.VISIBLE, instr.getVisibility());
        assertEquals("有效期至：" + date, instr.getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.tv_free_get).getVisibility());
        View tips = main.findViewById(R.id.cl_show_ad_over_tips);
        assertEquals(View.VISIBLE, tips.getVisibility());
        idle(2200);
        // The tip hides itself: it is visible right after the grant and gone 2200 ms of fake time
        // later.
        assertEquals(View.GONE, tips.getVisibility());
        assertFalse(third.isShowing());

        // Recording is now allowed instead of opening the task dialog.
        press(main, MotionEvent.ACTION_DOWN);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_recording).getVisibility());
        assertNull(shown(R.string.task1_title));
        press(main, MotionEvent.ACTION_UP);
        // Lets the release and the 1-second minimum run out so no recording is left running.
        idle(1100);
    }

    @Test
    public void fallbackToastsFirstGrantsSecondAndEachDialogStartsOver() throws Exception {
        MainActivity main = launchToMain(ALL_PERMISSIONS).get();
        View freeGet = home(main).findViewById(R.id.tv_free_get);
        freeGet.performClick();
        idle(400);
        Dialog first = shown(R.string.task1_title);
        watch(first);
        // The first fallback in a chain toasts; this records the count so the next toasts can be
        // counted exactly.
        int toasts = ShadowToast.shownToastCount();
        assertTrue(toasts > 0);
        // Closed after one timeout: a new chain must start with a fresh counter.
        tap(first, R.id.iv_data_error_close);
        idle(600);
        assertFalse(first.isShowing());
        Thread.sleep(600); // the tap debounce runs on the real clock
        freeGet.performClick();
        idle(400);
        Dialog again = shown(R.string.task1_title);
        assertNotNull(again);
        watch(again);
        // The reopened dialog toasts on its first fallback again, so the counter did not carry
        // over from the closed dialog.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        idle(600);
        assertTrue(again.isShowing());
        assertNull(shown(R.string.task2_title));
        watch(again);
        idle(600);
        // The second fallback moves on without a toast, leaving the count at toasts + 1.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertNotNull(shown(R.string.task2_title));
    }

    @Test
    public void closingTaskDialogsLeadsToResultDialogs() {
        MainActivity main = launchToMain(ALL_PERMISSIONS).get();
        home(main).findViewById(R.id.tv_free_get).performClick();
        idle(400);
        Dialog first = shown(R.string.task1_title);
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_data_error_close).getVisibility());
        // TaskAd "true": the ad panel is inert.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // With the ad panel inert, 8200 ms of waiting opens no dialog and does not close the task.
        tap(first, R.id.rl_ad_panel);
        idle(8200);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertTrue(first.isShowing());
        watch(first);
        watch(first);
        idle(600);

        Dialog second = shown(R.string.task2_title);
        assertEquals(View.VISIBLE, second.findViewById(R.id.iv_data_error_close).getVisibility());
        tap(second, R.id.iv_data_error_close);
        idle(400);
        assertFalse(second.isShowing());
        // Closing task 2 opens this result dialog, and two fallbacks in it lead to task 3.
        Dialog firstLast = shown(R.string.task_first_last_desc);
        assertNotNull(firstLast);
        watch(firstLast);
        watch(firstLast);
        idle(600);

        Dialog third = shown(R.string.task3_title);
        tap(third, R.id.iv_data_error_close);
        idle(400);
        // Closing task 3 opens the last dialog after more than 400 ms but within 600 ms, hence the
        // two checks on either side of the extra 200 ms.
        assertNull(shown(R.string.task_last_desc));
        idle(200);
        Dialog last = shown(R.string.task_last_desc);
        assertNotNull(last);
        assertFalse(third.isShowing());
        watch(last);
        watch(last);
        idle(400);
        // Two fallbacks in the last dialog grant VIP, as in the plain task chain.
        assertTrue(PreferenceUtil.getBoolean("is_vip", false));
        assertFalse(last.isShowing());
    }

    @Test
    public void vipEndsOneDayAfterBuyTimeAtStart() {
        PreferenceUtil.put("is_vip", true);
        // With buy_time one day minus 60 s ago, VIP has 60 s left at launch and stays granted.
        PreferenceUtil.put("buy_time", nowSeconds() - DAY + 60);
        MainActivity main = launchToMain(ALL_PERMISSIONS).get();
        assertTrue(PreferenceUtil.getBoolean("is_vip", false));
        assertEquals(View.GONE, home(main).findViewById(R.id.tv_free_get).getVisibility());
        main.finish();

        // Moving buy_time to one day plus 60 s ago makes VIP expired by 60 s; the check on a new
        // MainActivity's start clears it.
        PreferenceUtil.put("buy_time", nowSeconds() - DAY - 60);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(600);
        // The true default makes this pass only if false was written under is_vip.
        assertFalse(PreferenceUtil.getBoolean("is_vip", true));
        assertEquals(View.VISIBLE, home(main).findViewById(R.id.tv_free_get).getVisibility());
        // Without VIP the press-and-release opens the first task dialog, not the recording panel.
        press(main, MotionEvent.ACTION_DOWN);
        press(main, MotionEvent.ACTION_UP);
        idle(400);
        assertNotNull(shown(R.string.task1_title));
        assertEquals(View.GONE, main.findViewById(R.id.rl_recording).getVisibility());
    }

    @Test
    public void aboutFromMineMarksPrivacyPolicySeen() {
        // "2" differs from the stored HomeFragment_point default of "0", which is what makes both
        // red dots show.
        BFYConfig.otherParams.put("PrivacyPolicy", "2");
        MainActivity main = launchToMain(ALL_PERMISSIONS).get();
        ((ViewGroup) main.findViewById(R.id.tabbar)).getChildAt(2).performClick();
        idle(300);
        View mine = main.getFragments().get(2).requireView();
        View mainDot = main.findViewById(R.id.iv_point);
        View mineDot = mine.findViewById(R.id.iv_point);
        assertEquals(View.VISIBLE, mainDot.getVisibility());
        assertEquals(View.VISIBLE, mineDot.getVisibility());

        mine.findViewById(R.id.iv_right).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
        // The started intent is built by hand, so AboutActivity can check the version and record
        // the policy as seen.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
        assertEquals("版本 1.1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        // Opening About copies the policy value to HomeFragment_point, and the dots compare
        // against it.
        assertEquals("2", PreferenceUtil.getString("HomeFragment_point", "0"));
        assertEquals(View.GONE, mainDot.getVisibility());
        assertEquals(View.GONE, mineDot.getVisibility());
    }

    @Test
    public void updatePromptCancelsOnlyWhenNotForced() {
        BFYMethod.updateType = ShowUpdateType.ShowUpdateTypeNormalUpdate;
        launchToMain(ALL_PERMISSIONS);
        Dialog normal = shown(R.string.update_title);
        assertNotNull(normal);
        // A normal update can be cancelled, so the cancel icon is visible.
        assertEquals(View.VISIBLE, normal.findViewById(R.id.iv_cancle).getVisibility());
        tap(normal, R.id.btn_update);
        idle(1100);
        assertFalse(normal.isShowing());

        BFYMethod.updateType = ShowUpdateType.ShowUpdateTypeForceUpdate;
        // A new MainActivity picks up the forced type; the extra 1100 ms lets the prompt appear
        // before it is looked up.
        Robolectric.buildActivity(MainActivity.class).setup();
        idle(1100);
        Dialog forced = shown(R.string.update_title);
        assertNotNull(forced);
        // INVISIBLE rather than GONE keeps the icon's space in the layout while hiding it.
        assertEquals(View.INVISIBLE, forced.findViewById(R.id.iv_cancle).getVisibility());
        tap(forced, R.id.btn_update);
        tap(forced, R.id.iv_cancle);
        ((ViewGroup) forced.findViewById(android.R.id.content)).getChildAt(0).performClick(); // outside the dialog
        idle(1100);
        // Taps on update, on the hidden cancel icon and outside all leave the forced prompt
        // showing.
        assertTrue(forced.isShowing());
    }
}
