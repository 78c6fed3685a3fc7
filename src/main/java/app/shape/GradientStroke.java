package app.shape;

import java.util.List;

public class GradientStroke implements r2.b_2 {
  public final String name;
  public final int type;
  public final q2.c_2 color;
  public final q2.b_2 opacity;
  public final q2.d_2 gradient;
  public final q2.e_2 startPoint;
  public final q2.e_2 endPoint;

  public final int cap;
  public final int join;
  public final float miterLimit;
  public final boolean hidden;

  public final List<q2.b_2> dashPattern;
  public final q2.b_2 dashOffset;

  /**
   * dashPattern keeps the caller's list rather than a copy, so later changes to that list show
   * through here. cap and join are stored as the raw ints passed in.
   */
  public GradientStroke(
      String name,
      int type,
      q2.c_2 color,
      q2.d_2 gradient,
      q2.e_2 startPoint,
      q2.e_2 endPoint,
      q2.b_2 opacity,
      int cap,
      int join,
      float miterLimit,
      List<q2.b_2> dashPattern,
      q2.b_2 dashOffset,
      boolean hidden) {
    this.name = name;
    this.type = type;
    this.color = color;
    this.gradient = gradient;
    this.startPoint = startPoint;
    this.endPoint = endPoint;
    this.opacity = opacity;
    this.cap = cap;
    this.join = join;
    this.miterLimit = miterLimit;
    this.dashPattern = dashPattern;
    this.dashOffset = dashOffset;
    this.hidden = hidden;
  }

  /**
   * Each call returns a new m2.i_2 for this drawable and layer.
   */
  @Override
  public m2.c_2 a(
      k2.m_2 drawable, s2.b_2 layer) {
    return new m2.i_2(drawable, layer, this);
  }
}
