package app.payload;

import app.json.JsonHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

import com.microsoft.appcenter.ingestion.models.Model;

/**
 * Information about device: ticket keys, make and model.
 */
public class DeviceTicketInfo implements Model
{
    /**
     * Ticket keys
     */
    public List<String> ticketKeys;

    /**
     * Identifies the make of device
     */
    public String devMake;

    /**
     * Identifies the model of device
     */
    public String devModel;

    /**
     * Ctr.
     */
    public DeviceTicketInfo() { }

    /* (non-Javadoc)
     * @see Model#read(org.json.JSONObject)
     */
    @Override
    public void read(JSONObject json) throws JSONException
    {
        // ticketKeys is read through JsonHelper.optStringList, while the two text fields below
        // fall back to null when their key is missing.
        ticketKeys = JsonHelper.optStringList(json, "ticketKeys");
        // A missing key leaves the field null, and write then skips it through putIfNotNull, so a
        // key that is absent on input stays absent on output.
        devMake = json.optString("devMake",  null);
        devModel = json.optString("devModel", null);
    }

    /* (non-Javadoc)
     * @see Model#write(org.json.JSONStringer)
     */
    @Override
    public void write(JSONStringer stringer) throws JSONException
    {
        JsonHelper.putStringArray(stringer, "ticketKeys", ticketKeys);
        JsonHelper.putIfNotNull(stringer, "devMake", devMake);
        JsonHelper.putIfNotNull(stringer, "devModel", devModel);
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

        // This checks the exact class rather than using instanceof, so a subclass instance never
        // equals a base instance and equals stays symmetric.
        if ((obj == null) || (DeviceTicketInfo.class != obj.getClass()))
        {
            return false;
        }

        DeviceTicketInfo other = (DeviceTicketInfo)obj;
        // Each field is compared null-safely, and two nulls count as equal.
        if (ticketKeys != null ? !ticketKeys.equals(other.ticketKeys) : other.ticketKeys != null)
        {
            return false;
        }

        if (devMake != null ? !devMake.equals(other.devMake) : other.devMake != null)
        {
            return false;
        }

        return (devModel != null ? devModel.equals(other.devModel) : other.devModel == null);
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        // This uses the same three fields as equals, with null counted as 0. All three null gives
        // 0; with only devModel set, the result is devModel.hashCode().
        int result = (ticketKeys != null ? ticketKeys.hashCode() : 0);
        result = (31 * result) + (devMake != null ? devMake.hashCode() : 0);
        result = (31 * result) + (devModel != null ? devModel.hashCode() : 0);
        return result;
    }
}
