package channels;

import kotlinx.coroutines.internal.x_2;

/**
 * Resumed in two steps: tryResumeSend claims it, then completeResumeSend delivers the element.
 */
abstract public interface Sendable<E> {
    public void completeResumeSend(E element);
    public Object getResult();
    public x_2 tryResumeSend(E element, kotlinx.coroutines.internal.m_2.b_2 idempotent);
}
