package app.shape;

import android.graphics.PointF;

import m2.p_2;

public class RectangleShape implements r2.b_2 {
  public final String name;
  /**
   * Declared as Object because the two constructors store different types here.
   */
  public final Object position;
  public final Object size;
  public final q2.b_2 cornerRadius;
  public final boolean hidden;

  public RectangleShape(
      String name, q2.j_2<PointF, PointF> position, q2.j_2<PointF, PointF> size, q2.b_2 cornerRadius, boolean hidden) {
    kind = 0;
    this.name = name;
    this.position = position;
    this.size = size;
    this.cornerRadius = cornerRadius;
    this.hidden = hidden;
  }

  /** 0 when built from position and size, 1 when built from a q2.i_2 value. */
  public final int kind;


  /**
   * Parameter order differs from the other constructor: the corner radius comes second, before
   * position.
   */
  public RectangleShape(
          String name, q2.b_2 cr, q2.b_2 pos, q2.i_2 size, boolean hidden) {
    kind = 1;
    this.name = name;
    this.cornerRadius = cr;
    this.position = pos;
    this.size = size;
    this.hidden = hidden;
  }

  /**
   * Only kind 0 gets the detailed form; kind 1 uses Object's default text.
   */
  public String toString() {
    switch (kind) {
      case 1:
        return super.toString();
      case 0:
        return "RectangleShape{" + "position=" + this.position + ", size=" + this.size + '}';
      default:
        return super.toString();
    }
  }

  @Override
  public m2.c_2 a(k2.m_2 drawable, s2.b_2 layer) {
    // kind picks the content class. Any value other than 0 falls back to p_2.
    switch (kind) {
      case 1:
        return new p_2(drawable, layer, this) ;
      case 0:
        return new m2.o_2(drawable, layer, this);
      default:
        return new p_2(drawable, layer, this) ;
    }
  }
}
