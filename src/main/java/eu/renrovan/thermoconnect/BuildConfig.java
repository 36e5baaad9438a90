package eu.renrovan.thermoconnect;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
   public static final boolean DEBUG = false;
   public static final String APPLICATION_ID = "eu.renrovan.thermoconnect";
   public static final String BUILD_TYPE = "release";
   public static final String VERSION_NAME = "1.54";
   public static final int VERSION_CODE = 201;
}
