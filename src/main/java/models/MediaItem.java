/*
 * A mutable holder of public String and int fields with a no-arg constructor. Fields that do not
 * apply to a kind stay null or 0. Being Serializable and holding only Strings and ints, it can be
 * put whole into an Intent extra. Any field added to it must be serializable too, or writing it
 * fails.
 */
package models;

import java.io.Serializable;

/**
 * One media entry of the lists: an album/folder, an image, a video, an audio track, a stored
 * document or a document page. Fragments and document tasks fill it, adapters show it, the
 * players and ConnectionService cast it (passed on as Serializable).
 */
public class MediaItem implements Serializable {
    /** Kind: 1 video, 2 image (also document page), 3 audio, 4 document, 5 image album, 6 audio album, 7 video folder. */
    public int mediaType;
    /** File path (_data); for an album, its newest file. Cast, thumbnail and delete use it. */
    public String path;
    public String dataPath;
    public String mediaPath;
    /** Display name of the file or document; cast title. */
    public String name;
    /** Album (bucket / folder) name and id. */
    public String bucketName;
    /**
     * Kept as a String; VideoFolderOpenCallback hands it to VideoLoadTask to load that folder.
     */
    public String bucketId;
    /** Number of items in an album. */
    public String count;
    public String duration;
    public String size;
    /** Date added (MediaStore seconds; documents: stored timestamp in ms). */
    public String dateAdded;
    public String artist;
    public String mediaId;
    public String mimeType;
    public int position;
    public String positionString;
    public String extension;

    public MediaItem() {
    }
}
