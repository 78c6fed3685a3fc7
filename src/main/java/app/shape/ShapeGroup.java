package app.shape;

import java.util.Arrays;
import java.util.List;

public class ShapeGroup implements r2.b_2 {
  public final String name;
  public final List<r2.b_2> shapes;
  public final boolean hidden;

  /**
   * shapes keeps the caller's list. toString needs it to be non-null and prints each child's own
   * toString.
   */
  public ShapeGroup(String name, List<r2.b_2> shapes, boolean hidden) {
    this.name = name;
    this.shapes = shapes;
    this.hidden = hidden;
  }

  @Override
  public m2.c_2 a(k2.m_2 drawable, s2.b_2 layer) {
    return new m2.d_2(drawable, layer, this);
  }

    public String toString() {
        return "ShapeGroup{" + "name='" + this.name + '\'' + " Shapes: " + Arrays.toString(this.shapes.toArray()) + '}';
    }
}
