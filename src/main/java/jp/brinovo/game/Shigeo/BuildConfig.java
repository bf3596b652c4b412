package jp.brinovo.game.Shigeo;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
