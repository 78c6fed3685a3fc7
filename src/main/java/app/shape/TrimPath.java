/*
 * Lottie content model for trimming a path. It holds start, end and offset animations plus an int
 * type, and hands them to Lottie's ShapeTrimPath each time toContent() runs.
 */
package app.shape;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.content.ContentModel;
import com.airbnb.lottie.model.content.ShapeTrimPath;
import com.airbnb.lottie.model.layer.BaseLayer;

public class TrimPath implements ContentModel {
  public final String name;
  /**
   * Example: 1 selects ShapeTrimPath.Type.values()[0]. A value of 0, or one past the last
   * constant, is accepted here but throws ArrayIndexOutOfBoundsException in toContent().
   */
  public final int type;
  public final AnimatableFloatValue start;
  public final AnimatableFloatValue end;
  public final AnimatableFloatValue offset;
  public final boolean hidden;

  public TrimPath(
      String name, int type, AnimatableFloatValue start, AnimatableFloatValue end, AnimatableFloatValue offset, boolean hidden) {
    this.name = name;
    this.type = type;
    this.start = start;
    this.end = end;
    this.offset = offset;
    this.hidden = hidden;
  }

  /**
   * Unlike the other shapes, only the layer reaches the trim path content. The drawable argument is not used
   * here.
   */
  @Override
  public Content toContent(LottieDrawable drawable, BaseLayer layer) {
    // type holds the ShapeTrimPath.Type ordinal + 1
    return new ShapeTrimPath(name, ShapeTrimPath.Type.values()[type - 1], start, end, offset, hidden).toContent(drawable, layer);
  }


    /**
     * Shows start, end and offset through their own toString. Name, type and hidden are not
     * printed.
     */
    public String toString() {
        return "Trim Path: {start: " + this.start + ", end: " + this.end + ", offset: " + this.offset + "}";
    }
}
