package styles;

/**
 * Style handed to TemplateView.setStyles; the template keeps it and its layout's own look.
 */
public class NativeAdStyles {
}
