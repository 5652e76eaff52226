/*
 * Creates Product instances from a creation context and attributes, with a fallback product.
 */
package unnamed;

public interface ItemFactory {
    Product create(CreationContext type, CreationAttrs config);

    Product getFallback();
}
