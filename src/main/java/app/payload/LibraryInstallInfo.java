/*
 * JSON model for library install details. read fills the fields from a JSONObject, and write emits
 * only the non-null ones. equals and hashCode both cover all four fields and treat two nulls as
 * equal, so objects that compare equal also hash alike.
 */
package app.payload;

import app.json.JsonHelper;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

import com.microsoft.appcenter.ingestion.models.Model;

/**
 * Information about library installation on a device
 */
public class LibraryInstallInfo implements Model
{
    /**
     * The version of the library
     */
    public String libVer;

    /**
     * The epoch
     */
    public String epoch;

    /**
     * The sequence number
     */
    public Long seq;

    /**
     * Install id for the library
     */
    public UUID installId;

    /**
     * Ctr.
     */
    public LibraryInstallInfo() { }

    /* (non-Javadoc)
     * @see Model#read(org.json.JSONObject)
     */
    @Override
    public void read(JSONObject json) throws JSONException
    {
        libVer = json.optString("libVer", null);
        epoch = json.optString("epoch", null);
        // seq is a boxed Long, so it can stay null and be left out by write.
        seq = JsonHelper.optLong(json, "seq");

        // When the key is absent, installId keeps its previous value instead of being reset like
        // the other three fields.
        if (json.has("installId"))
        {
            // Text that is not a valid UUID makes UUID.fromString throw IllegalArgumentException
            // out of read.
            installId = UUID.fromString(json.getString("installId"));
        }
    }

    /* (non-Javadoc)
     * @see Model#write(org.json.JSONStringer)
     */
    @Override
    public void write(JSONStringer stringer) throws JSONException
    {
        JsonHelper.putIfNotNull(stringer, "libVer", libVer);
        JsonHelper.putIfNotNull(stringer, "epoch", epoch);
        JsonHelper.putIfNotNull(stringer, "seq", seq);
        JsonHelper.putIfNotNull(stringer, "installId", installId);
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        // Exact class comparison means a subclass instance never equals this one, which keeps
        // equals symmetric.
        if ((obj == null) || (LibraryInstallInfo.class != obj.getClass()))
        {
            return false;
        }

        LibraryInstallInfo other = (LibraryInstallInfo)obj;
        if (libVer != null ? !libVer.equals(other.libVer) : other.libVer != null)
        {
            return false;
        }

        if (epoch != null ? !epoch.equals(other.epoch) : other.epoch != null)
        {
            return false;
        }

        if (seq != null ? !seq.equals(other.seq) : other.seq != null)
        {
            return false;
        }

        return (installId != null ? installId.equals(other.installId) : other.installId == null);
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        // The hash is built by multiplying by 31 and adding each field's hash, or 0 for null. With
        // every field null the result is 0, and with only installId set it equals
        // installId.hashCode().
        int result = (libVer != null ? libVer.hashCode() : 0);
        result = (31 * result) + (epoch != null ? epoch.hashCode() : 0);
        result = (31 * result) + (seq != null ? seq.hashCode() : 0);
        result = (31 * result) + (installId != null ? installId.hashCode() : 0);
        return result;
    }
}
