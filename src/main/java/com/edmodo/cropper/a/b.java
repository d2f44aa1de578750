package com.edmodo.cropper.a;

import android.content.Context;
import android.util.Pair;
import android.util.TypedValue;

import com.edmodo.cropper.cropwindow.CropOverlayView;
import com.edmodo.cropper.cropwindow.handle.Handle;

public class b {

  /*--------------------------- Geometry ------------------------------------*/

  /**
   * The width of the handle target in pixels. Lower number is more
   * accurate. Higher number is more forgiving.
   */
  // (Used when deciding which handle to move.)
  public static float a(Context cx) {
    // 24 dp is scaled by the display density, so the touch target keeps the same physical size on
    // every screen. At density 2.0 this returns 48 px.
    float dp = 24;
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, cx.getResources().getDisplayMetrics());
  }

  /**
   * Determine which handle, if any, is pressed at the given touch point.
   *
   * @param x             the x-coordinate of the touch point
   * @param y             the y-coordinate of the touch point
   * @param mLeft         the x-coordinate of the left edge of the crop window
   * @param mTop          the y-coordinate of the top edge of the crop window
   * @param mRight        the x-coordinate of the right edge of the crop window
   * @param mBottom       the y-coordinate of the bottom edge of the crop window
   * @param TARGET_RADIUS the touch tolerance
   * @return the pressed handle, or null if no handle is pressed
   */
  public static Handle a(float x, float y, float mLeft, float mTop, float mRight, float mBottom, float TARGET_RADIUS) {
    // The order of the tests decides ties when a touch is near several targets. Corners always win
    // over edges and over the interior. Where CENTER falls depends on b(). The result is null when
    // nothing matches.
    Handle result = null;

    // See if the touch is near one of the corners
    if (a(x, y, mLeft, mTop, TARGET_RADIUS)) {
      result = Handle.TOP_LEFT;
    } else if (a(x, y, mRight, mTop, TARGET_RADIUS)) {
      result = Handle.TOP_RIGHT;
    } else if (a(x, y, mLeft, mBottom, TARGET_RADIUS)) {
      result = Handle.BOTTOM_LEFT;
    } else if (a(x, y, mRight, mBottom, TARGET_RADIUS)) {
      result = Handle.BOTTOM_RIGHT;
    } else if (c(x, y, mLeft, mTop, mRight, mBottom) && b()) {
      result = Handle.CENTER;
    } else if (a(x, y, mLeft, mRight, mTop, TARGET_RADIUS)) {
      result = Handle.TOP;
    } else if (a(x, y, mLeft, mRight, mBottom, TARGET_RADIUS)) {
      result = Handle.BOTTOM;
    } else if (b(x, y, mLeft, mTop, mBottom, TARGET_RADIUS)) {
      result = Handle.LEFT;
    } else if (b(x, y, mRight, mTop, mBottom, TARGET_RADIUS)) {
      result = Handle.RIGHT;
    } else if (c(x, y, mLeft, mTop, mRight, mBottom) && !b()) {
      result = Handle.CENTER;
    }

    return result;
  }

  /**
   * Get the offset from the touch point to the given handle.
   */
  public static Pair<Float, Float> a(Handle handle, float x, float y, float mLeft, float mTop, float mRight, float mBottom) {
    // Each value is the handle position minus the touch position. For example, TOP_LEFT with mLeft
    // 100 and x 110 gives -10. Side handles report 0 on the axis they do not move. A null handle
    // gives null.
    Pair<Float, Float> pair = null;
    if (handle == null) {
      return null;
    }

    else if (handle == Handle.TOP_LEFT) {
      pair = new Pair<Float, Float>(mLeft - x, mTop - y);
    } else if (handle == Handle.TOP_RIGHT) {
      pair = new Pair<Float, Float>(mRight - x, mTop - y);
    } else if (handle == Handle.BOTTOM_LEFT) {
      pair = new Pair<Float, Float>(mLeft - x, mBottom - y);
    } else if (handle == Handle.BOTTOM_RIGHT) {
      pair = new Pair<Float, Float>(mRight - x, mBottom - y);
    } else if (handle == Handle.LEFT) {
      pair = new Pair<Float, Float>(mLeft - x, 0f);
    } else if (handle == Handle.TOP) {
      pair = new Pair<Float, Float>(0f, mTop - y);
    } else if (handle == Handle.RIGHT) {
      pair = new Pair<Float, Float>(mRight - x, 0f);
    } else if (handle == Handle.BOTTOM) {
      pair = new Pair<Float, Float>(0f, mBottom - y);
    } else if (handle == Handle.CENTER) {
      // For CENTER the offset is measured to the midpoint. For example, left 100 and right 300
      // give centerX 200.
      final float centerX = (mRight + mLeft) / 2;
      final float centerY = (mTop + mBottom) / 2;
      pair = new Pair<Float, Float>(centerX - x, centerY - y);
    }

    return pair;
  }

  /**
   * Check if the given x, y coordinate is near the given target x,y coordinate.
   *
   * @param x        the x-coordinate of the touch point
   * @param y        the y-coordinate of the touch point
   * @param targetX  the x-coordinate of the target point
   * @param targetY  the y-coordinate of the target point
   * @param tolerance the touch tolerance
   * @return true if the touch point is within the tolerance of the target
   *         point, false otherwise
   */
  private static boolean a(float x, float y, float targetX, float targetY, float tolerance) {
    // The tolerance region is a square, not a circle. With tolerance 10, a touch offset by (10,
    // 10) still matches, even though its distance is about 14.
    return Math.abs(x - targetX) <= tolerance && Math.abs(y - targetY) <= tolerance;
  }

  /**
   * Check if the given x, y coordinate is along the given horizontal edge.
   *
   * @param x     the x-coordinate of the touch point
   * @param y     the y-coordinate of the touch point
   * @param left   the x-coordinate of the left edge of the line
   * @param right  the x-coordinate of the right edge of the line
   * @param edgeY the y-coordinate of the horizontal edge
   * @param TARGET_RADIUS the touch tolerance
   * @return true if the touch point is within the tolerance of the given
   *         horizontal line segment, false otherwise
   */
  private static boolean a(float x, float y, float left, float right, float edgeY, float TARGET_RADIUS) {
    // The strict bounds exclude the segment's endpoints, which the corner tests cover.
    return x > left && x < right && Math.abs(y - edgeY) <= TARGET_RADIUS;
  }

  /**
   * Check if the given x, y coordinate is along the given vertical edge.
   *
   * @param x    the x-coordinate of the touch point
   * @param y    the y-coordinate of the touch point
   * @param edgeX the x-coordinate of the vertical edge
   * @param top   the y-coordinate of the top edge of the line
   * @param bottom   the y-coordinate of the bottom edge of the line
   * @param TARGET_RADIUS the touch tolerance
   * @return true if the touch point is within the tolerance of the given
   *         vertical line segment, false otherwise
   */
  private static boolean b(float x, float y, float edgeX, float top, float bottom, float TARGET_RADIUS) {
    // The strict bounds exclude the segment's endpoints, as for the horizontal edges.
    return Math.abs(x - edgeX) <= TARGET_RADIUS && y > top && y < bottom;
  }

  /**
   * Check if the given x, y coordinate is inside the area defined by the given
   * left, top, right, bottom span.
   *
   * @param x    the x-coordinate of the touch point
   * @param y    the y-coordinate of the touch point
   * @param left   the x-coordinate of the left edge of the area
   * @param top   the y-coordinate of the top edge of the area
   * @param right   the x-coordinate of the right edge of the area
   * @param bottom   the y-coordinate of the bottom edge of the area
   * @return true if the touch point is inside the area, false otherwise
   */
  private static boolean c(float x, float y, float left, float top, float right, float bottom) {
    // The strict comparisons exclude points lying exactly on the border.
    return x > left && x < right && y > top && y < bottom;
  }

  private static boolean b(){
    // This is true when the overlay's guidelines are hidden.
    return !CropOverlayView.showGuidelines();
  }


}
