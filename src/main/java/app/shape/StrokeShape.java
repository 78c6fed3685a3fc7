package app.shape;

import java.util.List;

import m2.r_2;

public class StrokeShape implements r2.b_2 {
  public final String name;
  public final q2.b_2 width;
  public final q2.a_2 color;
  public final List<q2.b_2> dashes;
  public final q2.b_2 offset;
  public final q2.d_2 opacity;
  public final int cap;
  public final int join;
  public final float miterLimit;
  public final boolean hidden;

  /**
   * The constructor order differs from the field order: dashes come third, and opacity comes
   * before offset. dashes keeps the caller's list.
   */
  public StrokeShape(
      String name,
      q2.b_2 width,
      List<q2.b_2> dashes,
      q2.a_2 color,
      q2.d_2 opacity,
      q2.b_2 offset,
      int cap,
      int join,
      float miterLimit,
      boolean hidden) {
    this.name = name;
    this.width = width;
    this.dashes = dashes;
    this.color = color;
    this.opacity = opacity;
    this.offset = offset;
    this.cap = cap;
    this.join = join;
    this.miterLimit = miterLimit;
    this.hidden = hidden;
  }

  @Override
  public m2.c_2 a(k2.m_2 drawable, s2.b_2 layer) {
    return new r_2(drawable, layer, this);
  }
}
