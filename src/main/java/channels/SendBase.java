package channels;

import kotlinx.coroutines.internal.LockFreeLinkedListNode.PrepareOp;
import kotlinx.coroutines.internal.Symbol;

/**
 * A sender's side of a hand-over: tryResumeReceive claims it, completeResumeReceive completes it.
 */
public abstract class SendBase {
    public abstract Object getResult();

    public abstract Symbol tryResumeReceive(PrepareOp idempotent);

    public abstract void completeResumeReceive();

    /**
     * The closed marker that receivers get from this sender.
     */
    public abstract ClosedChannel<?> asReceiveClosed();
}
