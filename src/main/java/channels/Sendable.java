/*
 * A node that a channel hands an element to in two steps, tryResumeSend then completeResumeSend,
 * with getResult giving the outcome.
 */
package channels;

import kotlinx.coroutines.internal.LockFreeLinkedListNode.PrepareOp;
import kotlinx.coroutines.internal.Symbol;

public interface Sendable<E> {
    public void completeResumeSend(E element);
    public Object getResult();
    public Symbol tryResumeSend(E element, PrepareOp idempotent);
}
