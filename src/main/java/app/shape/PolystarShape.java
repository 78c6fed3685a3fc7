/*
 * Acts as a Lottie content model for a star or polygon. It holds the shape's animated properties,
 * and on each toContent() call it builds Lottie's PolystarShape around them and returns that
 * model's content for the given drawable and layer. The constructor checks nothing. type is first
 * used, and can first fail, when toContent() indexes the Lottie enum with it.
 */
package app.shape;

import android.graphics.PointF;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.animatable.AnimatableValue;
import com.airbnb.lottie.model.content.ContentModel;
import com.airbnb.lottie.model.layer.BaseLayer;

/**
 * Star or polygon settings; type is kept as the raw int given. Each animated property is stored by
 * reference, and toContent() builds Lottie's PolystarShape each call
 * (type is the PolystarShape.Type ordinal + 1).
 */
public class PolystarShape implements ContentModel {
  public final String name;
  /**
   * Example: 1 selects Type.values()[0] and 2 selects Type.values()[1]. A value of 0, a negative
   * number or one past the last constant makes toContent() throw ArrayIndexOutOfBoundsException.
   */
  public final int type;
  public final AnimatableFloatValue points;
  public final AnimatableValue<PointF, PointF> position;
  public final AnimatableFloatValue rotation;
  public final AnimatableFloatValue innerRadius;
  public final AnimatableFloatValue outerRadius;
  public final AnimatableFloatValue innerRoundness;
  public final AnimatableFloatValue outerRoundness;
  public final boolean hidden;

  public PolystarShape(
      String name,
      int type,
      AnimatableFloatValue points,
      AnimatableValue<PointF, PointF> position,
      AnimatableFloatValue rotation,
      AnimatableFloatValue innerRadius,
      AnimatableFloatValue outerRadius,
      AnimatableFloatValue innerRoundness,
      AnimatableFloatValue outerRoundness,
      boolean hidden) {
    this.name = name;
    this.type = type;
    this.points = points;
    this.position = position;
    this.rotation = rotation;
    this.innerRadius = innerRadius;
    this.outerRadius = outerRadius;
    this.innerRoundness = innerRoundness;
    this.outerRoundness = outerRoundness;
    this.hidden = hidden;
  }

  @Override
  public Content toContent(LottieDrawable drawable, BaseLayer layer) {
    return new com.airbnb.lottie.model.content.PolystarShape(name, com.airbnb.lottie.model.content.PolystarShape.Type.values()[type - 1], points, position, rotation, innerRadius, outerRadius, innerRoundness, outerRoundness, hidden).toContent(drawable, layer);
  }
}
