/*
 * Map entry whose key also orders it, so entries can be sorted by key. Equality and hashing follow
 * the Map.Entry rules. Changing the value goes through the owning map, which can refuse it.
 */
package unnamed;

import java.util.Map;

public final class ComparableEntry implements Map.Entry, Comparable {
    public final MapOwner owner;
    public final Comparable key;
    public Object value;

    public ComparableEntry(MapOwner owner, Comparable key, Object value) {
        this.owner = owner;
        this.key = key;
        this.value = value;
    }

    /**
     * Compares keys only, so two entries with equal keys order as equal even when their values
     * differ. A non-ComparableEntry argument throws ClassCastException, and a null own key throws
     * NullPointerException.
     */
    @Override
    public final int compareTo(Object other) {
        return this.key.compareTo(((ComparableEntry)other).key);
    }

    /**
     * Matches any Map.Entry, not only this class, when both key and value are equal, with nulls
     * equal only to nulls.
     */
    @Override
    public final boolean equals(Object other) {
        boolean result;
        if (other == this) {
            result = true;
        } else if (other instanceof Map.Entry) {
            Map.Entry entry = (Map.Entry)other;
            Comparable ownKey = this.key;
            Object otherField = entry.getKey();
            result = ownKey == null ? otherField == null : ownKey.equals(otherField);
            if (result) {
                Object ownValue = this.value;
                otherField = entry.getValue();
                result = ownValue == null ? otherField == null : ownValue.equals(otherField);
                if (result) {
                    result = true;
                    return result;
                }
            }

            result = false;
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public final Object getKey() {
        return this.key;
    }

    @Override
    public final Object getValue() {
        return this.value;
    }

    /**
     * Key hash XOR value hash, with null counting as 0, as Map.Entry requires. For example, key
     * hash 5 and value hash 3 give 6.
     */
    @Override
    public final int hashCode() {
        Comparable currentKey = this.key;
        int keyHash = currentKey == null ? 0 : currentKey.hashCode();
        Object currentValue = this.value;
        int valueHash;
        if (currentValue == null) {
            valueHash = 0;
        } else {
            valueHash = currentValue.hashCode();
        }

        return keyHash ^ valueHash;
    }

    @Override
    public final Object setValue(Object newValue) {
        // The owner is checked before the value changes, so if checkMutable throws, the old value
        // is kept.
        this.owner.checkMutable();
        Object previous = this.value;
        this.value = newValue;
        return previous;
    }

    @Override
    public final String toString() {
        return this.key + "=" + this.value;
    }
}
