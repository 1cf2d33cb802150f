package dk.oblarel.geoguide;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "dk.amproduction.nationalparkvadehavet";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "Vadehavet";
    public static final int VERSION_CODE = 7078;
    public static final String VERSION_NAME = "4.0.7078";
    public static final String ServiceHostName = "https://guide-service.example";
}
