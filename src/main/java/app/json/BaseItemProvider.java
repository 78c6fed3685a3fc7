/*
 * Base ItemProvider whose collectItems returns an empty, immutable list for any log. Subclasses
 * only need to supply create().
 */
package app.json;

import java.util.Collection;
import java.util.Collections;

import com.microsoft.appcenter.ingestion.models.Log;
import com.microsoft.appcenter.ingestion.models.one.CommonSchemaLog;

public abstract class BaseItemProvider implements ItemProvider {
    @Override
    public Collection<CommonSchemaLog> collectItems(Log config) {
        return Collections.emptyList();
    }
}
