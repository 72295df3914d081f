package hu.quatevel.app;

/**
 * Build constants, which the Android Gradle plugin would generate. BASE_URL is the backend the app
 * talks to: the server the code names, unless the system property {@code quatevel.baseUrl} points
 * it elsewhere (tests and the start command point it at the stand-in backend on this machine).
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String BASE_URL =
            System.getProperty("quatevel.baseUrl", "https://charge-portal.example/");
}
