package app.shape;

import android.graphics.Path;

/**
 * Solid fill settings. fillEnabled and hidden are separate flags. a() builds a new m2.g_2 for each
 * drawable and layer.
 */
public class ShapeFill implements r2.b_2 {
  public final String name;
  public final boolean fillEnabled;
  public final Path.FillType fillType;
  public final q2.a_2 color;
  public final q2.d_2 opacity;
  public final boolean hidden;

  public ShapeFill(
      String name,
      boolean fillEnabled,
      Path.FillType fillType,
      q2.a_2 color,
      q2.d_2 opacity,
      boolean hidden) {
    this.name = name;
    this.fillEnabled = fillEnabled;
    this.fillType = fillType;
    this.color = color;
    this.opacity = opacity;
    this.hidden = hidden;
  }

  @Override
  public m2.c_2 a(k2.m_2 drawable, s2.b_2 layer) {
    return new m2.g_2(drawable, layer, this);
  }

    /**
     * The color value itself is not printed, only the fillEnabled flag.
     */
    public String toString() {
        return "ShapeFill{" + "color=, fillEnabled=" + this.fillEnabled + '}';
    }
}
