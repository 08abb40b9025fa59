package com.calnevel.indonesiafinancetoday;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
