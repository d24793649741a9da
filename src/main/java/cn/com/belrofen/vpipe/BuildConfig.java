package cn.com.belrofen.vpipe;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
