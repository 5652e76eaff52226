/*
 * Supplies a raw, untyped Iterator over its contents.
 */
package unnamed;

import java.util.Iterator;

public interface IteratorProvider
{
    Iterator iterator();
}
