package app.payload;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

import app.json.JsonHelper;
import com.microsoft.appcenter.ingestion.models.Model;

/**
 * Identifies app's locale on device.
 */
public class LocaleInfo implements Model
{
    /**
     * Local id.
     */
    public String localId;

    /**
     * Locale on device
     */
    public String locale;

    /**
     * Ctr.
     */
    public LocaleInfo() { }

    /* (non-Javadoc)
     * @see Model#read(org.json.JSONObject)
     */
    @Override
    public void read(JSONObject json)
    {
        // optString never throws here, which is why this read declares no JSONException. A
        // missing key leaves the field null.
        localId = json.optString("localId", null);
        locale = json.optString("locale", null);
    }

    /* (non-Javadoc)
     * @see Model#write(org.json.JSONStringer)
     */
    @Override
    public void write(JSONStringer stringer) throws JSONException
    {
        // Null fields are left out, so a round trip keeps absent keys absent.
        JsonHelper.putIfNotNull(stringer, "localId", localId);
        JsonHelper.putIfNotNull(stringer, "locale", locale);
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

        // An exact class match is required, so subclasses never compare equal.
        if ((obj == null) || (LocaleInfo.class != obj.getClass()))
        {
            return false;
        }

        LocaleInfo other = (LocaleInfo)obj;
        if (localId != null ? !localId.equals(other.localId) : other.localId != null)
        {
            return false;
        }

        return (locale != null ? locale.equals(other.locale) : other.locale == null);
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        // The fields and their null handling match equals, so equal objects hash alike; both null
        // gives 0.
        int result = (localId != null ? localId.hashCode() : 0);
        result = (31 * result) + (locale != null ? locale.hashCode() : 0);
        return result;
    }
}
