// Stand-in for the recorder library (com.zlw.main.recorderlib, not served): state and error
// listener of the recorder.
package com.zlw.main.recorderlib.recorder.listener;

import com.zlw.main.recorderlib.recorder.RecordHelper;

public interface RecordStateListener {
    void onStateChange(RecordHelper.RecordState state);

    void onError(String error);
}
