package app.shape;

import m2.s_2;

public class TrimPath implements r2.b_2 {
  public final String name;
  public final int type;
  public final q2.b_2 start;
  public final q2.b_2 end;
  public final q2.b_2 offset;
  public final boolean hidden;

  public TrimPath(
      String name, int type, q2.b_2 start, q2.b_2 end, q2.b_2 offset, boolean hidden) {
    this.name = name;
    this.type = type;
    this.start = start;
    this.end = end;
    this.offset = offset;
    this.hidden = hidden;
  }

  /**
   * Unlike the other shapes, only the layer is passed to s_2. The drawable argument is not used
   * here.
   */
  @Override
  public m2.c_2 a(k2.m_2 drawable, s2.b_2 layer) {
    return new s_2(layer, this);
  }


    public String toString() {
        return "Trim Path: {start: " + this.start + ", end: " + this.end + ", offset: " + this.offset + "}";
    }
}
