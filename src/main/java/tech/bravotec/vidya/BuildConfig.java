package tech.bravotec.vidya;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "tech.bravotec.vidya.teachers";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "teachers";
  public static final int VERSION_CODE = 85;
  public static final String VERSION_NAME = "1.85";
}
