package channels;

import java.util.ArrayDeque;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.DebugStringsKt;
import kotlinx.coroutines.channels.AbstractChannelKt;

/**
 * Base of the channels: the receivers waiting for an element and the closed marker. Subclasses
 * keep the buffer through offerInternal and pollInternal.
 */
public abstract class AbstractChannel<E> {
    protected final Function1<E, Unit> onUndeliveredElement;
    private final ArrayDeque<Receive<? super E>> receivers = new ArrayDeque<>();
    // Written under the receivers' monitor.
    private volatile ClosedChannel<E> closed;

    @SuppressWarnings("unchecked")
    protected AbstractChannel(Function1<? super E, Unit> onUndeliveredElement) {
        this.onUndeliveredElement = (Function1<E, Unit>) onUndeliveredElement;
    }

    /**
     * Returns OFFER_SUCCESS, or the ClosedChannel when the channel is closed.
     */
    protected abstract Object offerInternal(E element);

    /**
     * Returns the element, POLL_FAILED, or the ClosedChannel when closed with nothing left.
     */
    protected abstract Object pollInternal();

    protected abstract boolean isBufferAlwaysEmpty();

    protected abstract boolean isBufferEmpty();

    protected abstract String describeState();

    protected final ClosedChannel<?> getClosedForSend() {
        return closed;
    }

    /**
     * Removes and returns the first waiting receiver; with none, the ClosedChannel once closed,
     * otherwise null.
     */
    @SuppressWarnings("unchecked")
    protected final Sendable<E> takeFirstSend() {
        synchronized (receivers) {
            Receive<? super E> receive = receivers.poll();
            return receive != null ? (Sendable<E>) receive : closed;
        }
    }

    /**
     * Queues a receiver, unless the channel is closed or its buffer holds an element.
     */
    protected boolean enqueueReceiveInternal(Receive<? super E> receive) {
        synchronized (receivers) {
            if (closed != null || !(isBufferAlwaysEmpty() || isBufferEmpty())) {
                return false;
            }
            return receivers.add(receive);
        }
    }

    /**
     * Throws the ClosedChannel's send exception once the channel is closed.
     */
    public final boolean offer(E element) {
        Object result = offerInternal(element);
        if (result instanceof ClosedChannel) {
            throw sneakyThrow(((ClosedChannel<?>) result).getSendException());
        }
        return result == AbstractChannelKt.OFFER_SUCCESS;
    }

    /**
     * Takes the buffered element, or returns null when there is none.
     */
    public final E poll() {
        Object result = pollInternal();
        return result == AbstractChannelKt.POLL_FAILED ? null : received(result);
    }

    /**
     * Takes the buffered element, or waits until one is offered.
     */
    public final E receive() throws InterruptedException {
        while (true) {
            Object result = pollInternal();
            if (result != AbstractChannelKt.POLL_FAILED) {
                return received(result);
            }
            Receive<E> receive = new Receive<>();
            if (enqueueReceiveInternal(receive)) {
                return received(receive.await());
            }
        }
    }

    /**
     * Closes the channel; cause may be null. Waiting receivers and later calls report the
     * closure. Returns false when it was already closed.
     */
    public boolean close(Throwable cause) {
        ClosedChannel<E> closed = new ClosedChannel<>();
        closed.cause = cause;
        Receive<?>[] waiting;
        synchronized (receivers) {
            if (this.closed != null) {
                return false;
            }
            this.closed = closed;
            waiting = receivers.toArray(new Receive<?>[0]);
            receivers.clear();
        }
        for (Receive<?> receive : waiting) {
            receive.resumeClosed(closed);
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private E received(Object result) {
        if (result instanceof ClosedChannel) {
            throw sneakyThrow(((ClosedChannel<?>) result).getReceiveException());
        }
        return (E) result;
    }

    // Throws the cause as it is, checked or not.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "@" + DebugStringsKt.getHexAddress(this) + describeState();
    }
}
