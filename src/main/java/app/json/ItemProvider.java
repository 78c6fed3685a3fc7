/*
 * Pairs a factory for a log with a way to turn a log into CommonSchemaLog items.
 */
package app.json;

import java.util.Collection;

import com.microsoft.appcenter.ingestion.models.Log;
import com.microsoft.appcenter.ingestion.models.one.CommonSchemaLog;

public interface ItemProvider {
    Log create();

    Collection<CommonSchemaLog> collectItems(Log config);
}
