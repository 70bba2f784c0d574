package fr.evbelix.judopro;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
