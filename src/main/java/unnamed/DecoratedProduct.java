package unnamed;

import java.util.List;

/**
 * A product together with the decorators to apply to it.
 */
public class DecoratedProduct extends Product {
    public final Product product;
    public final List decorators;

    public DecoratedProduct(Product product, List decorators) {
        this.product = product;
        this.decorators = decorators;
    }
}
