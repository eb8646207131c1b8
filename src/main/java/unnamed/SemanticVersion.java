/*
 * Major.minor.patch version with an optional pre-release tag. Ordering uses a BigInteger key
 * obtained from numericKey. equals and hashCode look only at major, minor and patch, so two
 * versions that differ only in their pre-release tag are equal.
 */
package unnamed;

import java.math.BigInteger;

public final class SemanticVersion implements Comparable {
    public static final SemanticVersion DEFAULT;

    static {
        new SemanticVersion(0, 0, 0, "");
        DEFAULT = new SemanticVersion(0, 1, 0, "");
        new SemanticVersion(1, 0, 0, "");
    }

    public final int major;
    public final int minor;
    public final int patch;
    public final String preRelease;
    public final SafeLazy numericKey;

    public SemanticVersion(int major, int minor, int patch, String preRelease) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.preRelease = preRelease;

        ComputeTask numericTask = new ComputeTask(1, this);

        this.numericKey = new SafeLazy(numericTask);
    }

    @Override
    public final int compareTo(Object other) {
        SemanticVersion otherVersion = (SemanticVersion) other;

        // The two keys are compared instead of the fields, so the ComputeTask result alone decides
        // the order.
        Object value = this.numericKey.getValue();
        BigInteger left = (BigInteger) value;

        Object otherValue = otherVersion.numericKey.getValue();
        BigInteger right = (BigInteger) otherValue;

        return left.compareTo(right);
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof SemanticVersion)) return false;

        SemanticVersion v = (SemanticVersion) other;
        return v.major == this.major && this.minor == v.minor && this.patch == v.patch;
    }

    @Override
    public final int hashCode() {
        // Example: 1.2.3 gives ((1+527)*31+2)*31+3 = 507473, where 527 is 17*31.
        return (((this.major + 527) * 31 + this.minor) * 31) + this.patch;
    }

    @Override
    public final String toString() {
        String pre = this.preRelease;
        // The tag is appended after a hyphen only when it is non-empty, for example 1.0.0-beta.
        String suffix = !Strings.isEmpty(pre) ? "-".concat(pre) : "";
        return this.major + "." + this.minor + "." + this.patch + suffix;
    }
}
