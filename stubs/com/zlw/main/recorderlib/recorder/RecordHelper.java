// Stand-in for the recorder library (com.zlw.main.recorderlib, not served): RecordHelper, which
// does the recording. It reads 16 kHz mono 16-bit PCM from android.media.AudioRecord on its own
// thread into a WAV file, leaving a 44-byte gap that stop() fills with the real header.
package com.zlw.main.recorderlib.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecordHelper {
    /**
     * This stub cannot pause, so PAUSE is never set.
     */
    public enum RecordState {
        IDLE, RECORDING, PAUSE, STOP, FINISH
    }

    private static final int HEADER_SIZE = 44;

    private volatile RecordState state = RecordState.IDLE;
    private RecordStateListener stateListener;
    private RecordResultListener resultListener;
    private AudioRecord audioRecord;
    private Thread thread;
    private File file;

    public void setRecordStateListener(RecordStateListener listener) {
        this.stateListener = listener;
    }

    public void setRecordResultListener(RecordResultListener listener) {
        this.resultListener = listener;
    }

    public void start(RecordConfig config) {
        if (state == RecordState.RECORDING) {
            return;
        }
        if (config.getRecordDir() == null) {
            notifyError("no record dir set");
            return;
        }
        File dir = new File(config.getRecordDir());
        if (!dir.isDirectory() && !dir.mkdirs()) {
            notifyError("cannot create dir " + dir);
            return;
        }
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        file = new File(dir, "record_" + time + ".wav");

        int bufferSize = Math.max(AudioRecord.getMinBufferSize(RecordConfig.SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 3200);
        FileOutputStream out = null;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, RecordConfig.SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IllegalStateException("AudioRecord not initialised");
            }
            out = new FileOutputStream(file);
            out.write(new byte[HEADER_SIZE]); // placeholder, filled in by stop()
            audioRecord.startRecording();
        } catch (IOException | RuntimeException e) {
            closeQuietly(out);
            file.delete();
            releaseRecord();
            notifyError(e.toString());
            return;
        }

        state = RecordState.RECORDING;
        notifyState(RecordState.RECORDING);
        final FileOutputStream output = out;
        final AudioRecord record = audioRecord;
        final byte[] buffer = new byte[bufferSize];
        thread = new Thread(() -> {
            try {
                while (state == RecordState.RECORDING) {
                    int read = record.read(buffer, 0, buffer.length);
                    if (read < 0) {
                        notifyError("AudioRecord read error " + read);
                        break;
                    }
                    output.write(buffer, 0, read);
                    if (read == 0) {
                        Thread.sleep(5); // nothing captured yet: wait instead of spinning
                    }
                }
            } catch (IOException e) {
                notifyError(e.toString());
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                closeQuietly(output);
            }
        }, "RecordHelper");
        thread.start();
    }

    /** Finishes the file and reports it on the calling thread before returning. */
    public void stop() {
        if (state != RecordState.RECORDING) {
            return;
        }
        state = RecordState.STOP;
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        thread = null;
        releaseRecord();
        try {
            writeHeader(file);
        } catch (IOException e) {
            notifyError(e.toString());
        }
        notifyState(RecordState.STOP);
        state = RecordState.FINISH;
        notifyState(RecordState.FINISH);
        if (resultListener != null) {
            resultListener.onResult(file);
        }
    }

    private void releaseRecord() {
        if (audioRecord == null) {
            return;
        }
        try {
            if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord.stop();
            }
        } catch (IllegalStateException ignored) {
            // stop() throws when the record never started; releasing is enough then.
        }
        audioRecord.release();
        audioRecord = null;
    }

    /** Writes the 44-byte RIFF/WAVE header for 16 kHz mono 16-bit PCM over the placeholder. */
    private static void writeHeader(File file) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            int dataSize = (int) (raf.length() - HEADER_SIZE);
            int channels = RecordConfig.CHANNELS;
            int sampleRate = RecordConfig.SAMPLE_RATE;
            int blockAlign = channels * RecordConfig.BITS_PER_SAMPLE / 8;
            byte[] h = new byte[HEADER_SIZE];
            putAscii(h, 0, "RIFF");
            putInt(h, 4, 36 + dataSize);
            putAscii(h, 8, "WAVE");
            putAscii(h, 12, "fmt ");
            putInt(h, 16, 16);                       // fmt chunk size
            putShort(h, 20, 1);                      // PCM
            putShort(h, 22, channels);
            putInt(h, 24, sampleRate);
            putInt(h, 28, sampleRate * blockAlign);  // byte rate
            putShort(h, 32, blockAlign);
            putShort(h, 34, RecordConfig.BITS_PER_SAMPLE);
            putAscii(h, 36, "data");
            putInt(h, 40, dataSize);
            raf.seek(0);
            raf.write(h);
        }
    }

    private static void putAscii(byte[] b, int pos, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[pos + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] b, int pos, int v) {
        b[pos] = (byte) v;
        b[pos + 1] = (byte) (v >> 8);
        b[pos + 2] = (byte) (v >> 16);
        b[pos + 3] = (byte) (v >> 24);
    }

    private static void putShort(byte[] b, int pos, int v) {
        b[pos] = (byte) v;
        b[pos + 1] = (byte) (v >> 8);
    }

    private static void closeQuietly(FileOutputStream out) {
        if (out == null) {
            return;
        }
        try {
            out.close();
        } catch (IOException ignored) {
            // nothing more to do with a stream that will not close
        }
    }

    private void notifyState(RecordState newState) {
        if (stateListener != null) {
            stateListener.onStateChange(newState);
        }
    }

    private void notifyError(String error) {
        if (stateListener != null) {
            stateListener.onError(error);
        }
    }
}
