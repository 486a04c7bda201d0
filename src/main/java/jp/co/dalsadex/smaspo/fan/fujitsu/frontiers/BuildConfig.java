package jp.co.dalsadex.smaspo.fan.fujitsu.frontiers;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "jp.co.dalsadex.smaspo.fan.fujitsu.frontiers";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1010000;
  public static final String VERSION_NAME = "1.1.0";
  public static final String AuthorizationURL = "https://auth-portal.example/apps/baas-auth/";
}
