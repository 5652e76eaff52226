/*
 * Holds the single shared State whose toString returns "Active".
 */
package unnamed;

public final class ActiveState implements State
{
    public static final ActiveState INSTANCE;
    
    @Override
    public final String toString() {
        return "Active";
    }
    
    static {
        INSTANCE = new ActiveState();
    }
}
