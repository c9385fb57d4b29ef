package unnamed;

public final class ListFieldAccess {
   /**
    * Ensures given list is mutable and modifiable. If it's not, generates its
    * mutable copy and updates original field with it.
    */
   public static ProtoList ensureMutableList(
        final long offset,
         final Object targetMessage
      ) {
      var fieldValue =
           (ProtoList) UnsafeMemory.memory.getObject(offset, targetMessage);
      var currentList = (GrowableList) fieldValue;

      // An immutable list is replaced by a mutable copy with doubled capacity (0 becomes 10, 8
      // becomes 16).
      if (!currentList.mutable) {
         int capacity = currentList.capacity;
         var newCapacity = capacity == 0 ? 10 : capacity * 2;

         fieldValue = currentList.mutableCopyWithCapacity(newCapacity);
         // The copy is written back to the field so later calls find it mutable.
         UnsafeMemory.memory.putObject(targetMessage, offset, fieldValue);
      }
      return fieldValue;
   }
}
