// Stand-in for the maker's SDK (com.raldator.zh.bafenyilib): the Enum holder class whose nested
// ShowUpdateType tells whether the server offers an app update.
package com.raldator.zh.bafenyilib.util;

public final class Enum {
    private Enum() {
    }

    public enum ShowUpdateType {
        ShowUpdateTypeNone,
        ShowUpdateTypeNormalUpdate,
        ShowUpdateTypeForceUpdate
    }
}
