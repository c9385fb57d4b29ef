package unnamed;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.Objects;
import java.util.RandomAccess;

/** A repeated field's list over an array; while not mutable, adding throws. */
public final class GrowableList<E> extends AbstractList<E> implements ProtoList<E>, RandomAccess {
    public boolean mutable;
    /** The length of the backing array. */
    public int capacity;
    private Object[] elements;
    private int size;

    public GrowableList(Object[] elements, int size, boolean mutable) {
        this.elements = elements;
        this.capacity = elements.length;
        this.size = size;
        this.mutable = mutable;
    }

    /** A mutable copy of the elements, in an array of the given capacity. */
    public GrowableList<E> mutableCopyWithCapacity(int newCapacity) {
        if (newCapacity < size) {
            throw new IllegalArgumentException();
        }
        return new GrowableList<>(Arrays.copyOf(elements, newCapacity), size, true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public E get(int index) {
        return (E) elements[Objects.checkIndex(index, size)];
    }

    @Override
    public void add(int index, E element) {
        if (!mutable) {
            throw new UnsupportedOperationException();
        }
        Objects.checkIndex(index, size + 1);
        if (size == capacity) {
            elements = Arrays.copyOf(elements, capacity = capacity * 3 / 2 + 1);
        }
        System.arraycopy(elements, index, elements, index + 1, size - index);
        elements[index] = element;
        size++;
        modCount++;
    }

    @Override
    public int size() {
        return size;
    }
}
