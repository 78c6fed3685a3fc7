/*
 * Serves as one Lottie content model with two forms, chosen by which constructor is called. One
 * form is a rounded rectangle built from position, size and corner radius. The other is a repeater
 * built from copies, offset and transform. The kind field records which constructor ran, and both
 * toString() and toContent() switch on it to read the shared fields back with the right types.
 */
package app.shape;

import android.graphics.PointF;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.animatable.AnimatableTransform;
import com.airbnb.lottie.model.animatable.AnimatableValue;
import com.airbnb.lottie.model.content.Repeater;
import com.airbnb.lottie.model.content.ContentModel;
import com.airbnb.lottie.model.layer.BaseLayer;

public class RectangleShape implements ContentModel {
  public final String name;
  /**
   * Typed Object so it can hold either a point animation or a float animation, and toContent()
   * casts it back according to kind.
   */
  public final Object position;
  public final Object size;
  public final AnimatableFloatValue cornerRadius;
  public final boolean hidden;

  public RectangleShape(
      String name, AnimatableValue<PointF, PointF> position, AnimatableValue<PointF, PointF> size, AnimatableFloatValue cornerRadius, boolean hidden) {
    kind = 0;
    this.name = name;
    this.position = position;
    this.size = size;
    this.cornerRadius = cornerRadius;
    this.hidden = hidden;
  }

  /** 0 when built from position and size, 1 when built from an AnimatableTransform value (a Lottie Repeater: cornerRadius holds the copies, position the offset, size the transform). */
  public final int kind;


  public RectangleShape(
          String name, AnimatableFloatValue cr, AnimatableFloatValue pos, AnimatableTransform size, boolean hidden) {
    kind = 1;
    this.name = name;
    this.cornerRadius = cr;
    this.position = pos;
    this.size = size;
    this.hidden = hidden;
  }

  /**
   * Only the rectangle form gets a readable summary. The repeater form prints Object's
   * class-and-hash string.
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
  @SuppressWarnings("unchecked")
  public Content toContent(LottieDrawable drawable, BaseLayer layer) {
    // kind picks the Lottie model. Any value other than 0 falls back to the Repeater.
    switch (kind) {
      case 1:
        // For objects built by the second constructor these casts cannot fail, since that
        // constructor's parameter types match them exactly.
        return new Repeater(name, cornerRadius, (AnimatableFloatValue) position, (AnimatableTransform) size, hidden).toContent(drawable, layer);
      case 0:
        return new com.airbnb.lottie.model.content.RectangleShape(name, (AnimatableValue<PointF, PointF>) position, (AnimatableValue<PointF, PointF>) size, cornerRadius, hidden).toContent(drawable, layer);
      default:
        return new Repeater(name, cornerRadius, (AnimatableFloatValue) position, (AnimatableTransform) size, hidden).toContent(drawable, layer);
    }
  }
}
