package app.shape;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class ShapeData {
  public PointF initialPoint;
  public boolean closed;
  public final List<p2.a_2> curves;

  public ShapeData(PointF initialPoint, boolean closed, List<p2.a_2> curves) {
    this.initialPoint = initialPoint;
    this.closed = closed;
    // Copies curves, so later changes to the caller's list do not affect this object.
    this.curves = new ArrayList<>(curves);
  }

  /**
   * The no-argument form leaves initialPoint null and closed false.
   */
  public ShapeData() {
    curves = new ArrayList<>();
  }

    public String toString() {
        return "ShapeData{" + "numCurves=" + this.curves.size() + "closed=" + this.closed + '}';
    }
}
