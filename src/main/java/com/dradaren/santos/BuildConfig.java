package com.dradaren.santos;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
