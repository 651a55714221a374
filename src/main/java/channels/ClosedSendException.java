package channels;

/**
 * Thrown by a send on a channel that was closed without a cause.
 */
public class ClosedSendException extends IllegalStateException {
    public ClosedSendException(String message) {
        super(message);
    }
}
