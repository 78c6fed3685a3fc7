/*
 * Narrows the constructor to ImagePlayerActivity and otherwise behaves exactly like
 * DeviceSelectListener.
 */
package ui.splash;

import com.pelmenix.vizio.screencast.activities.ImagePlayerActivity;

/**
 * Connection dialog of the image player: see DeviceSelectListener.
 */
public class MediaPickerCallback extends DeviceSelectListener {
    public MediaPickerCallback(ImagePlayerActivity activity) {
        super(activity);
    }
}
