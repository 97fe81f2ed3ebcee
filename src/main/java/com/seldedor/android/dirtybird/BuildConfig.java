package com.seldedor.android.dirtybird;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
