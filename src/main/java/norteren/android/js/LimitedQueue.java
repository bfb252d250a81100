/*
 * Keeps a thread-safe, bounded first-in-first-out buffer of the newest elements. enqueue drops the
 * oldest element once max is reached, getLastElements copies out the newest ones in oldest-first
 * order, and a counter reports whether anything was added since the previous check.
 */
package norteren.android.js;

import java.util.LinkedList;
import java.util.Queue;

public class LimitedQueue<E> {
    private final Queue<E> queue;
    private final int max;
    private int modificationCount;

    public LimitedQueue(int size) {
        this.queue = new LinkedList<>();
        this.max = size;
    }

    synchronized public void enqueue(E element) {
        if (queue.size() >= max)
            queue.poll();
        queue.offer(element);
        modificationCount++;
    }

    synchronized public Object[] getLastElements(int numberOfElements) {
        int count = Math.min(numberOfElements, queue.size());
        Object[] lastElements = new Object[count];
        int index = 0;
        for (E element : queue) {
            // With 5 stored and count 2, the skip point is 3, so indices 3 and 4 fill slots 0 and
            // 1.
            if (index >= queue.size() - count) {
                lastElements[index - (queue.size() - count)] = element;
            }
            index++;
        }
        return lastElements;
    }

    synchronized public boolean wasModifiedSinceLastGet() {
        // Reading resets the counter, so a second call with no enqueue in between returns false.
        var changed = modificationCount > 0;
        modificationCount = 0;
        return changed;
    }
}
