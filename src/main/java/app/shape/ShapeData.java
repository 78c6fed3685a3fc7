/*
 * Describes one path outline: a start point, whether it is closed, and its cubic curve segments.
 * The three-argument constructor copies the given curves, so later changes to the caller's list do
 * not reach it.
 */
package app.shape;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import com.airbnb.lottie.model.CubicCurveData;

public class ShapeData {
  public PointF initialPoint;
  public boolean closed;
  public final List<CubicCurveData> curves;

  public ShapeData(PointF initialPoint, boolean closed, List<CubicCurveData> curves) {
    this.initialPoint = initialPoint;
    this.closed = closed;
    this.curves = new ArrayList<>(curves);
  }

  public ShapeData() {
    curves = new ArrayList<>();
  }

    public String toString() {
        return "ShapeData{" + "numCurves=" + this.curves.size() + "closed=" + this.closed + '}';
    }
}
