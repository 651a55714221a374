/*
 * offerInternal tries to hand an element straight to a node from takeFirstSend, but only while
 * nothing is buffered. If no node accepts it, updateValue stores the element. pollInternal removes
 * and returns the stored value, or reports POLL_FAILED or the closed node. One ReentrantLock
 * guards value and the queue work in offerInternal, enqueueReceiveInternal and pollInternal, so
 * storing, taking and enqueuing never interleave.
 */
package channels;

import java.util.concurrent.locks.ReentrantLock;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.channels.AbstractChannelKt;
import kotlinx.coroutines.internal.OnUndeliveredElementKt;
import kotlinx.coroutines.internal.UndeliveredElementException;

/**
 * Channel that buffers at most one element: a newly sent element replaces the buffered one,
 * which is then handed to the undelivered-element callback.
 */
public class ConflatedChannel<E> extends AbstractChannel<E> {
    private final ReentrantLock lock = new ReentrantLock();
    /**
     * EMPTY means nothing is buffered; any other value, including null, counts as a buffered
     * element.
     */
    private Object value = AbstractChannelKt.EMPTY;


    public ConflatedChannel(Function1<? super E, Unit> onUndeliveredElement) {
        super(onUndeliveredElement);
    }

    /**
     * Returns, rather than throws, any exception from the callback for the dropped value, so the
     * new value is already stored when the caller throws it. With 1 buffered and 2 sent, the
     * callback gets 1 and value becomes 2.
     */
    private final UndeliveredElementException updateValue(Object element) {
        UndeliveredElementException undeliveredElementException = null;
        if (this.value != AbstractChannelKt.EMPTY) {
            if (onUndeliveredElement != null) {
                undeliveredElementException = OnUndeliveredElementKt.callUndeliveredElementCatchingException(onUndeliveredElement, (E) this.value, null);
            }
        }

        this.value = element;
        return undeliveredElementException;
    }

    @Override
    protected String describeState() {
        return "(value=" + this.value + ")";
    }

    @Override
    protected Object offerInternal(E element) {
        Sendable<E> receive = null;
        lock.lock();
        try {
            // A closed channel refuses the element, and the closed node becomes the offer's
            // result.
            ClosedChannel<?> closed = getClosedForSend();
            if (closed != null) {
                return closed;
            }
            // Hand-off is tried only on an empty buffer; with a value present, the new element
            // simply replaces it.
            if (this.value == AbstractChannelKt.EMPTY) {
                // Hand the element directly to a waiting receiver, if there is one
                do {
                    // Each pass takes the next node. The loop repeats while tryResumeSend returns
                    // null. It ends with the node that accepted the element, or with receive null
                    // once the queue is empty.
                    receive = takeFirstSend();
                    if (receive == null) {
                        break;
                    }
                    if (receive instanceof ClosedChannel) {
                        return receive;
                    }
                } while (receive.tryResumeSend(element, null) == null);
            }

            // receive is null here either because a value was already buffered or because no node
            // accepted the element.
            if (receive == null) {
                UndeliveredElementException undeliveredElementException = updateValue(element);
                if (undeliveredElementException != null) {
                    throw undeliveredElementException;
                }
                return AbstractChannelKt.OFFER_SUCCESS;
            }
        } finally {
            lock.unlock();
        }
        // completeResumeSend runs after the lock is released, so the node's completion never runs
        // while the channel lock is held.
        receive.completeResumeSend(element);
        return receive.getResult();
    }

    @Override
    protected boolean enqueueReceiveInternal(Receive<? super E> receive) {
        lock.lock();
        try {
            // Taking the same lock stops a receiver from being enqueued between offerInternal's
            // empty check and its store.
            return super.enqueueReceiveInternal(receive);
        } finally {
            lock.unlock();
        }
    }
    @Override
    protected final boolean isBufferAlwaysEmpty() { return false; }
    @Override
    protected final boolean isBufferEmpty() { return this.value == AbstractChannelKt.EMPTY; }

    @Override
    protected Object pollInternal() {
        Object value;
        lock.lock();
        try {
            value = this.value;
            // With nothing buffered, a closed channel yields its closed node and an open one
            // yields POLL_FAILED.
            if (value == AbstractChannelKt.EMPTY) {
                Object closed = this.getClosedForSend();
                return closed == null ? AbstractChannelKt.POLL_FAILED : closed;
            }
            // Clearing the slot means each buffered element is returned by at most one poll.
            this.value = AbstractChannelKt.EMPTY;
        } finally {
            lock.unlock();
        }
        return value;
    }
}
