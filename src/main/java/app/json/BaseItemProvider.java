package app.json;

import java.util.Collection;
import java.util.Collections;

import app.model.ProviderConfig;
import app.payload.ProviderItem;

/**
 * The default collectItems returns an empty list, never null.
 */
public abstract class BaseItemProvider implements ItemProvider {
    @Override
    public Collection<ProviderItem> collectItems(ProviderConfig config) {
        return Collections.emptyList();
    }
}
