package channels;

import java.util.NoSuchElementException;

/**
 * Thrown by a receive on a channel that was closed without a cause and holds nothing.
 */
public class ClosedReceiveException extends NoSuchElementException {
    public ClosedReceiveException(String message) {
        super(message);
    }
}
