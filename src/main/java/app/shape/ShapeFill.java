/*
 * Acts as a Lottie content model for a solid fill. It stores its settings by reference and passes
 * them unchanged to Lottie's ShapeFill, which does the actual drawing work.
 */
package app.shape;

import android.graphics.Path;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.model.animatable.AnimatableColorValue;
import com.airbnb.lottie.model.animatable.AnimatableIntegerValue;
import com.airbnb.lottie.model.content.ContentModel;
import com.airbnb.lottie.model.layer.BaseLayer;

/**
 * Solid fill settings. fillEnabled and hidden are separate flags. toContent() builds Lottie's ShapeFill and returns its content for each
 * drawable and layer.
 */
public class ShapeFill implements ContentModel {
  public final String name;
  public final boolean fillEnabled;
  public final Path.FillType fillType;
  public final AnimatableColorValue color;
  public final AnimatableIntegerValue opacity;
  public final boolean hidden;

  public ShapeFill(
      String name,
      boolean fillEnabled,
      Path.FillType fillType,
      AnimatableColorValue color,
      AnimatableIntegerValue opacity,
      boolean hidden) {
    this.name = name;
    this.fillEnabled = fillEnabled;
    this.fillType = fillType;
    this.color = color;
    this.opacity = opacity;
    this.hidden = hidden;
  }

  /**
   * A new Lottie ShapeFill is made on every call, so each drawable and layer pair gets its own
   * content object. All of them share this object's animatable color and opacity.
   */
  @Override
  public Content toContent(LottieDrawable drawable, BaseLayer layer) {
    return new com.airbnb.lottie.model.content.ShapeFill(name, fillEnabled, fillType, color, opacity, hidden).toContent(drawable, layer);
  }

    public String toString() {
        return "ShapeFill{" + "color=, fillEnabled=" + this.fillEnabled + '}';
    }
}
