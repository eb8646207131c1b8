/*
 * A context element that is its own one-entry context: fold applies the operation once to itself,
 * and get and minusKey compare the requested key with the stored key, answering with itself, null
 * or the empty context.
 */
package unnamed;

public abstract class ContextElement implements CoroutineContextElement {
  public final ElementKey key;

  public ContextElement(ElementKey key) {
    this.key = key;
  }

  @Override
  public final Object fold(Object initial, FoldOperation op) {
    return op.invoke(initial, this);
  }

  @Override
  public final CoroutineContext plus(CoroutineContext context) {
    return ContextOperations.plus(this, context);
  }

  @Override
  public CoroutineContextElement get(ElementKey key) {
    if (DeviceUtils.objectsEqual(getKey(), key)) {
      return this;
    }
    return null;
  }

  @Override
  public final ElementKey getKey() {
    return this.key;
  }

  @Override
  public CoroutineContext minusKey(ElementKey key) {
    return DeviceUtils.objectsEqual(getKey(), key) ? EmptyContext.INSTANCE : this;
  }
}
