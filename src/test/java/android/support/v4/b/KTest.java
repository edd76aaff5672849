package android.support.v4.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class KTest {

    private static k<String> map(int... keys) {
        k<String> m = new k<>();
        for (int key : keys) m.b(key, "v" + key);
        return m;
    }

    @Test
    public void putGetAndRemove() {
        k<String> m = new k<>();
        m.b(3, "c");
        m.b(1, "a");
        m.b(2, "b");
        assertEquals("b", m.a(2));
        assertNull(m.a(5));
        assertEquals("x", m.a(5, "x"));
        m.b(2);
        assertNull(m.a(2));
        assertEquals("x", m.a(2, "x"));
        assertEquals("{1=a, 3=c}", m.toString());
        m.c(3);
        m.c(9);
        assertEquals(1, m.b());
        assertEquals("{}", new k<String>(0).toString());
    }

    @Test
    public void positionsCountLiveEntriesAfterRemovals() {
        k<String> m = map(1, 2, 3, 4, 5);
        m.b(2);
        m.b(4);
        assertEquals(3, m.b());
        assertEquals(3, m.d(1));
        assertEquals("v3", m.e(1));
        assertEquals(2, m.f(5));
        assertTrue(m.f(2) < 0);
        // A removed key put again comes back in its place.
        m.b(4, "again");
        assertEquals("again", m.a(4));
        assertEquals("{1=v1, 3=v3, 4=again, 5=v5}", m.toString());
    }

    @Test
    public void growsPastItsCapacityInKeyOrder() {
        k<String> m = new k<>(2);
        for (int key = 100; key > 0; key--) m.b(key, "v" + key);
        assertEquals(100, m.b());
        for (int i = 0; i < 100; i++) assertEquals(i + 1, m.d(i));
        // Removed slots are reclaimed before growing.
        for (int key = 1; key <= 50; key++) m.b(key);
        m.b(500, "v500");
        assertEquals(51, m.b());
        m.c();
        assertEquals(0, m.b());
        assertNull(m.a(500));
    }

    @Test
    public void aCloneSharesNoArrays() {
        k<String> m = map(1, 2);
        @SuppressWarnings("unchecked")
        k<String> copy = (k<String>) m.clone();
        copy.b(3, "v3");
        copy.b(1);
        assertEquals("{1=v1, 2=v2}", m.toString());
        assertEquals("{2=v2, 3=v3}", copy.toString());
    }
}
