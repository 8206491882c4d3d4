/*
 * Fixed build constants: application package name, release build type, debugging off, and version
 * code and name.
 */
package app.constants;

public final class AppConfig {

  public static final String PACKAGE_NAME = "com.example.app";
  public static final String BUILD_TYPE = "release";

  public static final boolean DEBUG = false;

  public static final int VERSION_CODE = 202010;
  public static final String VERSION_NAME = "2.2.10";
}
