/*
 * A stateless App Center log factory for managed error logs. Nothing is kept between create()
 * calls, so the one shared INSTANCE is enough for all callers.
 */
package app.factory;

import com.microsoft.appcenter.crashes.ingestion.models.ManagedErrorLog;

import com.microsoft.appcenter.ingestion.models.Log;
import com.microsoft.appcenter.ingestion.models.json.AbstractLogFactory;

public class ProviderFactoryC extends AbstractLogFactory {
    /**
     * Shared singleton. Every create() call returns a new ManagedErrorLog.
     */
    public static final ProviderFactoryC INSTANCE = new ProviderFactoryC();

    public Log create() {
        return new ManagedErrorLog();
    }
}
