/*
 * An ItemProvider that creates a new StartServiceLog on each call and, through its base, collects
 * no items.
 */
package app.json;

import com.microsoft.appcenter.ingestion.models.Log;
import com.microsoft.appcenter.ingestion.models.StartServiceLog;

public class DefaultItemProvider extends BaseItemProvider {
    @Override
    public Log create() {
        return new StartServiceLog();
    }
}
