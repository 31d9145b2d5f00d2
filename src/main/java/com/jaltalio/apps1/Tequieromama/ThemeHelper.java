package com.jaltalio.apps1.Tequieromama;

import android.content.Context;
import android.util.TypedValue;

/**
 * Reads colours from the current theme.
 */
public final class ThemeHelper {

  private ThemeHelper() {
  }

  /**
   * @return The theme's primary colour.
   */
  public static int getThemeColor(Context context) {
    final TypedValue value = new TypedValue();
    context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
    return value.data;
  }
}
