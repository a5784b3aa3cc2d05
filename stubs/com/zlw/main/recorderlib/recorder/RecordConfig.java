// Stand-in for the recorder library (com.zlw.main.recorderlib, not served): the recording settings.
// This replacement always records 16 kHz mono 16-bit PCM into a WAV file.
package com.zlw.main.recorderlib.recorder;

public class RecordConfig {
    public enum RecordFormat {
        MP3, WAV, PCM
    }

    /**
     * These are fixed here, unlike the library, where they can be set.
     */
    public static final int SAMPLE_RATE = 16000;
    public static final int CHANNELS = 1;
    public static final int BITS_PER_SAMPLE = 16;

    /** Kept as asked for; the file written is WAV whatever the value. */
    private RecordFormat format = RecordFormat.WAV;
    private String recordDir;

    public RecordFormat getFormat() {
        return format;
    }

    public void setFormat(RecordFormat format) {
        this.format = format;
    }

    public String getRecordDir() {
        return recordDir;
    }

    public void setRecordDir(String recordDir) {
        this.recordDir = recordDir;
    }
}
