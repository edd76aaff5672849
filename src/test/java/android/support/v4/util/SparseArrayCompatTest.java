/*
 * Unit tests for SparseArrayCompat, an int-keyed map: lookups with and without a default, delete
 * and remove, positional access after removals, growth from a small capacity, clear, toString and
 * clone independence. Every check goes through the public API only.
 */
package android.support.v4.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SparseArrayCompatTest {

    /**
     * Maps each key to "v" plus the key, so map(1, 2) holds {1=v1, 2=v2}.
     */
    private static SparseArrayCompat<String> map(int... keys) {
        SparseArrayCompat<String> m = new SparseArrayCompat<>();
        for (int key : keys) m.put(key, "v" + key);
        return m;
    }

    @Test
    public void putGetAndRemove() {
        SparseArrayCompat<String> m = new SparseArrayCompat<>();
        m.put(3, "c");
        m.put(1, "a");
        m.put(2, "b");
        assertEquals("b", m.get(2));
        assertNull(m.get(5));
        assertEquals("x", m.get(5, "x"));
        m.delete(2);
        assertNull(m.get(2));
        assertEquals("x", m.get(2, "x"));
        // toString lists live entries in ascending key order, although the keys went in as 3, 1,
        // 2.
        assertEquals("{1=a, 3=c}", m.toString());
        m.remove(3);
        // Removing a key that is absent changes nothing, so the size stays 1.
        m.remove(9);
        assertEquals(1, m.size());
        assertEquals("{}", new SparseArrayCompat<String>(0).toString());
    }

    @Test
    public void positionsCountLiveEntriesAfterRemovals() {
        SparseArrayCompat<String> m = map(1, 2, 3, 4, 5);
        m.delete(2);
        m.delete(4);
        assertEquals(3, m.size());
        // After deleting 2 and 4 from 1..5 the live keys are 1, 3, 5, so position 1 holds key 3
        // and key 5 sits at position 2: positions skip deleted entries.
        assertEquals(3, m.keyAt(1));
        assertEquals("v3", m.valueAt(1));
        assertEquals(2, m.indexOfKey(5));
        assertTrue(m.indexOfKey(2) < 0);
        // A removed key put again comes back in its place.
        m.put(4, "again");
        assertEquals("again", m.get(4));
        assertEquals("{1=v1, 3=v3, 4=again, 5=v5}", m.toString());
    }

    @Test
    public void growsPastItsCapacityInKeyOrder() {
        SparseArrayCompat<String> m = new SparseArrayCompat<>(2);
        // Keys go in descending, so each put lands in front of all earlier ones; 100 entries from
        // capacity 2 force repeated growth.
        for (int key = 100; key > 0; key--) m.put(key, "v" + key);
        assertEquals(100, m.size());
        for (int i = 0; i < 100; i++) assertEquals(i + 1, m.keyAt(i));
        // Removed slots are reclaimed before growing.
        for (int key = 1; key <= 50; key++) m.delete(key);
        m.put(500, "v500");
        // 50 keys survive the deletions, plus key 500, gives 51.
        assertEquals(51, m.size());
        m.clear();
        assertEquals(0, m.size());
        assertNull(m.get(500));
    }

    @Test
    public void aCloneSharesNoArrays() {
        SparseArrayCompat<String> m = map(1, 2);
        @SuppressWarnings("unchecked")
        SparseArrayCompat<String> copy = (SparseArrayCompat<String>) m.clone();
        copy.put(3, "v3");
        copy.delete(1);
        assertEquals("{1=v1, 2=v2}", m.toString());
        assertEquals("{2=v2, 3=v3}", copy.toString());
    }
}
