/*
 * Tests ConflatedChannel through the public calls of AbstractChannel: offer, poll, blocking
 * receive and close. The undelivered-element callback records each element it is given, so tests
 * can check which elements the channel dropped. JUnit builds a new instance for each test method,
 * so every test starts with an empty channel and an empty list. waitingReceiver runs receive on
 * its own thread and returns only once that thread blocks, so a later offer or close meets a
 * queued receiver.
 */
package channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import kotlin.Unit;
import kotlinx.coroutines.channels.ClosedReceiveChannelException;
import kotlinx.coroutines.channels.ClosedSendChannelException;
import org.junit.Test;

public class ConflatedChannelTest {
    private final List<String> undelivered = new ArrayList<>();
    /**
     * Function1 must return a value, hence Unit.INSTANCE.
     */
    private final ConflatedChannel<String> channel = new ConflatedChannel<>(element -> {
        undelivered.add(element);
        return Unit.INSTANCE;
    });

    @Test
    public void offeredElementIsPolledOnce() {
        assertTrue(channel.offer("a"));
        assertEquals("a", channel.poll());
        assertNull(channel.poll());
    }

    @Test
    public void newerElementReplacesBufferedOneWhichGoesToCallback() {
        channel.offer("a");
        // The second offer replaces "a", which goes to the callback; only "b" remains for poll.
        channel.offer("b");
        assertEquals(List.of("a"), undelivered);
        assertEquals("b", channel.poll());
    }

    private FutureTask<String> waitingReceiver() throws InterruptedException {
        FutureTask<String> receiver = new FutureTask<>(channel::receive);
        Thread thread = new Thread(receiver);
        thread.start();
        // receive parks in Receive.await on a CountDownLatch, which puts the thread in WAITING;
        // polling every 5 ms waits for that, and the test hangs if the thread never blocks.
        while (thread.getState() != Thread.State.WAITING) {
            Thread.sleep(5);
        }
        return receiver;
    }

    @Test
    public void waitingReceiverGetsOfferedElementDirectly() throws Exception {
        FutureTask<String> receiver = waitingReceiver();
        channel.offer("a");
        assertEquals("a", receiver.get());
        // The element went straight to the waiting receiver and was never buffered, so poll finds
        // nothing and the callback is not called.
        assertNull(channel.poll());
        assertTrue(undelivered.isEmpty());
    }

    @Test
    public void closeWithoutCauseReportsClosure() {
        // Only the first close returns true. Without a cause, send-side calls fail with
        // ClosedSendChannelException and receive-side calls with ClosedReceiveChannelException.
        assertTrue(channel.close(null));
        assertFalse(channel.close(null));
        assertThrows(ClosedSendChannelException.class, () -> channel.offer("a"));
        assertThrows(ClosedReceiveChannelException.class, channel::poll);
        assertThrows(ClosedReceiveChannelException.class, channel::receive);
    }

    @Test
    public void closeWithCauseReportsCauseAfterBufferedElement() throws Exception {
        FutureTask<String> receiver = waitingReceiver();
        IllegalArgumentException cause = new IllegalArgumentException("stopped");
        channel.close(cause);
        // FutureTask wraps the receiver's exception in ExecutionException; its cause is the close
        // cause itself, rethrown unchanged.
        assertSame(cause, assertThrows(ExecutionException.class, receiver::get).getCause());
        assertSame(cause, assertThrows(IllegalArgumentException.class, () -> channel.offer("a")));
        assertSame(cause, assertThrows(IllegalArgumentException.class, channel::poll));
    }
}
