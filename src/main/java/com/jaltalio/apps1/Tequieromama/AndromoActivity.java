package com.jaltalio.apps1.Tequieromama;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import java.util.Arrays;

/**
 * Base class of the app's screens: sets the content view, then sets up the app bar with the
 * screen's title and, where a parent can be reached, the Up button.
 */
public abstract class AndromoActivity extends AppCompatActivity {

  /**
   * Decides whether a screen has a parent to go up to.
   */
  public static class ParentHelper {

    /**
     * @param activity
     *          The screen.
     * @param style
     *          The app bar style.
     * @return False for one of the app's top-level screens, which have no parent; true otherwise.
     */
    public boolean isParentReachable(AndromoActivity activity, String style) {
      return !Arrays.asList(activity.getParentClassNamesArray()).contains(activity.getClass().getName());
    }
  }

  /**
   * Sets the screen's content view; called by onCreate before the subclass looks its views up.
   */
  protected abstract void setContentView();

  protected abstract boolean getHandleCustomWindowColor();

  protected abstract boolean isToolbarEnabled();

  protected abstract String getActivityTitleForAnalytics();

  protected abstract String getActivityTypeForAnalytics();

  protected abstract boolean isParentReachable();

  public abstract String[] getParentClassNamesArray();

  protected abstract boolean isDetailActivity();

  /**
   * Called when ads are to be loaded again after a delay.
   */
  public void onDelayedAdLoad() {
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView();

    final ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      if (isToolbarEnabled()) {
        actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
      } else {
        actionBar.hide();
      }
    }
  }

  /**
   * Sets the title shown in the app bar.
   *
   * @param titleResId
   *          The title's string resource.
   */
  protected void setToolbarTitle(int titleResId) {
    setTitle(titleResId);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Up returns to the parent screen, which lies below this one.
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
