/*
 * Acts as a Lottie content model for a solid-coloured stroke. It stores width, colour, opacity,
 * dash settings and line style by reference, and toContent() turns them into Lottie's ShapeStroke
 * and returns its content. cap and join stay plain ints until toContent() maps them to enums, so a
 * bad value passes the constructor and fails only there.
 */
package app.shape;

import java.util.List;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.model.animatable.AnimatableColorValue;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.animatable.AnimatableIntegerValue;
import com.airbnb.lottie.model.content.ContentModel;
import com.airbnb.lottie.model.content.ShapeStroke;
import com.airbnb.lottie.model.layer.BaseLayer;

public class StrokeShape implements ContentModel {
  public final String name;
  public final AnimatableFloatValue width;
  public final AnimatableColorValue color;
  public final List<AnimatableFloatValue> dashes;
  public final AnimatableFloatValue offset;
  public final AnimatableIntegerValue opacity;
  /**
   * Example: cap 1 and join 2 become LineCapType.values()[0] and LineJoinType.values()[1]. A value
   * of 0 throws ArrayIndexOutOfBoundsException in toContent().
   */
  public final int cap;
  public final int join;
  public final float miterLimit;
  public final boolean hidden;

  public StrokeShape(
      String name,
      AnimatableFloatValue width,
      List<AnimatableFloatValue> dashes,
      AnimatableColorValue color,
      AnimatableIntegerValue opacity,
      AnimatableFloatValue offset,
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
  public Content toContent(LottieDrawable drawable, BaseLayer layer) {
    // cap and join hold the Lottie enum's ordinal + 1
    return new ShapeStroke(name, width, dashes, color, opacity, offset, ShapeStroke.LineCapType.values()[cap - 1], ShapeStroke.LineJoinType.values()[join - 1], miterLimit, hidden).toContent(drawable, layer);
  }
}
