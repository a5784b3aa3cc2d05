package com.raldator.peacevoicechange;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Changes a recorded voice (a mono 16-bit PCM WAV file) with one of the six effects, in
 * Constants.SOUND_EFFECTS_NAME order: 0 original, 1 萌妹 pitch up, 2 大叔 pitch down, 3 惊悚 tremolo,
 * 4 搞怪 faster and higher, 5 空灵 echo. The result is played, or saved as
 * &lt;external files&gt;/VoiceChange/changedVoice.wav. Called off the main thread.
 */
public class VoiceTools {
    private static final String TAG = "VoiceTools";
    private static final int GRAIN = 1024;

    private static AudioTrack audioTrack;

    /**
     * The whole file is read into memory. Any failure is logged and swallowed, so callers never
     * get an error.
     */
    public static void changeVoice(String path, int type, boolean save) {
        try {
            // Little-endian, as every WAV field and sample is.
            ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(new File(path).toPath())).order(ByteOrder.LITTLE_ENDIAN);
            // The sample rate sits at byte 24 when fmt is the first chunk, as in the 44-byte
            // header writeWav writes.
            int sampleRate = wav.getInt(24);
            float[] voice = effect(readSamples(wav), type, sampleRate);
            if (save) {
                // getExternalFilesDir(null) returns null when storage is unavailable. The
                // NullPointerException then ends in the catch.
                String dir = MyApplication.getInstance().getExternalFilesDir(null).getAbsolutePath() + Constants.DOWNLOAD_PATH;
                new File(dir).mkdirs();
                // Always the same name, so each save overwrites the last result.
                writeWav(new File(dir, "changedVoice.wav"), toBytes(voice), sampleRate);
            } else {
                play(toBytes(voice), sampleRate);
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "changeVoice: " + path, e);
        }
    }

    /**
     * Stops the voice that is playing, if any.
     */
    public static synchronized void pauseVoice() {
        if (audioTrack != null) {
            // flush after pause drops the data not yet played, so the sound stops at once instead
            // of draining.
            audioTrack.pause();
            audioTrack.flush();
            audioTrack.release();
            audioTrack = null;
        }
    }

    /**
     * Unknown types return the input unchanged. The echo delay is a quarter second, which is 4000
     * samples at 16 kHz.
     */
    private static float[] effect(float[] in, int type, int sampleRate) {
        switch (type) {
            case 1:
                return pitch(in, 1.5f);
            case 2:
                return pitch(in, 0.7f);
            case 3:
                return tremolo(in, sampleRate, 5f);
            case 4:
                return resample(in, 1.6f);
            case 5:
                return echo(in, sampleRate / 4);
            default:
                return in;
        }
    }

    /**
     * Moves the pitch by factor and keeps the length: each half-overlapping Hann-windowed grain
     * stays where it was and is read factor times faster.
     */
    private static float[] pitch(float[] in, float factor) {
        float[] out = new float[in.length];
        // Hann windows at half overlap sum to 1, so the input level is kept.
        int hop = GRAIN / 2;
        // Starting one hop early gives the first half grain its overlap partner, so the opening is
        // not faded in.
        for (int start = -hop; start < in.length; start += hop) {
            for (int i = Math.max(0, -start); i < GRAIN && start + i < out.length; i++) {
                float window = (float) (0.5 - 0.5 * Math.cos(2 * Math.PI * i / GRAIN));
                // Writes at start + i but reads at start + i * factor. At factor 1.5 and i = 1000,
                // it reads 1500 past the start.
                out[start + i] += window * sampleAt(in, start + i * factor);
            }
        }
        return out;
    }

    /**
     * Amplitude modulated at rate Hz, down to a fifth of the level.
     */
    private static float[] tremolo(float[] in, int sampleRate, float rate) {
        float[] out = new float[in.length];
        for (int i = 0; i < in.length; i++) {
            // Gain runs from 1 to 0.2 and back. At 16 kHz and 5 Hz one cycle is 3200 samples.
            double gain = 1 - 0.8 * (0.5 - 0.5 * Math.cos(2 * Math.PI * rate * i / sampleRate));
            out[i] = (float) (in[i] * gain);
        }
        return out;
    }

    /**
     * Read factor times faster: shorter and higher.
     */
    private static float[] resample(float[] in, float factor) {
        // At factor 1.6, 32000 samples become 20000.
        float[] out = new float[(int) (in.length / factor)];
        for (int i = 0; i < out.length; i++) {
            out[i] = sampleAt(in, i * factor);
        }
        return out;
    }

    /**
     * Two copies after delay and twice the delay, at half and a quarter of the level.
     */
    private static float[] echo(float[] in, int delay) {
        // Leaves room for both echoes. A quarter second at 16 kHz adds 8000 samples.
        float[] out = new float[in.length + 2 * delay];
        for (int i = 0; i < in.length; i++) {
            // Sums can reach 1.75 times the input. toBytes clamps them.
            out[i] += in[i];
            out[i + delay] += in[i] * 0.5f;
            out[i + 2 * delay] += in[i] * 0.25f;
        }
        return out;
    }

    private static float sampleAt(float[] in, float position) {
        int index = (int) position;
        // Interpolation needs index + 1, so the last sample and any position outside the array
        // read as silence.
        if (position < 0 || index >= in.length - 1) {
            return 0;
        }
        float fraction = position - index;
        return in[index] * (1 - fraction) + in[index + 1] * fraction;
    }

    /**
     * The samples of the "data" chunk.
     */
    private static float[] readSamples(ByteBuffer wav) throws IOException {
        // Chunks start after the 12-byte RIFF/WAVE header. Each has a 4-byte id and a 4-byte size.
        int pos = 12;
        while (pos + 8 <= wav.limit()) {
            String id = new String(wav.array(), pos, 4, StandardCharsets.US_ASCII);
            int size = wav.getInt(pos + 4);
            if (id.equals("data")) {
                // A truncated file keeps the bytes it has. An odd size drops the last byte.
                size = Math.min(size, wav.limit() - pos - 8);
                float[] samples = new float[size / 2];
                for (int i = 0; i < samples.length; i++) {
                    samples[i] = wav.getShort(pos + 8 + 2 * i);
                }
                return samples;
            }
            // RIFF pads chunks to an even length, so an odd size skips one more byte.
            pos += 8 + size + (size & 1);
        }
        throw new IOException("no data chunk");
    }

    private static byte[] toBytes(float[] samples) {
        ByteBuffer bytes = ByteBuffer.allocate(samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (float sample : samples) {
            // Clamped so loud samples saturate instead of wrapping to the other sign.
            bytes.putShort((short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(sample))));
        }
        return bytes.array();
    }

    private static void play(byte[] pcm, int sampleRate) {
        // Uses at least 4096 bytes. This also covers the negative error code that getMinBufferSize
        // returns for an unsupported rate.
        int minSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, 4096), AudioTrack.MODE_STREAM);
        // pauseVoice holds the same class lock, so the swap cannot interleave with a stop.
        synchronized (VoiceTools.class) {
            pauseVoice();
            audioTrack = track;
            track.play();
        }
        // Kept outside the lock because a stream write blocks until the data is queued, and
        // pauseVoice must be able to interrupt it.
        track.write(pcm, 0, pcm.length);
        synchronized (VoiceTools.class) {
            // Lets the written tail play out, unless pauseVoice has already released the track.
            if (audioTrack == track) {
                track.stop();
            }
        }
    }

    private static void writeWav(File file, byte[] pcm, int sampleRate) throws IOException {
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // Canonical header: RIFF size is 36 plus the data, fmt size 16, PCM format 1, one channel,
        // byte rate of rate × 2 (32000 at 16 kHz), block align 2, 16 bits.
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + pcm.length)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(sampleRate).putInt(sampleRate * 2)
                .putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(pcm.length);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(header.array());
            out.write(pcm);
        }
    }
}
