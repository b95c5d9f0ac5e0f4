/*
 * Stores itself in a static field during onCreate, so getInstance returns null until the
 * application has been created.
 */
package com.mivorio.dev660523.app835816;

import android.app.Application;

/**
 * Keeps the running instance, for the parts that have no Context of their own.
 */
public class MivorioApplication extends Application {

  private static MivorioApplication instance;

  public static MivorioApplication getInstance() {
    return instance;
  }

  @Override
  public void onCreate() {
    super.onCreate();

    instance = this;
  }
}
