/*
 * Plain mutable holder that groups a reader host, its presenter and its scope.
 */
package unnamed;

public final class ReaderHolder {
    public ReaderHost reader;
    public ReaderPresenter presenter;
    public ReaderScope scope;
}
