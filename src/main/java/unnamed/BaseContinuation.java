/*
 * Abstract subclass of CoroutineBase that declares no members of its own.
 */
package unnamed;

public abstract class BaseContinuation extends CoroutineBase {
}
