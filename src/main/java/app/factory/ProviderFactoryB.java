package app.factory;

import com.microsoft.appcenter.ingestion.models.Log;
import com.microsoft.appcenter.ingestion.models.json.AbstractLogFactory;

public class ProviderFactoryB extends AbstractLogFactory {
    /**
     * Shared singleton. Every create() call returns a new HandledErrorLog.
     */
    public static final ProviderFactoryB INSTANCE = new ProviderFactoryB();

    public Log create() {
        return new com.microsoft.appcenter.crashes.ingestion.models.HandledErrorLog();
    }
}
