package com.garvolin.volumeboosterpro.ultimatevolumebooster;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
