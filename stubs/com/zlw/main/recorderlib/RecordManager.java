// Stand-in for the recorder library (com.zlw.main.recorderlib, not served): RecordManager, the
// singleton entry point. It keeps the settings and listeners and hands the work to RecordHelper.
package com.zlw.main.recorderlib;

import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

public class RecordManager {
    private static final RecordManager INSTANCE = new RecordManager();

    private final RecordConfig config = new RecordConfig();
    private final RecordHelper helper = new RecordHelper();

    private RecordManager() {
    }

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    public void changeFormat(RecordConfig.RecordFormat format) {
        config.setFormat(format);
    }

    public void changeRecordDir(String dir) {
        config.setRecordDir(dir);
    }

    public void setRecordStateListener(RecordStateListener listener) {
        helper.setRecordStateListener(listener);
    }

    public void setRecordResultListener(RecordResultListener listener) {
        helper.setRecordResultListener(listener);
    }

    public void start() {
        helper.start(config);
    }

    /**
     * Unlike the library, this stub offers no pause() or resume().
     */
    public void stop() {
        helper.stop();
    }
}
