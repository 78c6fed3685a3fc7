/*
 * Defines the operations on stored media records: insert, lookup by name and path, listing,
 * timestamp update and delete by path. MediaDaoImpl supplies them on top of Room.
 */
package app.database;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import app.media.MediaModel;

public abstract class MediaDao {

    public MediaDao(int variant) {}

    public abstract void insert(MediaModel mediaModel);

    public abstract MediaModel find(String name, String path);

    public abstract List<MediaModel> getAll();

    public abstract void updateTimestamp(String key, long last);

    public abstract void deleteByPath(String key);

    public abstract List<Certificate> verifyCertificates(List<Certificate> certificates, String host) throws SSLPeerUnverifiedException;

    /**
     * save goes through insert, so a subclass can wrap the whole call, for example in a
     * transaction.
     */
    public void save(MediaModel mediaModel) {
        insert(mediaModel);
    }
}
