package unnamed;

public interface ItemFactory {
    Item create(ItemType type, ItemConfig config);

    Item getFallback();
}
