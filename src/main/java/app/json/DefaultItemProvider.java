package app.json;

import app.model.DefaultProviderConfig;
import app.model.ProviderConfig;

/**
 * Adds only config creation and keeps the empty item list.
 */
public class DefaultItemProvider extends BaseItemProvider {
    @Override
    public ProviderConfig create() {
        return new DefaultProviderConfig();
    }
}
