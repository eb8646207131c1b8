package unnamed;

/**
 * Held by ReaderHolder; it has no members.
 */
public final class ReaderPresenter {
}
