/*
 * Base activity for dashboard screens, where subclasses decide whether a screen is the root and
 * whether it shows an ad. onCreate hides the Up button on the root screen and otherwise resolves
 * selectedIndex through CategoryResolver. It attaches the ad banner into contentAdLayout when
 * asked, and reports every screen creation to AdBanner. The options menu adds a share action kept
 * in the action bar, and other items go to CategoryResolver before the default handling.
 */
package com.mivorio.dev660523.app835816;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity {

  protected abstract boolean isRootScreen();
  protected abstract boolean shouldShowAd();

  /**
   * Stays -1 on the root screen or when this class is not in getActivityClasses().
   */
  int selectedIndex = -1;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (isRootScreen()) {
      final ActionBar actionBar = getSupportActionBar();

      if (actionBar != null) {
        actionBar.setDisplayHomeAsUpEnabled(false);
      }
    }
    else if (selectedIndex == -1) {
      selectedIndex = CategoryResolver.resolveIndex(this);
    }

    if (shouldShowAd()) {
      final LinearLayout adView = findViewById(R.id.contentAdLayout);

      AdBanner.attach(this, adView);
    }

    AdBanner.onScreenCreated();
  }

  private ImageView imageView;

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Drops both drawables so the view holds no image references once the activity is destroyed.
    if (imageView != null) {
      imageView.setImageDrawable(null);
      imageView.setBackgroundDrawable(null);

      imageView = null;
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    final MenuInflater inflater = getMenuInflater();

    if (inflater != null) {
      inflater.inflate(R.menu.dashboard_options_menu, menu);
    }

    // Added in code after inflation, with a fixed icon, so the share item appears on every
    // dashboard screen.
    final MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);

    if (item != null) {
      item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
      item.setIcon(R.drawable.ic_share_black_24dp);
    }

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.share) {
      startActivity(FeatureFlags.createShareIntent(this));
      return true;
    }
    else {
      // CategoryResolver gets the first chance at other items; super only runs when it returns
      // false.
      return CategoryResolver.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
    }
  }
}
