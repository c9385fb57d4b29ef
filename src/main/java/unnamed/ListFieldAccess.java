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

      // An immutable list is replaced by a mutable copy with doubled capacity (0 becomes 10, 8
      // becomes 16).
      if (!((GrowableList) fieldValue).mutable) {
         var currentList = (GrowableList) fieldValue;
         int updatedCapacity = currentList.capacity;
         var newCapacity = updatedCapacity == 0 ? 10 : updatedCapacity * 2;

         fieldValue = currentList.mutableCopyWithCapacity(newCapacity);
         // The copy is written back to the field so later calls find it mutable.
         UnsafeMemory.memory.putObject(targetMessage, offset, fieldValue);
      }
      return (ProtoList) fieldValue;
   }
}
