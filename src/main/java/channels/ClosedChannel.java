package channels;

import kotlinx.coroutines.internal.x_2;

import support.IdentityStrings;
import support.Sentinels;

/**
 * Closed marker: both try methods return the UNDEFINED sentinel and both complete methods do
 * nothing, so it never accepts a resume.
 */
public final class ClosedChannel<E> extends SendBase implements Sendable<E> {
    public Throwable cause;

    @Override
    public void completeResumeReceive() {
    }

    @Override
    public x_2 tryResumeReceive(kotlinx.coroutines.internal.m_2.b_2 idempotent) {
        return Sentinels.UNDEFINED;
    }

    /**
     * Returns itself, so callers detect closure by its type.
     */
    @Override
    public ClosedChannel<E> getResult() {
        return this;
    }

    @Override
    public ClosedChannel<E> asReceiveClosed(){
        return this;
    }

    /**
     * Without a cause, each call builds a new ClosedSendException.
     */
    public final Throwable getSendException() {
        Throwable throwable = this.cause;
        return throwable != null ? throwable : new ClosedSendException("Channel was closed");
    }

    public final Throwable getReceiveException() {
        Throwable throwable = this.cause;
        return throwable != null ? throwable : new ClosedReceiveException("Channel was closed");
    }

    @Override
    public x_2 tryResumeSend(E element, kotlinx.coroutines.internal.m_2.b_2 idempotent) {
        return Sentinels.UNDEFINED;
    }

    @Override
    public void completeResumeSend(E element) {
    }

    @Override
    public String toString() {
        return "Closed@" + IdentityStrings.toHexString(this) + "[" + this.cause + "]";
    }
}
