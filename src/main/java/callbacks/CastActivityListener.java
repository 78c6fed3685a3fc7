package callbacks;

/**
 * Marks the activity that hosts the media fragments (MediaActivity); the fragments cast it back.
 */
public interface CastActivityListener {
}
