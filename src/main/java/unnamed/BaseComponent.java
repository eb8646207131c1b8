/*
 * Abstract Supplier that builds on AbstractTask, passing 0 to its superclass constructor.
 */
package unnamed;

public abstract class BaseComponent extends AbstractTask implements Supplier {
    protected BaseComponent() {
        super(0);
    }
}
