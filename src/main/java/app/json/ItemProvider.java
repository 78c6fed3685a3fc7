package app.json;

import java.util.Collection;

import app.model.ProviderConfig;
import app.payload.ProviderItem;

/**
 * Makes a config and collects the items that belong to it.
 */
public interface ItemProvider {
    ProviderConfig create();

    Collection<ProviderItem> collectItems(ProviderConfig config);
}
