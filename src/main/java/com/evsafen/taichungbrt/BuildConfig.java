package com.evsafen.taichungbrt;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
