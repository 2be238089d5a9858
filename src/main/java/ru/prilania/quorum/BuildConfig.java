package ru.prilania.quorum;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "ru.prilania.quorum";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "appProduction";
  public static final int VERSION_CODE = 100;
  public static final String VERSION_NAME = "1.28[100]";
  public static final String VOTE_APP_UUID = "YOUR_VOTE_APP_UUID";
  public static final String VOTE_REGISTER = "https://voting.example/center/public/RegCrud.action";
  public static final String VOTE_REMEMBER_PASS = "https://voting.example/center/public/RecoverPassword.action";
  public static final String VOTE_SERVER_URL = "https://voting.example/center/api/";
  public static final String VOTE_VERSION = "v6";
}
