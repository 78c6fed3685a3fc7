// Stand-in for MotionToast's toast style (the MotionToast library is not served; the app inlines its
// toast and uses these pieces of it): plain replacement so the app's code runs.
package www.sanju.motiontoast;

public enum MotionToastStyle {
    /**
     * Only SUCCESS exists in this stub, unlike the library's enum, which also has ERROR, WARNING,
     * INFO and other styles.
     */
    SUCCESS;

    /** The style's title, shown when the toast is given none. */
    public String getName() {
        return name();
    }
}
