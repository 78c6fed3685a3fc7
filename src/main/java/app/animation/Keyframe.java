/*
 * Holds one segment of an animated value: a start and end value over a frame range, with either
 * one interpolator or separate x and y interpolators. The frame range is turned into the
 * composition's 0..1 progress scale by getStartProgress and getEndProgress. Each getter computes
 * its value once and caches it in a public field, using Float.MIN_VALUE to mean "not yet
 * computed". containsProgress uses both getters to decide whether a given progress falls inside
 * this keyframe. A keyframe built without a composition always spans the whole 0..1 range.
 */
package app.animation;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import com.airbnb.lottie.LottieComposition;

public class Keyframe<T> {
    public float cachedStartX = -3987645.8f;
    public float cachedStartY = -3987645.8f;
    public int cachedStartColor = 784923401;

    public int cachedEndColor = 784923401;

    /**
     * startProgress and endProgress stay at Float.MIN_VALUE until the matching getter first fills
     * them in, so resetting either one to Float.MIN_VALUE forces a recompute.
     */
    public PointF pathCp2 = null;    public float startProgress = Float.MIN_VALUE;
    public float endProgress = Float.MIN_VALUE;

    public PointF pathCp1 = null;

    public final Interpolator xInterpolator;
    public final float startFrame;
    public final Interpolator yInterpolator;
    public final Interpolator interpolator;
    public Float endFrame;
    public final T startValue;
    public T endValue;
    public final LottieComposition composition;

    /**
     * Single-interpolator form, so xInterpolator and yInterpolator stay null.
     */
    public Keyframe(LottieComposition composition, T startValue, T endValue, Interpolator interpolator, float startFrame, Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }


    /**
     * Per-axis form, so the single interpolator stays null.
     */
    public Keyframe(LottieComposition composition, T startValue, T endValue, Interpolator xInterpolator, Interpolator yInterpolator, float startFrame, Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = null;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }


    public Keyframe(LottieComposition composition, T startValue, T endValue, Interpolator interpolator, Interpolator xInterpolator, Interpolator yInterpolator, float startFrame, Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }


    /**
     * Constant keyframe: it has no composition, so the progress getters return 0 and 1 and it
     * covers all progress. It has no interpolators, so isStatic() is true.
     */
    public Keyframe(T startValue) {
        this.composition = null;
        this.startValue = startValue;
        this.endValue = startValue;
        this.interpolator = null;
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }


    /**
     * The range is half-open. With a start of 0.25 and an end of 0.75, a progress of 0.75 is
     * outside this keyframe and belongs to the one that starts there.
     */
    public boolean containsProgress(float progress) {
        return progress >= getStartProgress() && progress < getEndProgress();
    }

    public float getStartProgress() {
        if (composition == null) {
            return 0f;
        }
        if (startProgress == Float.MIN_VALUE) {
            // Example: composition start frame 0, duration 100 frames, startFrame 25 gives (25 -
            // 0) / 100 = 0.25.
            startProgress = (startFrame - composition.getStartFrame()) / composition.getDurationFrames();
        }
        return startProgress;
    }


    public float getEndProgress() {
        if (composition == null) {
            return 1f;
        }
        if (endProgress == Float.MIN_VALUE) {
            // A null endFrame means the keyframe runs to the end of the composition.
            if (endFrame == null) {
                endProgress = 1f;
            } else {
                float startProgress = getStartProgress();
                float endProgressFromDuration = (endFrame - startFrame) / composition.getDurationFrames();
                // The end is the start progress plus the span's share of the duration. Example:
                // startFrame 25, endFrame 75, duration 100 gives 0.25 + 0.5 = 0.75.
                endProgress = startProgress + endProgressFromDuration;
            }
        }
        return endProgress;
    }

    /**
     * @return True if this keyframe has no interpolators, so its values are static.
     */

    public boolean isStatic() {
        return interpolator == null && xInterpolator == null && yInterpolator == null;
    }

    @Override
    public String toString() {
        return new StringBuilder("Keyframe{startValue=").append(startValue)
                .append(", endValue=").append(endValue)
                .append(", startFrame=").append(startFrame)
                .append(", endFrame=").append(endFrame)
                .append(", interpolator=").append(interpolator)
                .append('}').toString();
    }
}
