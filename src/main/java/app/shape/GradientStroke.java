/*
 * Acts as a Lottie content model for a gradient-coloured stroke. The constructor stores every
 * setting by reference, and toContent() hands them to Lottie's GradientStroke, which produces the
 * drawing content. Three settings arrive as plain ints and are mapped to Lottie enums only inside
 * toContent(). An out-of-range value is therefore accepted at construction and fails later.
 */
package app.shape;

import java.util.List;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.animatable.AnimatableGradientColorValue;
import com.airbnb.lottie.model.animatable.AnimatableIntegerValue;
import com.airbnb.lottie.model.animatable.AnimatablePointValue;
import com.airbnb.lottie.model.content.ContentModel;
import com.airbnb.lottie.model.content.GradientType;
import com.airbnb.lottie.model.content.ShapeStroke;
import com.airbnb.lottie.model.layer.BaseLayer;

public class GradientStroke implements ContentModel {
  public final String name;
  public final int type;
  public final AnimatableGradientColorValue color;
  public final AnimatableFloatValue opacity;
  public final AnimatableIntegerValue gradient;
  public final AnimatablePointValue startPoint;
  public final AnimatablePointValue endPoint;

  public final int cap;
  public final int join;
  public final float miterLimit;
  public final boolean hidden;

  /**
   * Stored as the caller's list itself, not a copy, and toContent() passes that same list on.
   */
  public final List<AnimatableFloatValue> dashPattern;
  public final AnimatableFloatValue dashOffset;

  public GradientStroke(
      String name,
      int type,
      AnimatableGradientColorValue color,
      AnimatableIntegerValue gradient,
      AnimatablePointValue startPoint,
      AnimatablePointValue endPoint,
      AnimatableFloatValue opacity,
      int cap,
      int join,
      float miterLimit,
      List<AnimatableFloatValue> dashPattern,
      AnimatableFloatValue dashOffset,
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
   * Each call builds Lottie's GradientStroke from the fields and returns its content for this
   * drawable and layer. type, cap and join are the Lottie enum ordinal + 1.
   */
  @Override
  public Content toContent(
      LottieDrawable drawable, BaseLayer layer) {
    // Example: type 2, cap 1 and join 3 look up GradientType.values()[1], LineCapType.values()[0]
    // and LineJoinType.values()[2]. Any of them at 0 throws ArrayIndexOutOfBoundsException.
    return new com.airbnb.lottie.model.content.GradientStroke(name, GradientType.values()[type - 1], color, gradient, startPoint, endPoint, opacity, ShapeStroke.LineCapType.values()[cap - 1], ShapeStroke.LineJoinType.values()[join - 1], miterLimit, dashPattern, dashOffset, hidden).toContent(drawable, layer);
  }
}
