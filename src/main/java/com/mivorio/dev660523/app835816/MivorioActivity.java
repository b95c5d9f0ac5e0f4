/*
 * Base class for the app's screens that fixes the order of screen setup. onCreate applies the
 * theme before super.onCreate, then asks the subclass for its content view and title, and hides
 * the ad layout when the ad mode is "none". onRestart asks the screen to reload its banner.
 * Subclasses supply the content view, title, type and screen list. They may also opt into being
 * root, which removes the up arrow, or detail, which selects the detail theme. The up arrow itself
 * is handled by CategoryResolver, which closes the screen.
 */
package com.mivorio.dev660523.app835816;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

/**
 * Base of every screen: applies the theme, sets the content view and title, and hides the ad
 * layout when the ad mode is "none".
 */
public abstract class MivorioActivity extends AppCompatActivity {

  protected abstract void setupContentView();
  protected abstract String getActivityTitle();
  protected abstract String getActivityType();

  /**
   * The screens listed in R.array.activity_000_classes, names relative to the app package.
   */
  public abstract String[] getActivityClasses();

  protected boolean isRootActivity() {
    return false;
  }

  protected boolean isDetailActivity() {
    return false;
  }

  protected int getThemeStyle() {
    // Detail screens use DetailOverrides_UnpinnedNoImage and all other screens use AppTheme.
    return isDetailActivity() ? R.style.DetailOverrides_UnpinnedNoImage : R.style.AppTheme;
  }

  protected boolean isNoneMode() {
    return new ModeChecker().isMode(this, "none");
  }

  protected boolean checkAds() {
    return isNoneMode();
  }

  /**
   * Screens override this to load their banner again.
   */
  public void refreshAds() {
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The theme has to be set before super.onCreate so that views inflated afterwards pick it up.
    setTheme(getThemeStyle());
    super.onCreate(savedInstanceState);

    // setupContentView runs before findViewById below, because the ad layout only exists once the
    // content view is set.
    setupContentView();
    setTitle(getActivityTitle());

    if (checkAds()) {
      // In "none" mode every screen's layout must contain contentAdLayout, since findViewById is
      // used without a null check.
      findViewById(R.id.contentAdLayout).setVisibility(View.GONE);
    }
  }

  @Override
  protected void onRestart() {
    super.onRestart();

    refreshAds();
  }

  /**
   * Shows the up arrow on every screen but the root.
   */
  protected void setupNavigation() {
    final ActionBar actionBar = getSupportActionBar();

    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(!isRootActivity());
    }
  }

  protected void setupActivity() {
    setupNavigation();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return CategoryResolver.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
  }

  public static class ModeChecker {

    /**
     * Whether the ad mode set in the app's resources equals the given one.
     */
    public boolean isMode(Activity activity, String mode) {
      return mode.equals(activity.getString(R.string.ad_mode));
    }
  }
}
