// Stand-in for MotionToast's toast style (the MotionToast library is not served; the app inlines its
// toast and keeps these pieces under their shrunk names): plain replacement so the app's code runs.
package n8;

public enum c_2 {
    SUCCESS;

    /** The style's title, shown when the toast is given none. */
    public String a() {
        return name();
    }
}
