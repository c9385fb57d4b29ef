/*
 * Checks protobuf list and map helpers and a compare-and-swap updater for futures.
 * ensureMutableList reads and replaces this test's own list field through the field's raw Unsafe
 * offset, so each check reads that field afterwards.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.AbstractMap;
import java.util.List;

import org.junit.Test;

public class ProtobufGuavaPartsTest {
    /**
     * Replaced in place by ensureMutableList through its offset.
     */
    Object list;

    @Test
    public void ensureMutableListReplacesAnImmutableListOnce() throws Exception {
        list = new GrowableList<>(new Object[] {"a"}, 1, false);
        long offset = UnsafeMemory.memory.unsafe.objectFieldOffset(getClass().getDeclaredField("list"));
        // An immutable one-element list is copied into a mutable one that is stored back into the
        // field, with its capacity grown from 1 to 2.
        ProtoList copy = ListFieldAccess.ensureMutableList(offset, this);
        assertSame(copy, list);
        assertEquals(2, ((GrowableList<?>) copy).capacity);
        copy.add("b");
        // The list is already mutable now, so the same list is returned and no copy is made.
        assertSame(copy, ListFieldAccess.ensureMutableList(offset, this));
        assertEquals(List.of("a", "b"), list);

        list = new GrowableList<>(new Object[0], 0, false);
        // An empty immutable list is replaced by one of capacity 10.
        assertEquals(10, ((GrowableList<?>) ListFieldAccess.ensureMutableList(offset, this)).capacity);
    }

    @Test
    public void byteStringsEqualByContentWhateverTheirCachedHashes() {
        ByteArrayByteString a = new ByteArrayByteString(new byte[] {1, 2, 3});
        ByteArrayByteString b = new ByteArrayByteString(new byte[] {1, 2, 3});
        ByteArrayByteString other = new ByteArrayByteString(new byte[] {1, 2, 4});
        assertEquals(a, b);
        assertNotEquals(a, other);
        assertEquals(a.hashCode(), b.hashCode());
        // Caching other's hash must not change equality, which compares content.
        other.hashCode();
        assertEquals(a, b);
        assertNotEquals(a, other);
        // A shorter array with the same leading bytes is not equal.
        assertNotEquals(a, new ByteArrayByteString(new byte[] {1, 2}));
    }

    @Test
    public void comparableEntryOrdersByKeyButEqualsByKeyAndValue() {
        MapOwner owner = new MapOwner();
        ComparableEntry one = new ComparableEntry(owner, "k", 1);
        ComparableEntry two = new ComparableEntry(owner, "k", 2);
        // compareTo looks only at keys, while equals also compares values, as any Map.Entry must.
        assertEquals(0, one.compareTo(two));
        assertNotEquals(one, two);
        assertEquals(new AbstractMap.SimpleEntry<>("k", 2), two);
        // setValue returns the old value, after which both entries are equal.
        assertEquals(1, one.setValue(2));
        assertEquals(one, two);
        owner.immutable = true;
        // Once the owner is immutable, setValue throws and the value stays 2.
        assertThrows(UnsupportedOperationException.class, () -> one.setValue(3));
        assertEquals(2, one.getValue());
    }

    @Test
    public void fieldCasUpdaterSwapsOnlyExpectedValues() {
        FieldCasUpdater updater = new FieldCasUpdater();
        FutureBase future = new FutureBase() {};
        // Each cas method swaps only when the field holds the expected value.
        assertTrue(updater.casValue(future, null, "v"));
        assertFalse(updater.casValue(future, null, "w"));
        assertEquals("v", future.value);
        future.listeners = new ListenerNode();
        assertFalse(updater.casListeners(future, null));
        // casListeners takes only the expected head and replaces it with TOMBSTONE.
        assertTrue(updater.casListeners(future, future.listeners));
        assertSame(ListenerNode.TOMBSTONE, future.listeners);
        Waiter waiter = new Waiter();
        assertTrue(updater.casWaiters(future, null, waiter));
        assertFalse(updater.casWaiters(future, null, new Waiter()));
        assertSame(waiter, future.waiters);
    }
}
