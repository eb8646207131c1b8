package unnamed;

import java.util.function.Predicate;

/**
 * Kind 1 flags the path segments "." and "..". Empty segments pass, so the empty first segment
 * of "/x".split("/") is not flagged.
 */
public final class DotSegmentPredicate implements Predicate<String> {
    public final int kind;

    public DotSegmentPredicate(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean test(String segment) {
        return this.kind == 1 && (".".equals(segment) || "..".equals(segment));
    }
}
