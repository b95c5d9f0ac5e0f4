/*
 * Lists the banner placements; CONTENT is the only one defined.
 */
package com.mivorio.dev660523.app835816;

/**
 * Where a banner goes. The ad mode itself is the R.string.ad_mode setting.
 */
public final class AdSettings {

  public enum Placement {
    CONTENT
  }
}
