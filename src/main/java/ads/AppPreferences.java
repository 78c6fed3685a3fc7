/*
 * Stores user settings in the private SharedPreferences file "power_bomb": media sorting types,
 * slide-show duration, autoplay and playing flags, plus a saved remote config string that is read
 * here. Getters return a fixed default when a key is unset. Each setter writes through the one
 * shared editor and commits synchronously.
 */
package ads;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
    
    public SharedPreferences mPreference;
    /**
     * Created once in the constructor and reused, so the value put by each setter is committed
     * along with it.
     */
    public SharedPreferences.Editor mEditor;

    private static String KEY_REMOTE_CONFIG = "KEY_REMOTE_CONFIG";

    public AppPreferences(Context context) {
        mPreference = context.getSharedPreferences("power_bomb", Context.MODE_PRIVATE);
        mEditor = mPreference.edit();
    }

    /**
     * Returns 3 when no sorting type was saved; the other sorting getters use the same default.
     */
    public int getAudioSortingType() {
        return mPreference.getInt("audio_sorting_type", 3);
    }

    public int getDocumentSortingType() {
        return mPreference.getInt("document_sorting_type", 3);
    }

    /**
     * Defaults to 5 when unset.
     */
    public int getImageSlideShowDuration() {
        return mPreference.getInt("image_slide_show_duration", 5);
    }

    public int getImageSortingType() {
        return mPreference.getInt("image_sorting_type", 3);
    }

    public int getVideoSortingType() {
        return mPreference.getInt("video_sorting_type", 3);
    }

    public String getRemoteConfig() {
        // Returns an empty string when no config has been saved.
        return mPreference.getString(KEY_REMOTE_CONFIG, "");
    }

    public void setAudioSortingType(int audioSortingType) {
        mEditor.putInt("audio_sorting_type", audioSortingType);
        // commit writes to disk before returning; its success flag is not checked.
        mEditor.commit();
    }

    public void setDocumentSortingType(int documentSortingType) {
        mEditor.putInt("document_sorting_type", documentSortingType);
        mEditor.commit();
    }

    public void setImageSortingType(int imageSortingType) {
        mEditor.putInt("image_sorting_type", imageSortingType);
        mEditor.commit();
    }

    public void setAutoplayOn(boolean autoplayOn) {
        mEditor.putBoolean("is_autoplay_on", autoplayOn);
        mEditor.commit();
    }

    public void setMediaPlaying(boolean mediaPlaying) {
        mEditor.putBoolean("is_media_playing", mediaPlaying);
        mEditor.commit();
    }

    public void setVideoSortingType(int videoSortingType) {
        mEditor.putInt("video_sorting_type", videoSortingType);
        mEditor.commit();
    }

    public void setImageSlideShowDuration(int imageSlideShowDuration) {
        mEditor.putInt("image_slide_show_duration", imageSlideShowDuration);
        mEditor.commit();
    }
}
