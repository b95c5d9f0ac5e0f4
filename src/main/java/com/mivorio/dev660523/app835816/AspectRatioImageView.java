/*
 * Sizes an image view from its drawable's width-to-height proportion, optionally capped to a
 * fraction of a chosen ancestor's size. The constructor reads the mode flags, the ancestor id and
 * two ratios from XML attributes into final fields. onMeasure takes the space the measure specs
 * allow minus padding and narrows it by the ancestor cap. It then passes exact specs derived from
 * the drawable to ImageView's own measuring.
 */
package com.mivorio.dev660523.app835816;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {

  private final boolean useWidth;
  private final boolean useHeight;
  private final int parentId;
  private final double widthRatio;
  private final double heightRatio;

  public AspectRatioImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);

    // aspectMode is a bit set: bit 1 makes width drive height, bit 2 makes height drive width, and
    // both together fit the drawable inside the space; 0, the default, leaves measuring to
    // ImageView.
    final int flags = a.getInt(R.styleable.AspectRatioImageView_aspectMode, 0);
    useWidth = (flags & 1) == 1;
    useHeight = (flags & 2) == 2;
    // -1 means no ancestor cap; both ratios default to 1, and a cap is only looked for when at
    // least one ratio differs from 1.
    parentId = a.getResourceId(R.styleable.AspectRatioImageView_parentId, -1);
    widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1);
    heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1);

    a.recycle();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    final int extraWidth = getPaddingLeft() + getPaddingRight();
    final int extraHeight = getPaddingTop() + getPaddingBottom();

    double maxWidth = MeasureSpec.getSize(widthMeasureSpec) - extraWidth;
    double maxHeight = MeasureSpec.getSize(heightMeasureSpec) - extraHeight;

    // Limit the available space to a share of the ancestor with the configured id
    if (parentId != -1 && (widthRatio != 1.0 || heightRatio != 1.0)) {
      View parentView = (View) getParent();
      while (parentView != null) {
        if (parentView.getId() == parentId) {
          final ViewGroup.LayoutParams layoutParams = parentView.getLayoutParams();
          if (layoutParams != null) {
            double spaceW;
            // A positive layout width is a fixed pixel size; MATCH_PARENT and WRAP_CONTENT are
            // negative, so the ancestor's last measured width is used instead. Example: width
            // 1000, widthRatio 0.5 and padding 20 give spaceW 480.
            if (layoutParams.width > 0) {
              spaceW = layoutParams.width * widthRatio - extraWidth;
            }
            else {
              spaceW = parentView.getMeasuredWidth() * widthRatio - extraWidth;
            }
            double spaceH;
            if (layoutParams.height > 0) {
              spaceH = layoutParams.height * heightRatio - extraHeight;
            }
            else {
              spaceH = parentView.getMeasuredHeight() * heightRatio - extraHeight;
            }
            // The cap only ever lowers the space, and a non-positive share, as from an ancestor
            // not yet measured, is ignored.
            if (spaceW > 0 && maxWidth > spaceW) {
              maxWidth = spaceW;
            }
            if (spaceH > 0 && maxHeight > spaceH) {
              maxHeight = spaceH;
            }
          }
          // Only the nearest ancestor with the id is used; if none matches, the walk ends at a
          // null parent and no cap applies.
          break;
        }
        else {
          parentView = (View) parentView.getParent();
        }
      }
    }

    final Drawable d = getDrawable();

    int w, h;
    double scale;

    if (d != null) {
      if (useWidth && useHeight) {
        w = d.getIntrinsicWidth();
        h = d.getIntrinsicHeight();

        if (w > 0 && h > 0) {
          // Scale the drawable to fit the available space, keeping its ratio intact
          final double hScale = Math.abs(maxWidth / w);
          final double vScale = Math.abs(maxHeight / h);
          // The smaller scale keeps both sides in bounds: a 200x100 drawable in 300x300 gives
          // scales 1.5 and 3, so 1.5 and 300x150 content plus padding; adding 0.5 before the int
          // cast rounds to nearest.
          scale = Math.min(hScale, vScale);

          super.onMeasure(MeasureSpec.makeMeasureSpec((int)(0.5 + w * scale) + extraWidth, MeasureSpec.EXACTLY),
              MeasureSpec.makeMeasureSpec((int)(0.5 + h * scale) + extraHeight, MeasureSpec.EXACTLY));
        }
        else {
          // A drawable without an intrinsic size reports -1 and falls back to default measuring.
          super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
      }
      else if (useWidth) {
        w = d.getIntrinsicWidth();
        h = d.getIntrinsicHeight();

        // Example: available width 300 with a 200x100 drawable gives height 0.5 + 300*100/200 =
        // 150.5, cast to 150; the width keeps the incoming spec mode instead of EXACTLY.
        if (w > 0) {
          // Height follows the available width, keeping the drawable's ratio intact. The width is
          // the available width too, so an ancestor's cap narrows both.
          super.onMeasure(MeasureSpec.makeMeasureSpec((int)(0.5 + maxWidth) + extraWidth, MeasureSpec.getMode(widthMeasureSpec)),
              MeasureSpec.makeMeasureSpec((int)(0.5 + maxWidth * h / w) + extraHeight, MeasureSpec.EXACTLY));
        }
        else {
          super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
      }
      else if (useHeight) {
        w = d.getIntrinsicWidth();
        h = d.getIntrinsicHeight();

        if (h > 0) {
          // Width follows the available height, keeping the drawable's ratio intact. The height is
          // the available height too, so an ancestor's cap lowers both.
          super.onMeasure(MeasureSpec.makeMeasureSpec((int)(0.5 + maxHeight * w / h) + extraWidth, MeasureSpec.EXACTLY),
              MeasureSpec.makeMeasureSpec((int)(0.5 + maxHeight) + extraHeight, MeasureSpec.getMode(heightMeasureSpec)));
        }
        else {
          super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
      }
      else {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      }
    }
    else {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }
}
