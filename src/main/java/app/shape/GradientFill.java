/*
 * Acts as a Lottie content model that holds gradient fill settings and leaves all rendering work
 * to Lottie's own GradientFill. The constructor only copies references and checks no input.
 * toContent() is where gradientType becomes an enum constant, so it is also where a bad value
 * first fails. Each toContent() call makes a new Lottie model, while the animatable values are
 * shared by reference among all of them.
 */
package app.shape;

import android.graphics.Path;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.animatable.AnimatableGradientColorValue;
import com.airbnb.lottie.model.animatable.AnimatableIntegerValue;
import com.airbnb.lottie.model.animatable.AnimatablePointValue;
import com.airbnb.lottie.model.content.ContentModel;
import com.airbnb.lottie.model.content.GradientType;
import com.airbnb.lottie.model.layer.BaseLayer;

/**
 * Gradient fill settings with final fields. highlightLength and highlightAngle are accepted but
 * not stored. toContent() builds Lottie's GradientFill from the fields
 * (without the highlight values) and returns its content. gradientType is the GradientType ordinal + 1.
 */
public class GradientFill implements ContentModel {
  public final Path.FillType fillType;
  public final int gradientType;
  public final AnimatableIntegerValue gradient;
  public final AnimatableGradientColorValue color;
  public final AnimatablePointValue startPoint;
  public final AnimatablePointValue endPoint;
  public final String name;
  public final boolean hidden;

  public GradientFill(
      String name,
      int gradientType,
      Path.FillType fillType,
      AnimatableGradientColorValue color,
      AnimatableIntegerValue gradient,
      AnimatablePointValue startPoint,
      AnimatablePointValue endPoint,
      AnimatableFloatValue highlightLength,
      AnimatableFloatValue highlightAngle,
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
  public Content toContent(
      LottieDrawable drawable, BaseLayer layer) {
    // gradientType 1 gives values()[0] and 2 gives values()[1]. A value of 0, or one past the last
    // constant, throws ArrayIndexOutOfBoundsException here rather than in the constructor.
    return new com.airbnb.lottie.model.content.GradientFill(name, GradientType.values()[gradientType - 1], fillType, color, gradient, startPoint, endPoint, null, null, hidden).toContent(drawable, layer);
  }
}
