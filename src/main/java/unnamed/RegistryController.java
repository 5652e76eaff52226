package unnamed;

/**
 * The saved state registry of an owner; attached becomes true once it observes the owner's
 * lifecycle.
 */
public class RegistryController {
    public boolean attached;
}
