package channels;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlinx.coroutines.CancellableContinuationImplKt;
import kotlinx.coroutines.channels.AbstractChannelKt;
import kotlinx.coroutines.internal.LockFreeLinkedListNode.PrepareOp;
import kotlinx.coroutines.internal.Symbol;

/**
 * A receiver waiting for an element: an offer claims it with tryResumeSend, then hands the element
 * over with completeResumeSend. Close hands it the ClosedChannel instead.
 */
final class Receive<E> implements Sendable<E> {
    private final AtomicBoolean claimed = new AtomicBoolean();
    private final CountDownLatch resumed = new CountDownLatch(1);
    private volatile Object result;

    @Override
    public Symbol tryResumeSend(E element, PrepareOp idempotent) {
        return claimed.compareAndSet(false, true) ? CancellableContinuationImplKt.RESUME_TOKEN : null;
    }

    @Override
    public void completeResumeSend(E element) {
        resume(element);
    }

    @Override
    public Object getResult() {
        return AbstractChannelKt.OFFER_SUCCESS;
    }

    void resumeClosed(ClosedChannel<?> closed) {
        if (claimed.compareAndSet(false, true)) {
            resume(closed);
        }
    }

    private void resume(Object result) {
        this.result = result;
        resumed.countDown();
    }

    /**
     * Waits for the element or the ClosedChannel. Interrupted before an offer claimed it, the
     * receiver gives up; once claimed, it waits for its element.
     */
    Object await() throws InterruptedException {
        try {
            resumed.await();
        } catch (InterruptedException e) {
            if (claimed.compareAndSet(false, true)) {
                throw e;
            }
            resumed.await();
        }
        return result;
    }
}
