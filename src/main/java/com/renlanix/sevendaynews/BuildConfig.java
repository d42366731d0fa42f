package com.renlanix.sevendaynews;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
