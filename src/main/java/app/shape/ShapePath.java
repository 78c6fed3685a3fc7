/*
 * Lottie content model for one animated path. It keeps the name, an index and the path animation,
 * and builds Lottie's ShapePath from them each time toContent() runs.
 */
package app.shape;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.model.animatable.AnimatableShapeValue;
import com.airbnb.lottie.model.content.ContentModel;
import com.airbnb.lottie.model.layer.BaseLayer;

public class ShapePath implements ContentModel {
  public final String name;
  public final int index;
  public final AnimatableShapeValue path;
  public final boolean hidden;

  public ShapePath(String name, int index, AnimatableShapeValue path, boolean hidden) {
    this.name = name;
    this.index = index;
    this.path = path;
    this.hidden = hidden;
  }

  @Override
  public Content toContent(LottieDrawable drawable, BaseLayer layer) {
    return new com.airbnb.lottie.model.content.ShapePath(name, index, path, hidden).toContent(drawable, layer);
  }

    public String toString() {
        // Prints only name and index. The path animation is left out of the text.
        return "ShapePath{" + "name=" + this.name + ", index=" + this.index + '}';
    }
}
