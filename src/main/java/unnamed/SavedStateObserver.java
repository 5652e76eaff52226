package unnamed;

/**
 * Watches an owner's lifecycle on behalf of its saved state registry.
 */
public class SavedStateObserver {
    public final RegistryController controller;

    public SavedStateObserver(RegistryController controller) {
        this.controller = controller;
    }
}
