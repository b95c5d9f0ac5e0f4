/*
 * A ViewPager with constructors for creation in code and for XML inflation. It adds a
 * package-visible pageState field for the page on show, which this class itself never reads or
 * writes.
 */
package com.mivorio.dev660523.app835816;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The viewer's pager. pageState belongs to the page on show and is cleared when another is
 * selected.
 */
public class PhotoViewPager extends ViewPager {

  Object pageState;

  public PhotoViewPager(Context context) {
    super(context);
  }

  public PhotoViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
