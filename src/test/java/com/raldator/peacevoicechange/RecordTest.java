/*
 * Tests recording on the Home tab, where holding iv_record_action records and releasing it stops.
 * The shadow microphone is fed a fixed byte pattern, and each saved file under Records is checked
 * as a WAV whose data matches that pattern byte for byte. Recording runs on its own real thread
 * while timers run on Robolectric's fake clock, so touch() sleeps in real time after a press and
 * then advances the looper. Most tests become VIP through preferences before launch; the non-VIP
 * test shows that pressing opens the task dialog instead of recording.
 */
package com.raldator.peacevoicechange;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.raldator.peacevoicechange.activity.MainActivity;
import com.raldator.peacevoicechange.utils.MediaUtil;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.zlw.main.recorderlib.RecordManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

/** Record, play the recording, delete it: hold iv_record_action on the Home tab. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest extends AppTestSupport {
    /**
     * 8000 bytes is 4000 16-bit mono samples, a quarter of a second at 16 kHz.
     */
    private static final byte[] SAMPLES = new byte[8000];

    static {
        for (int i = 0; i < SAMPLES.length; i++) {
            // The pattern changes from byte to byte, so a shifted, dropped or doubled byte fails
            // the comparison: i=0 gives 3, i=1 gives 10, and i=37 gives 262, which wraps to 6.
            SAMPLES[i] = (byte) (i * 7 + 3);
        }
    }

    @After
    public void stopRecorder() {
        // Without this stop, a recorder still running could write into the next test's Records
        // folder.
        RecordManager.getInstance().stop(); // the recorder is an app static; never leave it running
    }

    /** The host's microphone (asked on every read): SAMPLES once, then reads of nothing (0, not an error). */
    private static void feedSamples() {
        // Each call installs a new source whose pos starts at 0, so every test gets the whole
        // pattern again.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private int pos;

            @Override
            public int readInByteArray(byte[] buf, int off, int size, boolean blocking) {
                // Once pos reaches 8000 the read returns 0, so each recording holds SAMPLES
                // exactly once however long the button is held.
                int n = Math.min(size, SAMPLES.length - pos);
                System.arraycopy(SAMPLES, pos, buf, off, n);
                pos += n;
                return n;
            }
        });
    }

    private static MainActivity launchAsVip(String... granted) {
        // VIP needs both values; buy_time is stored in seconds, and the VIP test shows VIP lasts
        // one day from it, so setting it to now keeps VIP valid for the whole test.
        PreferenceUtil.put("is_vip", true);
        PreferenceUtil.put("buy_time", System.currentTimeMillis() / 1000);
        // The source has to be in place before launch, because the recorder may open the
        // microphone as soon as recording starts.
        feedSamples();
        return launchToMain(granted).get();
    }

    private static void touch(MainActivity main, int action) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event at (10, 10) in the button's coordinates; the view's touch
        // listener gets it as if from a finger.
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, 10, 0);
        main.findViewById(R.id.iv_record_action).dispatchTouchEvent(event);
        event.recycle();
        if (action == MotionEvent.ACTION_DOWN) {
            Thread.sleep(200); // the recorder's thread reads the samples
        }
        // Zero fake time passes, but any work the recorder posted to the main thread runs now.
        idle(0);
    }

    /** Holds the record button for the given seconds of the fake clock, then releases it. */
    private static void record(MainActivity main, int seconds) throws InterruptedException {
        touch(main, MotionEvent.ACTION_DOWN);
        for (int i = 1; i <= seconds; i++) {
            idle(1000);
            // After i seconds of fake time the timer must read i seconds, in the app's format with
            // full-width colons, so this also checks the timer is driven by the fake clock.
            assertEquals("00：00：0" + i, text(main, R.id.tv_record_time));
        }
        touch(main, MotionEvent.ACTION_UP);
        // Runs the stop handling that release posts: the file is finalized and the playback bar is
        // shown.
        idle(100);
    }

    private static File[] recordings(MainActivity main) {
        // Only .wav names are counted, so any other file the app leaves in Records does not change
        // the count.
        File[] files = new File(main.getExternalFilesDir(null), "Records").listFiles((d, n) -> n.endsWith(".wav"));
        // listFiles returns null when Records does not exist yet, which counts as zero recordings.
        return files == null ? new File[0] : files;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static int visibility(MainActivity main, int id) {
        return main.findViewById(id).getVisibility();
    }

    /** The file is one 16 kHz mono 16-bit WAV whose data is exactly the fed samples. */
    private static void assertWavOfSamples(File file) throws Exception {
        byte[] wav = Files.readAllBytes(file.toPath());
        // WAV header fields are little-endian, so the numbers below are read with that byte order.
        ByteBuffer h = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
        assertEquals("WAVEfmt ", new String(wav, 8, 8, "US-ASCII"));
        // These offsets assume the plain 44-byte header: format at 20, channels at 22, sample rate
        // at 24, bits per sample at 34, the data tag at 36 and the data size at 40.
        assertEquals(1, h.getShort(20));        // PCM
        assertEquals(1, h.getShort(22));        // mono
        assertEquals(16000, h.getInt(24));
        assertEquals(16, h.getShort(34));
        assertEquals("data", new String(wav, 36, 4, "US-ASCII"));
        assertEquals(SAMPLES.length, h.getInt(40));
        // Together with the size at 40 this pins the file to exactly 44 + 8000 = 8044 bytes.
        assertArrayEquals(SAMPLES, Arrays.copyOfRange(wav, 44, wav.length));
    }

    @Test
    public void holdRecordsFedSamplesIntoWavAndShowsLength() throws Exception {
        MainActivity main = launchAsVip(ALL_PERMISSIONS);
        record(main, 3);

        File[] files = recordings(main);
        assertEquals(1, files.length);
        assertWavOfSamples(files[0]);
        assertEquals(View.VISIBLE, visibility(main, R.id.ll_sound));
        // The shown length counts the seconds held, not the audio fed: the file holds 0.25 s but
        // shows "3 ''".
        assertEquals("3 ''", text(main, R.id.tv_sound_count));
        // After a successful recording the record button gives way to the playback bar until the
        // recording is deleted.
        assertEquals(View.GONE, visibility(main, R.id.iv_record_action));
        assertEquals(View.GONE, visibility(main, R.id.rl_recording));
    }

    @Test
    public void recordingStopsItselfAtFifteenSeconds() throws Exception {
        MainActivity main = launchAsVip(ALL_PERMISSIONS);
        touch(main, MotionEvent.ACTION_DOWN);
        // The button stays down for all 15 seconds, so only the app's own limit can have ended the
        // recording.
        idle(15000);

        // Stopped while still held: the file is finished and the bar shows the cap.
        File[] files = recordings(main);
        assertEquals(1, files.length);
        assertWavOfSamples(files[0]);
        assertEquals("00：00：15", text(main, R.id.tv_record_time));
        assertTrue(visibleTexts(ShadowToast.getLatestToast().getView()).contains(main.getString(R.string.record_is_end)));
        assertEquals(View.VISIBLE, visibility(main, R.id.ll_sound));
        assertEquals("15 ''", text(main, R.id.tv_sound_count));

        touch(main, MotionEvent.ACTION_UP);
        // Releasing after the automatic stop must not start or finish a second file, as the
        // unchanged count of 1 shows.
        idle(3000);
        assertEquals("the timer stopped and was reset", "00：00：00", text(main, R.id.tv_record_time));
        assertEquals(1, recordings(main).length);
        assertEquals("15 ''", text(main, R.id.tv_sound_count));
    }

    @Test
    public void releaseBeforeFirstSecondDeletesFileAndShowsRecordButton() throws Exception {
        MainActivity main = launchAsVip(ALL_PERMISSIONS);
        touch(main, MotionEvent.ACTION_DOWN);
        // Half a second is under the first timer tick, so the release counts as too short.
        idle(500);
        touch(main, MotionEvent.ACTION_UP);
        idle(100);

        assertEquals(0, recordings(main).length);
        assertEquals(View.VISIBLE, visibility(main, R.id.iv_record_action));
        assertEquals(View.GONE, visibility(main, R.id.ll_sound));
        // A default of true means the check passes only if false was written for has_record.
        assertFalse(PreferenceUtil.getBoolean("has_record", true));
    }

    @Test
    public void notVipWithAdsOnOpensTaskDialogInsteadOfRecording() throws Exception {
        // Not VIP: no VIP preferences are set, so the press should lead to the task dialog.
        feedSamples();
        MainActivity main = launchToMain(ALL_PERMISSIONS).get();
        touch(main, MotionEvent.ACTION_DOWN);
        // Allows time for the delay before the dialog opens; the recording panel must still be
        // hidden afterwards.
        idle(2000);

        assertTrue(latestDialog().isShowing());
        assertNotNull("dialog_get_times", latestDialog().findViewById(R.id.btn_get_pro));
        assertEquals(View.GONE, visibility(main, R.id.rl_recording));
        touch(main, MotionEvent.ACTION_UP);
        // No file is left behind even though the microphone source was ready.
        assertEquals(0, recordings(main).length);
        assertEquals(View.VISIBLE, visibility(main, R.id.iv_record_action));
    }

    @Test
    public void withoutPermissionExplainsThenRequestsThenRecordsAfterGrant() throws Exception {
        // Every permission but RECORD_AUDIO is granted, so the press shows the microphone
        // explanation instead of recording.
        MainActivity main = launchAsVip(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        touch(main, MotionEvent.ACTION_DOWN);
        idle(1000);
        touch(main, MotionEvent.ACTION_UP);

        assertEquals("录音权限：用于录取声音信息。", ((TextView) latestDialog().findViewById(R.id.tvContent)).getText().toString());
        assertEquals(0, recordings(main).length);
        resetAppState(); // the splash's tap on the same button is within the debounce window
        click(R.id.btn_know);
        idle(300);
        assertFalse(latestDialog().isShowing());
        // The test expects request code 10002, and the result is sent back with that same code
        // below.
        assertEquals(10002, shadowOf(main).getLastRequestedPermission().requestCode);

        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.RECORD_AUDIO));
        // Granting everything that was asked makes the shadow's permission checks pass the next
        // time recording starts.
        shadowOf(main.getApplication()).grantPermissions(asked);
        int[] granted = new int[asked.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        main.onRequestPermissionsResult(10002, asked, granted);

        // The same press-and-hold now records, so the grant alone is enough to continue.
        record(main, 2);
        assertEquals(1, recordings(main).length);
        assertWavOfSamples(recordings(main)[0]);
        assertEquals("2 ''", text(main, R.id.tv_sound_count));
    }

    @Test
    public void tapLengthPlaysRecordingWithAnimationUntilCompletion() throws Exception {
        MainActivity main = launchAsVip(ALL_PERMISSIONS);
        record(main, 2);
        String path = recordings(main)[0].getAbsolutePath();
        // Robolectric's MediaPlayer needs media info for this path; 2000 ms of duration and no
        // preparation delay make playback end 2 s after it starts.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(2000, 0));
        AnimationDrawable bar = (AnimationDrawable) main.findViewById(R.id.iv_sounds_eff).getBackground();

        main.findViewById(R.id.tv_sound_count).performClick();
        // Playback may start off the main thread, so this waits up to 3 s of real time, running
        // looper tasks every 20 ms, until the bar animation starts.
        for (long end = System.currentTimeMillis() + 3000; !bar.isRunning() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            idle(0);
        }
        idle(100);
        // The app plays through this shared player, so the assertions read it directly.
        MediaPlayer player = MediaUtil.getInstances();
        assertEquals(DataSource.toDataSource(path), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        assertTrue(bar.isRunning());

        // 2500 ms of fake time passes the 2000 ms duration, so completion has fired; stopping the
        // animation shows the completion handler ran.
        idle(2500);
        assertFalse(player.isPlaying());
        assertFalse(bar.isRunning());
    }

    @Test
    public void deleteRemovesRecordingAndShowsRecordButton() throws Exception {
        MainActivity main = launchAsVip(ALL_PERMISSIONS);
        record(main, 2);
        assertEquals(1, recordings(main).length);

        main.findViewById(R.id.iv_delete).performClick();
        idle(100);
        assertEquals(0, recordings(main).length);
        assertEquals(View.VISIBLE, visibility(main, R.id.iv_record_action));
        assertEquals(View.GONE, visibility(main, R.id.ll_sound));
        // As in the short-press test, the true default means false must have been written.
        assertFalse(PreferenceUtil.getBoolean("has_record", true));
    }
}
