package support;

import kotlinx.coroutines.internal.Symbol;

/**
 * Sentinel values.
 */
public final class Sentinels {
    /**
     * Returned by a resume attempt on a node that takes no part in a hand-over.
     */
    public static final Symbol UNDEFINED = new Symbol("UNDEFINED");

    private Sentinels() {
    }
}
