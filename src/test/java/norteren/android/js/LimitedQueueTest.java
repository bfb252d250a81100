/*
 * Checks that LimitedQueue keeps only its newest elements in arrival order and reports changes
 * once per query.
 */
package norteren.android.js;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LimitedQueueTest {

    @Test
    public void keepsTheNewestInOrderAndTellsOfChanges() {
        LimitedQueue<String> q = new LimitedQueue<>(3);
        assertFalse(q.wasModifiedSinceLastGet());
        for (String s : new String[] {"a", "b", "c", "d", "e"})
            q.enqueue(s);
        assertTrue(q.wasModifiedSinceLastGet());
        // Asking clears the flag, so a second ask right after gives false.
        assertFalse(q.wasModifiedSinceLastGet());
        // Five items into capacity 3 leave c, d, e; asking for 10 returns all three.
        assertArrayEquals(new Object[] {"c", "d", "e"}, q.getLastElements(10));
        assertArrayEquals(new Object[] {"d", "e"}, q.getLastElements(2));
        assertArrayEquals(new Object[] {}, q.getLastElements(0));
    }
}
