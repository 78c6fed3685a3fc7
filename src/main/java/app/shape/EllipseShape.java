package app.shape;

import android.graphics.PointF;

/**
 * Fields are final and set once by the constructor. Each call to a() builds a new m2.f_2 for the
 * given drawable and layer.
 */
public class EllipseShape implements r2.b_2 {
  public final String name;
  public final q2.j_2<PointF, PointF> position;
  public final q2.e_2 size;
  public final boolean reversed;
  public final boolean hidden;

  public EllipseShape(
      String name, q2.j_2<PointF, PointF> position, q2.e_2 size, boolean reversed, boolean hidden) {
    this.name = name;
    this.position = position;
    this.size = size;
    this.reversed = reversed;
    this.hidden = hidden;
  }

  @Override
  public m2.c_2 a(k2.m_2 drawable, s2.b_2 layer) {
    return new m2.f_2(drawable, layer, this);
  }
}
