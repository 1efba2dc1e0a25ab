package com.pelviza.mergecars;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
