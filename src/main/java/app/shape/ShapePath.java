package app.shape;

import m2.q_2;

public class ShapePath implements r2.b_2 {
  public final String name;
  public final int index;
  public final q2.g_2 path;
  public final boolean hidden;

  /**
   * index is stored as given. toString shows only name and index, not the path data.
   */
  public ShapePath(String name, int index, q2.g_2 path, boolean hidden) {
    this.name = name;
    this.index = index;
    this.path = path;
    this.hidden = hidden;
  }

  @Override
  public m2.c_2 a(k2.m_2 drawable, s2.b_2 layer) {
    return new q_2(drawable, layer, this);
  }

    public String toString() {
        return "ShapePath{" + "name=" + this.name + ", index=" + this.index + '}';
    }
}
