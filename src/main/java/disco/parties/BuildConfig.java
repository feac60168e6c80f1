package disco.parties;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    /** Whether we are in debug or production mode. */
    public static final boolean DEBUG = true;
}
