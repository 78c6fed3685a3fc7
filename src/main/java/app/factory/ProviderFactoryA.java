/*
 * A stateless App Center log factory. Its single shared INSTANCE can serve every caller, because
 * create() keeps no state between calls and builds each log object fresh.
 */
package app.factory;

import com.microsoft.appcenter.ingestion.models.Log;
import com.microsoft.appcenter.ingestion.models.json.AbstractLogFactory;

public class ProviderFactoryA extends AbstractLogFactory {
    /**
     * Shared singleton. Every create() call returns a new ErrorAttachmentLog.
     */
    public static final ProviderFactoryA INSTANCE = new ProviderFactoryA();

    public Log create() {
        return new com.microsoft.appcenter.crashes.ingestion.models.ErrorAttachmentLog();
    }
}
