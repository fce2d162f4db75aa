/*
 * Static geometry helpers for raster fields, each treated as a rectangle with an x,y origin plus
 * width and height. The helpers compute centre points, point distance, inclusive containment and
 * point-to-rectangle distance. findContainingOrNearest combines containment and rectangle distance
 * to pick the field under a point or closest to it.
 */
package com.drasalor.lago.views.whiteboard.prelayout.common.rasterfield;

import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;

import java.util.List;

public final class GeometryUtils {

   private GeometryUtils() {
   }

   public static double getCenterX(final MRasterField rasterField) {
      return rasterField.getX() + rasterField.getWidth() / 2d;
   }

   public static double getCenterY(final MRasterField rasterField) {
      return rasterField.getY() + rasterField.getHeight() / 2d;
   }

   public static double getDistance(final double x1, final double y1, final double x2, final double y2) {
      return Math.hypot(x1 - x2, y1 - y2);
   }

   /**
    * Returns the first field in list order that contains the point. Otherwise it returns the field
    * with the smallest distance to its edges, and the earlier field wins a tie because the
    * comparison is strict. An empty list returns null.
    */
   public static MRasterField findContainingOrNearest(final List<MRasterField> rasterFields,
                                                      final double px, final double py) {
      MRasterField best = null;

      double bestDist = Double.POSITIVE_INFINITY;

      for (final MRasterField rf : rasterFields) {
         if (contains(rf, px, py)) {
            return rf;
         }

         final double d = distanceToRect(rf, px, py);

         if (d < bestDist) {
            bestDist = d;
            best = rf;
         }
      }

      return best;
   }

   public static boolean contains(final MRasterField rasterField,
                                  final double px, final double py) {
      final double x = rasterField.getX();
      final double y = rasterField.getY();
      final double w = rasterField.getWidth();
      final double h = rasterField.getHeight();

      // Edges are inclusive, so a point on a border shared by two fields matches whichever field
      // comes first in the list.
      return px >= x && px <= x + w && py >= y && py <= y + h;
   }

   /**
    * Clamps each axis separately and combines the results. For example, a 10x10 field at (0,0) and
    * the point (13,14) give dx 3 and dy 4, so the distance is 5; a point inside gives 0.
    */
   public static double distanceToRect(final MRasterField rasterField, final double px, final double py) {

      final double x = rasterField.getX();
      final double y = rasterField.getY();
      final double w = rasterField.getWidth();
      final double h = rasterField.getHeight();

      final double dx = clampDistance(px, x, x + w);
      final double dy = clampDistance(py, y, y + h);

      return Math.hypot(dx, dy);
   }

   /**
    * Distance from p to the interval [min, max], which is zero inside the interval. For example,
    * p=-2 with min 0 gives 2, and p=12 with max 10 gives 2.
    */
   public static double clampDistance(final double p, final double min, final double max) {
      if (p < min) {
         return min - p;
      }

      return p > max ? p - max : 0.0;
   }
}
