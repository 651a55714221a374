/*
 * Represents a closed channel and acts as a Sendable node. Its resume hooks do nothing and return
 * Sentinels.UNDEFINED. getResult and asReceiveClosed return the node itself, so callers recognise
 * closing by the node's type. When a cause is set, the same cause is reported to senders and
 * receivers; otherwise each side gets its own closed-channel exception.
 */
package channels;

import kotlinx.coroutines.internal.LockFreeLinkedListNode.PrepareOp;
import kotlinx.coroutines.internal.Symbol;

import kotlinx.coroutines.DebugStringsKt;
import kotlinx.coroutines.channels.ClosedReceiveChannelException;
import kotlinx.coroutines.channels.ClosedSendChannelException;
import support.Sentinels;

public final class ClosedChannel<E> extends SendBase implements Sendable<E> {
    /**
     * Null for a plain close. A non-null value is returned unchanged by both exception getters.
     */
    public Throwable cause;

    @Override
    public void completeResumeReceive() {
    }

    @Override
    public Symbol tryResumeReceive(PrepareOp idempotent) {
        return Sentinels.UNDEFINED;
    }

    @Override
    public ClosedChannel<E> getResult() {
        return this;
    }

    @Override
    public ClosedChannel<E> asReceiveClosed(){
        return this;
    }

    /**
     * Without a cause, each call builds a new ClosedSendChannelException.
     */
    public final Throwable getSendException() {
        return cause != null ? cause : new ClosedSendChannelException("Channel was closed");
    }

    public final Throwable getReceiveException() {
        // Mirrors getSendException for the receiving side, building a fresh exception on each call
        // when there is no cause.
        return cause != null ? cause : new ClosedReceiveChannelException("Channel was closed");
    }

    @Override
    public Symbol tryResumeSend(E element, PrepareOp idempotent) {
        return Sentinels.UNDEFINED;
    }

    @Override
    public void completeResumeSend(E element) {
    }

    @Override
    public String toString() {
        return "Closed@" + DebugStringsKt.getHexAddress(this) + "[" + this.cause + "]";
    }
}
