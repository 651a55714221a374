package channels;

import kotlinx.coroutines.internal.Symbol;

/**
 * Markers that the channels return or hold in place of an element.
 */
final class ChannelMarkers {
    static final Symbol EMPTY = new Symbol("EMPTY");
    static final Symbol OFFER_SUCCESS = new Symbol("OFFER_SUCCESS");
    static final Symbol POLL_FAILED = new Symbol("POLL_FAILED");
    static final Symbol RESUME_TOKEN = new Symbol("RESUME_TOKEN");

    private ChannelMarkers() {
    }
}
