// Stand-in for the FMOD Android bridge (org.fmod.FMOD). No native FMOD library is loaded and the
// app's voice effects do not go through it, so init and close have nothing to do.
package org.fmod;

import android.content.Context;

public final class FMOD {
    private FMOD() {
    }

    public static void init(Context context) {
    }

    public static void close() {
    }
}
