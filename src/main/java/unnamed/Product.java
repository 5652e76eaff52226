package unnamed;

/**
 * What an ItemFactory makes.
 */
public class Product {
}
