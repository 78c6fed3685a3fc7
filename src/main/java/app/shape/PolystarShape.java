package app.shape;

import android.graphics.PointF;

/**
 * Star or polygon settings; type is kept as the raw int given. Each animated property is stored by
 * reference, and a() builds a new m2.n_2 each call.
 */
public class PolystarShape implements r2.b_2 {
  public final String name;
  public final int type;
  public final q2.b_2 points;
  public final q2.j_2<PointF, PointF> position;
  public final q2.b_2 rotation;
  public final q2.b_2 innerRadius;
  public final q2.b_2 outerRadius;
  public final q2.b_2 innerRoundness;
  public final q2.b_2 outerRoundness;
  public final boolean hidden;

  public PolystarShape(
      String name,
      int type,
      q2.b_2 points,
      q2.j_2<PointF, PointF> position,
      q2.b_2 rotation,
      q2.b_2 innerRadius,
      q2.b_2 outerRadius,
      q2.b_2 innerRoundness,
      q2.b_2 outerRoundness,
      boolean hidden) {
    this.name = name;
    this.type = type;
    this.points = points;
    this.position = position;
    this.rotation = rotation;
    this.innerRadius = innerRadius;
    this.outerRadius = outerRadius;
    this.innerRoundness = innerRoundness;
    this.outerRoundness = outerRoundness;
    this.hidden = hidden;
  }

  @Override
  public m2.c_2 a(k2.m_2 drawable, s2.b_2 layer) {
    return new m2.n_2(drawable, layer, this);
  }
}
