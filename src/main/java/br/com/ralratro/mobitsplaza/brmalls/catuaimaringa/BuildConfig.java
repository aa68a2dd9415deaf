package br.com.ralratro.mobitsplaza.brmalls.catuaimaringa;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "br.com.ralratro.mobitsplaza.brmalls.catuaimaringa";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 90301;
  public static final String VERSION_NAME = "9.3.1";
}
