package com.bishopsoft.Presto.SDK;

/**
 * Stand-in for the outside library that hides the SDK's own resource ids behind keys. The library
 * can't be had here, and its keys are not to be decoded: no key resolves, and every lookup gives 0
 * (no resource). Views that need such a resource can't show it (see README).
 */
public final class Presto {

    private Presto() {
    }

    public static int getNSy(String key) {
        return 0;
    }
}
