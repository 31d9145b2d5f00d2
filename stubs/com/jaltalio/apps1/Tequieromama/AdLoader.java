/*
 * Stand-in for the ad service, which is not rebuilt here: it loads no ad and leaves the ad slot
 * empty and collapsed.
 */
package com.jaltalio.apps1.Tequieromama;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdLoader {

  private AdLoader() {
  }

  public static void loadAd(Activity activity, LinearLayout adLayout) {
    if (adLayout != null)
      adLayout.setVisibility(View.GONE);
  }
}
