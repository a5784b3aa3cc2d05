/*
 * Robolectric tests that drive MainActivity's voice tab through its views and check the results
 * against the asset JSON files, which are parsed here with Gson. Each test launches with
 * AppTestSupport's launchToMain, opens tab 1 and reads the RecyclerView of whichever
 * VoicesListFragment is visible. Playback is checked through ShadowMediaPlayer and the MediaUtil
 * player. Sharing is checked through the chooser intent the activity starts. Downloading is
 * checked end to end against a local HttpServer that serves files from stubs/voices. Any VIP state
 * is written to PreferenceUtil before launch, so it must be set before openVoicesTab starts the
 * activity.
 */
package com.raldator.peacevoicechange;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.raldator.peacevoicechange.activity.MainActivity;
import com.raldator.peacevoicechange.bean.VoicesInfo;
import com.raldator.peacevoicechange.fragment.VoicesListFragment;
import com.raldator.peacevoicechange.utils.DialogUtil;
import com.raldator.peacevoicechange.utils.JsonUtils;
import com.raldator.peacevoicechange.utils.MediaUtil;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** The voice-resources tab – category lists, play, share and download of clips. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VoicesTest extends AppTestSupport {
    /**
     * Index i ties together asset file i, radio button i and Constants.SOUND_RES_NAME[i].
     */
    private static final String[] FILES = {"daimeng.json", "luoli.json", "nvyou.json", "shaonv.json", "youxi.json"};

    @Before
    public void forgetTipDialog() {
        // The last tip dialog is a static of DialogUtil; one left open by an earlier test would block down_tip.
        DialogUtil.downAnyLayer = null;
    }

    @Test
    public void eachCategoryListsItsAssetAndARowPlaysItsUrl() throws Exception {
        MainActivity main = openVoicesTab(false);
        RadioGroup categories = main.findViewById(R.id.radio_group_tab);
        assertEquals(FILES.length, categories.getChildCount());
        // The loop runs from last to first, so it ends on index 0, the daimeng category that the
        // rest of this test uses.
        for (int i = FILES.length - 1; i >= 0; i--) {
            assertEquals(Constants.SOUND_RES_NAME[i], ((TextView) categories.getChildAt(i)).getText().toString());
            categories.getChildAt(i).performClick();
            idle(500);
            List<String> names = new ArrayList<>();
            RecyclerView rows = shownList(main);
            // A RecyclerView only holds the rows it has laid out, so comparing them with every
            // asset entry assumes that each category fits on the w360dp-h640dp screen set in
            // @Config.
            for (int r = 0; r < rows.getChildCount(); r++) {
                names.add(((TextView) rows.getChildAt(r).findViewById(R.id.tv_name)).getText().toString());
            }
            // The file name is the failure message, so a mismatch names the category.
            assertEquals(FILES[i], assetEntries(FILES[i], "name"), names);
        }
        // Now on 呆萌: tapping the second row's sound area plays that clip's URL.
        String url = assetEntries("daimeng.json", "url").get(1);
        // ShadowMediaPlayer needs MediaInfo registered for a data source before the app sets it.
        // This one has a duration of 1000 ms and no preparation delay, so the player can prepare
        // and report playing within the idle.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        shownList(main).getChildAt(1).findViewById(R.id.ll_sound).performClick();
        idle(100);
        assertEquals(DataSource.toDataSource(url), shadowOf(MediaUtil.getInstances()).getDataSource());
        assertTrue(MediaUtil.getInstances().isPlaying());
    }

    @Test
    public void vipDownloadSavesTheClipThroughFileDownloader() throws Exception {
        // The port is fixed. The download assertions only pass if the first daimeng entry's URL
        // requests /daimeng/clip1.mp3 from this server.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8765), 0);
        server.createContext("/", exchange -> {
            // The request path, for example /daimeng/clip1.mp3, is joined under stubs/voices
            // relative to the working directory.
            byte[] body = Files.readAllBytes(Paths.get("stubs/voices", exchange.getRequestURI().getPath()));
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            MainActivity main = openVoicesTab(true);
            Application app = RuntimeEnvironment.getApplication();
            // The host's part: FileDownloader (separate-process mode, no filedownloader.properties) binds this service.
            FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
            ComponentName component = new ComponentName(app, FileDownloadService.SeparateProcessService.class);
            // Robolectric hands this binder to any bindService call for that component, so the
            // download service runs in this process.
            shadowOf(app).setComponentNameAndServiceForBindService(component, service.onBind(new Intent().setComponent(component)));

            shownList(main).getChildAt(0).findViewById(R.id.tv_download).performClick();
            idle(100);
            // For a VIP, the download tap first shows an AlertDialog that must be confirmed.
            AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
            assertNotNull("confirm dialog", confirm);
            confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

            File dir = new File(main.getExternalFilesDir(null), "Downloads");
            String toast = null;
            // The download runs on other threads while the main looper only moves when idle is
            // called. The loop therefore sleeps and idles in turns until a toast appears or 20
            // seconds pass. On timeout, toast stays null and the assertion below fails.
            for (long end = System.currentTimeMillis() + 20_000; toast == null && System.currentTimeMillis() < end; ) {
                Thread.sleep(50);
                idle(50);
                if (ShadowToast.getLatestToast() != null) {
                    // The toast uses its own view, so its text is the join of the view's visible
                    // TextViews.
                    toast = String.join("", visibleTexts(ShadowToast.getLatestToast().getView()));
                }
            }
            // The expected name is eight digits, then three groups of two digits each led by an
            // underscore, then 你好呀.mp3. There must be exactly one such file.
            File[] saved = dir.listFiles((d, n) -> n.matches("\\d{8}_\\d{2}_\\d{2}_\\d{2}你好呀\\.mp3"));
            assertNotNull(saved);
            assertEquals(1, saved.length);
            assertEquals("已保存的目录" + saved[0].getAbsolutePath(), toast);
            // Byte equality shows that the saved file is the served clip, not a partial or empty
            // file.
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/voices/daimeng/clip1.mp3")), Files.readAllBytes(saved[0].toPath()));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void vipShareOpensTheChooserWithTheUrl() throws Exception {
        MainActivity main = openVoicesTab(true);
        // Activities started during launch are cleared so that the next started activity is the
        // one from the share tap.
        shadowOf(main).clearNextStartedActivities();
        shownList(main).getChildAt(2).findViewById(R.id.tv_share).performClick();
        idle(100);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the SEND intent as EXTRA_INTENT. Its text must be the URL of the
        // tapped row, which relies on the tab opening on daimeng, so that row 2 matches entry 2.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(assetEntries("daimeng.json", "url").get(2), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void nonVipDownloadShowsTheTipFirstAndBadJsonGivesNoList() throws Exception {
        MainActivity main = openVoicesTab(false);
        shownList(main).getChildAt(0).findViewById(R.id.tv_download).performClick();
        idle(100);
        assertNotNull("tip dialog", latestDialog().findViewById(R.id.tvKnow));
        // A plain user gets the tip layer (with tvKnow) and no confirm AlertDialog yet.
        assertNull("no confirm before the tip", ShadowAlertDialog.getLatestAlertDialog());

        // The JSON here lacks its closing brace, and the asset file does not exist. The test
        // expects jsonToList to give null, not an empty list, in both cases.
        assertNull(JsonUtils.jsonToList("{\"name\": \"你好呀\"", VoicesInfo.class));
        assertNull(JsonUtils.jsonToList(JsonUtils.getJson(main, "missing.json"), VoicesInfo.class));
    }

    @Test
    public void listsTakeTheStopEventUnplayedAndSurviveARecreatedActivity() throws Exception {
        // The controller is kept so that the activity can be recreated later.
        ActivityController<MainActivity> controller = launchToMain(ALL_PERMISSIONS);
        ViewGroup tabBar = controller.get().findViewById(R.id.tabbar);
        tabBar.getChildAt(1).performClick();
        idle(500);
        // The log is cleared so that only EventBus lines from switching back to tab 0 are checked.
        ShadowLog.clear();
        tabBar.getChildAt(0).performClick(); // event 4 reaches lists where nothing has played
        idle(300);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventBus")) {
            // Any EventBus log naming VoicesListFragment fails the test; the lists on that tab
            // have played nothing before tab 0 is tapped again.
            assertFalse(item.msg, item.msg.contains(VoicesListFragment.class.getName()));
        }
        tabBar.getChildAt(1).performClick();
        idle(500);
        controller.recreate();
        idle(500);
        ((ViewGroup) controller.get().findViewById(R.id.tabbar)).getChildAt(1).performClick();
        idle(500);
        TextView first = shownList(controller.get()).getChildAt(0).findViewById(R.id.tv_name);
        // After recreation, the shown list still lists the first daimeng name.
        assertEquals(assetEntries("daimeng.json", "name").get(0), first.getText().toString());
    }

    /** Launches to MainActivity as a VIP (bought just now) or a plain user and taps the 语音资源 tab. */
    private static MainActivity openVoicesTab(boolean vip) {
        // The preferences are written before launch so that the app sees the VIP state from its
        // start. buy_time is in seconds.
        if (vip) {
            PreferenceUtil.put("is_vip", true);
            PreferenceUtil.put("buy_time", System.currentTimeMillis() / 1000);
        }
        MainActivity main = launchToMain(ALL_PERMISSIONS).get();
        ViewGroup tabBar = main.findViewById(R.id.tabbar);
        tabBar.getChildAt(1).performClick();
        idle(500);
        return main;
    }

    /** The list of the one VoicesListFragment now shown. */
    private static RecyclerView shownList(MainActivity main) {
        RecyclerView shown = null;
        // Fragment 1 of MainActivity is the voice tab. Its child manager holds
        // VoicesListFragments, of which only the visible one is taken.
        for (Fragment fragment : main.getFragments().get(1).getChildFragmentManager().getFragments()) {
            if (fragment instanceof VoicesListFragment && fragment.isVisible()) {
                // A second visible list fails here, so the row lookups never run against an
                // ambiguous list.
                assertNull("one list shown", shown);
                shown = fragment.requireView().findViewById(R.id.recyclerView);
            }
        }
        assertNotNull("a list shown", shown);
        return shown;
    }

    /** One field of each entry of an asset file, read here without the app's JsonUtils. */
    private static List<String> assetEntries(String file, String field) throws Exception {
        List<String> values = new ArrayList<>();
        // The asset is read from src/main/assets as UTF-8 and parsed with Gson, so a fault in the
        // app's JsonUtils cannot affect both sides of a comparison.
        for (JsonElement entry : JsonParser.parseString(new String(Files.readAllBytes(Paths.get("src/main/assets", file)), "UTF-8")).getAsJsonArray()) {
            values.add(entry.getAsJsonObject().get(field).getAsString());
        }
        return values;
    }
}
