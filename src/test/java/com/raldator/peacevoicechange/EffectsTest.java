/*
 * Robolectric tests of applying an effect, saving, the My voices tab and VoiceTools' six effects.
 * Scenarios launch through launchToMain, often as a VIP, and drive the UI by feeding a synthetic
 * 300 Hz tone to the shadow microphone, tapping effect items, saving and switching tabs.
 * Background work runs on real threads while the main looper runs on a fake clock, so waits pair
 * Thread.sleep with idle in waitFor. Effects are judged by sign-change rates and RMS levels of
 * tones rather than exact samples, and activities opened through open are destroyed after each
 * test.
 */
package com.raldator.peacevoicechange;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.*;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.raldator.peacevoicechange.activity.MainActivity;
import com.raldator.peacevoicechange.db.DBMgr;
import com.raldator.peacevoicechange.fragment.HomeFragment;
import com.raldator.peacevoicechange.fragment.MineFragment;
import com.raldator.peacevoicechange.utils.MediaUtil;
import com.raldator.peacevoicechange.utils.WaitDialog;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.*;
import java.nio.*;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

/** Apply an effect, save, my voices, and VoiceTools' six effects. */
@RunWith(RobolectricTestRunner.class)
public class EffectsTest extends AppTestSupport {
    /**
     * Sample rate of every synthetic tone; pcm also requires saved files to state it.
     */
    private static final int RATE = 16000;
    /**
     * Controllers destroyed in closeActivities; a test that destroys one itself removes it first
     * so it is not destroyed twice.
     */
    private final List<ActivityController<MainActivity>> opened = new ArrayList<>();
    /**
     * Activity of the controller opened last; record, save, tab and view all act on it.
     */
    private MainActivity main;

    /** EventBus outlives a test: an activity left registered would take the next test's events. */
    @After
    public void closeActivities() {
        opened.forEach(controller -> controller.pause().stop().destroy());
    }

    @Test
    public void vipUserHearsTheRecordingChangedAfterPickingAnEffect() throws Exception {
        launchVip();
        ByteArrayOutputStream heard = new ByteArrayOutputStream(); // Robolectric resets the listeners
        // Collects every byte written to any AudioTrack.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> heard.write(data, 0, data.length));
        // Before any recording the tap only toasts no_record.
        tapEffect(2);
        assertEquals(main.getString(R.string.no_record), toast());
        short[] in = pcm(record(2));
        tapEffect(2);
        // Nothing is written within 460 ms of looper time after the tap (10 in tapEffect plus
        // 450), even as real time passes; 50 ms more lets playback begin, so its delay lies
        // between the two.
        idle(450);
        Thread.sleep(300);
        assertEquals(0, heard.size());
        idle(50);
        // Two bytes per sample, so this waits for at least the whole input's length.
        waitFor(() -> heard.size() >= in.length * 2);
        short[] out = samples(heard.toByteArray(), 0);
        assertEquals(in.length, out.length);
        // The played voice keeps its length and falls below 0.8 times the input's sign-change
        // rate; pitch(in, 0.7f), for example, would turn 300 Hz into 210 Hz, a ratio of 0.7.
        assertTrue(crossings(out) < 0.8 * crossings(in));
    }

    @Test
    public void effectWithoutVipShowsTheTaskDialog() {
        // Without the VIP preferences, tapping an effect opens a dialog with btn_get_pro.
        open(launchToMain(ALL_PERMISSIONS));
        tapEffect(2);
        assertTrue(latestDialog().isShowing());
        assertNotNull(latestDialog().findViewById(R.id.btn_get_pro));
    }

    @Test
    public void saveWritesTheChangedVoiceAndListsItOnMine() throws Exception {
        launchVip();
        File recording = record(2);
        tapEffect(2);
        idle(600);
        // Any second from before to after the save yields an accepted name, so a save that crosses
        // a second boundary still matches; before 100 and after 101 accept two names.
        long before = System.currentTimeMillis() / 1000;
        File saved = save();
        Set<String> names = new HashSet<>();
        for (long s = before; s <= System.currentTimeMillis() / 1000; s++) {
            names.add(new SimpleDateFormat("'changedV_'yyyyMMdd_HH_mm_ss'.wav'", Locale.getDefault()).format(new Date(s * 1000)));
        }
        assertTrue(saved.getName(), names.contains(saved.getName()));
        // The saved voice has as many samples as the recording.
        assertEquals(pcm(recording).length, pcm(saved).length);
        // The folder holds only the new file, so changedVoice.wav, where VoiceTools saves, is not
        // left beside it.
        assertArrayEquals(new String[]{saved.getName()}, saved.getParentFile().list());
        assertFalse(view(HomeFragment.class).findViewById(R.id.ll_sound).isShown());
        tab(2);
        // A My voices row shows the effect name, then the length in seconds followed by two
        // apostrophes.
        assertEquals("大叔 2''", row(0));
    }

    @Test
    public void saveFinishesWhenTheUserLeavesDuringTheConversion() throws Exception {
        ActivityController<MainActivity> controller = launchVip();
        File recording = record(2);
        byte[] wav = Files.readAllBytes(recording.toPath());
        assertTrue(recording.delete());
        // A pipe in the recording's place holds the conversion until the screen is gone.
        assertEquals(0, new ProcessBuilder("mkfifo", recording.getPath()).start().waitFor());
        // The conversion blocks when it opens the pipe for reading, until a writer appears.
        view(HomeFragment.class).findViewById(R.id.tv_record_save).performClick();
        // Removed so closeActivities does not destroy it a second time.
        opened.remove(controller);
        controller.pause().stop().destroy();
        // Writing the original bytes into the pipe releases the conversion with the full
        // recording, now with no activity left.
        Files.write(recording.toPath(), wav);
        waitFor(() -> toast().equals("已保存到我的语音"));
        File saved = newest(new File(main.getExternalFilesDir(null), "VoiceChange"));
        assertTrue(saved.getName(), saved.getName().startsWith("changedV_"));
        // The save still reaches the database and its toast although the screen that started it is
        // gone.
        assertEquals(saved.getPath(), DBMgr.getAllMyVoices().get(0).getPath());
    }

    @Test
    public void myVoicesPlayDownloadSurviveARestartAndDelete() throws Exception {
        ActivityController<MainActivity> first = launchVip();
        tab(2);
        assertTrue(view(MineFragment.class).findViewById(R.id.tv_no_record).isShown());
        tab(0);
        record(2);
        tapEffect(2);
        idle(600);
        save();
        Thread.sleep(1000); // names and ids hold wall-clock seconds, which idle() does not move
        record(3);
        String newest = save().getAbsolutePath(); // no effect picked for this recording
        tab(2);
        // The newest save comes first, and with no effect picked it shows 原声.
        assertEquals("原声 3''", row(0));
        assertEquals("大叔 2''", row(1));

        // Tells the shadow player about the file, 3000 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(newest), new ShadowMediaPlayer.MediaInfo(3000, 0));
        click(0, R.id.ll_sound);
        // MediaUtil's shared player received the row's file and started it.
        assertEquals(DataSource.toDataSource(newest), shadowOf(MediaUtil.getInstances()).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(MediaUtil.getInstances()).getState());
        click(0, R.id.tv_download);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Two rounds, the confirmed download and then a tap with no new dialog; each toast appears
        // after 1300 and by 1500 ms of looper time, and the tap ending each round starts the next.
        for (int i = 0; i < 2; i++) {
            int toasts = ShadowToast.shownToastCount();
            idle(1300);
            assertEquals(toasts, ShadowToast.shownToastCount());
            idle(200);
            assertEquals("已将语音保存到本机的文件管理", toast());
            click(0, R.id.tv_download);
        }
        // Only the first download asked for confirmation.
        assertSame(confirm, ShadowAlertDialog.getLatestAlertDialog());

        opened.remove(first);
        first.pause().stop().destroy();
        MyApplication.getInstance().onCreate(); // the app's process starts again
        // A new MainActivity lists both rows, so they were read back from storage rather than
        // memory.
        open(Robolectric.buildActivity(MainActivity.class).setup());
        tab(2);
        assertEquals("原声 3''", row(0));
        // Deleting the top row moves the other up; deleting that one leaves the empty view.
        click(0, R.id.tv_delete);
        assertEquals("大叔 2''", row(0));
        click(0, R.id.tv_delete);
        assertTrue(view(MineFragment.class).findViewById(R.id.tv_no_record).isShown());
    }

    @Test
    public void eachEffectDoesWhatItSaysOnATone() throws Exception {
        // One second of 400 Hz at 16 kHz, 16000 samples.
        short[] in = sine(400, RATE);
        // Same 44-byte mono 16-bit layout as writeWav: readSamples starts at byte 12, skips the
        // 16-byte fmt chunk and finds data at 12 + 8 + 16 = 36.
        ByteBuffer wav = ByteBuffer.allocate(44 + in.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + in.length * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(in.length * 2);
        // The short view starts at the byte buffer's position, 44 after the header, and keeps its
        // little-endian order.
        wav.asShortBuffer().put(in);
        File tone = new File(MyApplication.getInstance().getFilesDir(), "tone.wav");
        Files.write(tone.toPath(), wav.array());
        short[][] out = new short[6][];
        // Every type overwrites changedVoice.wav, so each output is read before the next run.
        for (int type = 0; type < 6; type++) {
            VoiceTools.changeVoice(tone.getPath(), type, true);
            out[type] = pcm(new File(MyApplication.getInstance().getExternalFilesDir(null), "VoiceChange/changedVoice.wav"));
        }
        // Shorts survive the float round trip exactly, so type 0 returns the input unchanged.
        assertArrayEquals(in, out[0]);
        // Types 1 to 3 keep the length; 4 shortens and 5 lengthens.
        for (int type = 1; type <= 3; type++) {
            assertEquals(in.length, out[type].length);
        }
        // Factor 1.5 moves 400 Hz to 600, a ratio of 1.5 above 1.3; factor 0.7 moves it to 280, a
        // ratio of 0.7 below 0.8.
        assertTrue(crossings(out[1]) > 1.3 * crossings(in) && crossings(out[2]) < 0.8 * crossings(in));
        // Fifty 20 ms windows of 320 samples cover the 16000 samples; the 5 Hz tremolo swings gain
        // from 1 down to 0.2, so the loudest window is about five times the quietest.
        DoubleSummaryStatistics windows = IntStream.range(0, 50).mapToDouble(w -> rms(out[3], w * 320, w * 320 + 320)).summaryStatistics();
        assertTrue(windows.getMax() > 3 * windows.getMin());
        // Factor 1.6 gives 16000 / 1.6 = 10000 samples, under 12800, and raises 400 Hz to 640.
        assertTrue(out[4].length < 0.8 * in.length && crossings(out[4]) > 1.3 * crossings(in));
        // The first differing sample marks where the first copy starts, near 16000 / 4 = 4000; the
        // output then runs 16000 + 2 × 4000 = 24000 samples.
        int delay = IntStream.range(0, in.length).filter(i -> out[5][i] != in[i]).findFirst().getAsInt();
        assertTrue("delay " + delay, delay >= RATE / 10 && out[5].length > in.length + delay / 2);
        // The 8000 samples past the input hold only the two copies, at half and a quarter of the
        // level.
        assertTrue(rms(out[5], in.length, out[5].length) > 0.2 * rms(in, 0, in.length));
    }

    private ActivityController<MainActivity> launchVip() {
        // A buy_time of now puts DateUtils.vipLimitTime one day ahead.
        PreferenceUtil.put("is_vip", true);
        PreferenceUtil.put("buy_time", System.currentTimeMillis() / 1000);
        return open(launchToMain(ALL_PERMISSIONS));
    }

    private ActivityController<MainActivity> open(ActivityController<MainActivity> controller) {
        opened.add(controller);
        main = controller.get();
        return controller;
    }

    /** Holds the record button while the microphone hears a 300 Hz tone of the given seconds. */
    private File record(int seconds) throws Exception {
        // A 300 Hz tone of seconds × 16000 samples.
        short[] tone = sine(300, seconds * RATE);
        AtomicInteger fed = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(5); // a microphone delivers over time
                } catch (InterruptedException e) {
                    return 0;
                }
                // Hands out at most size / 2 samples, and 0 bytes once the tone is used up.
                int n = Math.min(size / 2, tone.length - fed.get());
                ByteBuffer.wrap(data, offset, n * 2).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(tone, fed.get(), n);
                fed.addAndGet(n);
                return n * 2;
            }
        });
        View button = main.findViewById(R.id.iv_record_action);
        // Pressed for the tone's length plus 100 ms of looper time, and released only after the
        // recording thread has drained every sample.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle(1000L * seconds + 100);
        waitFor(() -> fed.get() == tone.length);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        idle(1100);
        return newest(new File(main.getExternalFilesDir(null), "Records"));
    }

    /** Taps tv_record_save and waits for the save; returns the saved file. */
    private File save() throws Exception {
        view(HomeFragment.class).findViewById(R.id.tv_record_save).performClick();
        // Saving shows a WaitDialog before the toast.
        assertTrue(latestDialog() instanceof WaitDialog && latestDialog().isShowing());
        waitFor(() -> toast().equals("已保存到我的语音"));
        // Clears the toast so a later wait for the same text cannot match this one.
        ShadowToast.reset();
        return newest(new File(main.getExternalFilesDir(null), "VoiceChange"));
    }

    private static File newest(File dir) {
        // Greatest path name, which is the latest file only while names sort by time, as the
        // timestamped names here do.
        return Collections.max(Arrays.asList(dir.listFiles()));
    }

    private void tapEffect(int position) {
        item(HomeFragment.class, position).performClick();
        idle(10);
    }

    private void tab(int position) {
        ((ViewGroup) main.findViewById(R.id.tabbar)).getChildAt(position).performClick();
        idle(300);
    }

    private View item(Class<? extends Fragment> tab, int position) {
        RecyclerView list = view(tab).findViewById(R.id.recyclerView);
        // Throws if the row is not laid out yet.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The effect name and length of a row of My voices. */
    private String row(int position) {
        return String.join(" ", visibleTexts(item(MineFragment.class, position)).subList(0, 2));
    }

    private void click(int position, int id) {
        item(MineFragment.class, position).findViewById(id).performClick();
        idle(100);
    }

    private View view(Class<? extends Fragment> type) {
        // get throws when no fragment of that type is attached.
        return main.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get().requireView();
    }

    private static String toast() {
        // Toast text as the joined visible texts of its view, or "" when no toast showed.
        return ShadowToast.getLatestToast() == null ? "" : String.join("", visibleTexts(ShadowToast.getLatestToast().getView()));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 polls of 20 ms real sleep and 20 ms looper time each, about 10 s.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 500);
            Thread.sleep(20);
            idle(20);
        }
    }

    private static short[] sine(double hz, int count) {
        short[] samples = new short[count];
        for (int i = 0; i < count; i++) {
            // Amplitude 8000 keeps even the echo's summed copies, 1.75 × 8000 = 14000, below the
            // 16-bit limit of 32767.
            samples[i] = (short) Math.round(8000 * Math.sin(2 * Math.PI * hz * i / RATE));
        }
        return samples;
    }

    /** The samples of a 16 kHz PCM WAV file with a 44-byte header, after checking the header. */
    private static short[] pcm(File wav) throws Exception {
        byte[] b = Files.readAllBytes(wav.toPath());
        ByteBuffer header = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
        // One string holds all header fields, so a failure shows every mismatch at once.
        assertEquals("RIFF WAVE 16000 data " + (b.length - 44), new String(b, 0, 4) + " " + new String(b, 8, 4) + " "
                + header.getInt(24) + " " + new String(b, 36, 4) + " " + header.getInt(40));
        return samples(b, 44);
    }

    private static short[] samples(byte[] bytes, int offset) {
        // An odd trailing byte is ignored.
        short[] samples = new short[(bytes.length - offset) / 2];
        ByteBuffer.wrap(bytes, offset, samples.length * 2).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
        return samples;
    }

    /** Sign changes per sample: follows the pitch of a tone. */
    private static double crossings(short[] s) {
        // A tone of f Hz changes sign about 2f times a second, so at 16 kHz a 400 Hz tone gives
        // about 0.05 per sample, and ratios between outputs follow ratios of pitch.
        return IntStream.range(1, s.length).filter(i -> (s[i - 1] < 0) != (s[i] < 0)).count() / (double) s.length;
    }

    private static double rms(short[] s, int from, int to) {
        return Math.sqrt(IntStream.range(from, to).mapToDouble(i -> s[i] * s[i]).average().getAsDouble());
    }
}
