package peldaro.html5.android;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
