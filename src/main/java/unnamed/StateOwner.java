package unnamed;

/** The owner of a saved state (RecyclerView.LayoutManager); its class loader reads nested state. */
public class StateOwner {
}
