/*
 * Makes SecurityManager's protected call-stack class array, getClassContext, publicly callable.
 */
package unnamed;

public final class ClassContextSecurityManager extends SecurityManager
{
    @Override
    public final Class[] getClassContext() {
        return super.getClassContext();
    }
}
