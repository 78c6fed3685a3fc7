package app.shape;

import android.graphics.Path;

/**
 * Gradient fill settings with final fields. highlightLength and highlightAngle are accepted but
 * not stored. a() wraps this object in a new m2.h_2.
 */
public class GradientFill implements r2.b_2 {
  public final Path.FillType fillType;
  public final int gradientType;
  public final q2.d_2 gradient;
  public final q2.c_2 color;
  public final q2.e_2 startPoint;
  public final q2.e_2 endPoint;
  public final String name;
  public final boolean hidden;

  public GradientFill(
      String name,
      int gradientType,
      Path.FillType fillType,
      q2.c_2 color,
      q2.d_2 gradient,
      q2.e_2 startPoint,
      q2.e_2 endPoint,
      q2.b_2 highlightLength,
      q2.b_2 highlightAngle,
      boolean hidden) {
    this.gradientType = gradientType;
    this.fillType = fillType;
    this.color = color;
    this.gradient = gradient;
    this.startPoint = startPoint;
    this.endPoint = endPoint;
    this.name = name;
    this.hidden = hidden;
  }

  @Override
  public m2.c_2 a(
      k2.m_2 drawable, s2.b_2 layer) {
    return new m2.h_2(drawable, layer, this);
  }
}
