/*
 * Accepts an int only when KnownValue.forNumber maps it to a non-null value.
 */
package app.core;

public final class ValidityChecker implements ValueVerifier {
    public static final ValueVerifier INSTANCE = new ValidityChecker();

    @Override
    public final boolean isSupported(int i) {
        return KnownValue.forNumber(i) != null;
    }
}
