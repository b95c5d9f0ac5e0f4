/*
 * Sets up the root dashboard screen. It counts as root, shows an ad unless the ad mode is "none",
 * takes the app name as its title and lists the screens in R.array.activity_000_classes.
 */
package com.mivorio.dev660523.app835816;

/**
 * The launcher: the dashboard of the screens in R.array.activity_000_classes.
 */
public class Dashboard000 extends DashboardActivity {

  @Override
  protected boolean isRootScreen() {
    return true;
  }

  @Override
  protected boolean shouldShowAd() {
    return !isNoneMode();
  }

  @Override
  protected String getActivityTitle() {
    return getString(R.string.app_name);
  }

  @Override
  protected String getActivityType() {
    return "Dashboard";
  }

  @Override
  public String[] getActivityClasses() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }
}
