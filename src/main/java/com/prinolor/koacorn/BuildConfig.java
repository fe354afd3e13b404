package com.prinolor.koacorn;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
