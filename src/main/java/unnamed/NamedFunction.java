/*
 * Abstract named function holding a name, a read-only view of its parameter list and an optional
 * flag, with invoking left to subclasses.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

abstract public class NamedFunction {
    public final String name;
    public final List parameters;
    public final boolean isOptional;

    public NamedFunction(String name, List parameters, boolean isOptional) {
        this.name = name;
        this.parameters = Collections.unmodifiableList(parameters);
        this.isOptional = isOptional;
    }

     abstract public Object invoke(List parameters);
}
