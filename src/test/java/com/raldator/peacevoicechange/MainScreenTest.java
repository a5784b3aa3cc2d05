/*
 * Checks MainActivity's shell once a launch has reached it with every permission granted. The tab
 * test clicks the tab bar through Home, Voices, Mine and back to Home. After each click it checks
 * the selected position, which of the three fragments is visible, and that the record button and
 * its bubble show only on Home. The back test checks that only a second press within one
 * real-clock second finishes the activity.
 */
package com.raldator.peacevoicechange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.raldator.peacevoicechange.activity.MainActivity;
import com.raldator.peacevoicechange.fragment.HomeFragment;
import com.raldator.peacevoicechange.fragment.MineFragment;
import com.raldator.peacevoicechange.fragment.VoicesFragment;
import com.jpeng.jptabbar.JPTabBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The three tabs, the record button and tip on Home only, and back twice to leave.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestSupport {

    @Test
    public void tabsSwitchFragmentsAndRecordButtonShowsOnHomeOnly() {
        MainActivity main = launchToMain(ALL_PERMISSIONS).get();
        JPTabBar tabBar = main.findViewById(R.id.tabbar);
        View record = main.findViewById(R.id.iv_record_action);
        View bubble = main.findViewById(R.id.tv_voice_bubble);
        assertEquals(View.VISIBLE, record.getVisibility());
        assertEquals(View.VISIBLE, bubble.getVisibility());

        // shown[i] is the fragment expected after clicking tabs[i]; index 0 is the start state
        // already checked above, so the loop begins at 1.
        Class<?>[] shown = {HomeFragment.class, VoicesFragment.class, MineFragment.class, HomeFragment.class};
        int[] tabs = {0, 1, 2, 0};
        for (int i = 1; i < tabs.length; i++) {
            tabBar.getChildAt(tabs[i]).performClick();
            idle(100);
            assertEquals(tabs[i], tabBar.getSelectPosition());
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                // Only the three tab fragments are checked, because the fragment manager can hold
                // other fragments whose visibility does not matter here.
                if (fragment instanceof HomeFragment || fragment instanceof VoicesFragment || fragment instanceof MineFragment) {
                    // Exactly one fragment must be visible: for example, after clicking tab 1 the
                    // VoicesFragment must be visible and both HomeFragment and MineFragment
                    // hidden.
                    assertEquals(fragment.getClass().getSimpleName(), shown[i].isInstance(fragment), fragment.isVisible());
                }
            }
            // The record button and bubble are GONE rather than INVISIBLE off Home, so they take
            // up no space in the layout.
            int onHome = tabs[i] == 0 ? View.VISIBLE : View.GONE;
            assertEquals(onHome, record.getVisibility());
            assertEquals(onHome, bubble.getVisibility());
        }
    }

    @Test
    public void backOnceToastsAndTwiceWithinASecondLeaves() throws InterruptedException {
        MainActivity main = launchToMain(ALL_PERMISSIONS).get();
        main.onBackPressed();
        // The first press must not close the screen; it only shows the exit toast.
        assertFalse(main.isFinishing());
        idle(10);
        assertTrue(toasted("再按一次退出"));
        Thread.sleep(1100); // the app measures the second with the real clock
        main.onBackPressed();
        assertFalse("a second press after more than a second only toasts again", main.isFinishing());
        // This press comes right after the previous one, well inside a second, so it closes the
        // screen.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
