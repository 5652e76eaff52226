/*
 * Kotlin Function marker that reports how many parameters the function takes.
 */
package unnamed;

public interface HasArity extends kotlin.Function {
   int getArity();
}
