/*
 * Lottie content model for a named group of child content models. On each toContent() call the
 * children are passed to Lottie's ShapeGroup as the same list, not a copy.
 */
package app.shape;

import java.util.Arrays;
import java.util.List;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.model.content.ContentModel;
import com.airbnb.lottie.model.layer.BaseLayer;

public class ShapeGroup implements ContentModel {
  public final String name;
  public final List<ContentModel> shapes;
  public final boolean hidden;

  public ShapeGroup(String name, List<ContentModel> shapes, boolean hidden) {
    this.name = name;
    this.shapes = shapes;
    this.hidden = hidden;
  }

  @Override
  public Content toContent(LottieDrawable drawable, BaseLayer layer) {
    return new com.airbnb.lottie.model.content.ShapeGroup(name, shapes, hidden).toContent(drawable, layer);
  }

    /**
     * Arrays.toString calls each child's toString, so nested groups print their own children in
     * turn.
     */
    public String toString() {
        return "ShapeGroup{" + "name='" + this.name + '\'' + " Shapes: " + Arrays.toString(this.shapes.toArray()) + '}';
    }
}
