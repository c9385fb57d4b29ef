/*
 * Holds a byte string directly in one array, with offset always 0. Size, byte lookups and copies
 * read that array, and equals compares byte by byte against another ByteArrayByteString. For any
 * other ByteString type, equals hands the comparison to that object's own equals.
 */
package unnamed;

import java.util.Iterator;

public class ByteArrayByteString extends ByteString {
   /**
    * The constructor stores the caller's array itself, so later writes to that array show through
    * every accessor.
    */
   public final byte[] bytes;

   public ByteArrayByteString(byte[] bytesIn) {
      // A hash of 0 means no cached hash; equals skips the hash comparison then.
      hash = 0;
      // A null array is rejected at construction, so later methods never see a null field.
      if (bytesIn == null) {
         throw new NullPointerException();
      } else {
         this.bytes = bytesIn;
      }
   }

   @Override
   public byte internalByteAt(int index) {
      return this.bytes[index];
   }

   @Override
   public void copyTo(byte[] target, int length) {
      // Copies the first length bytes into the start of target; a length above size() makes
      // arraycopy throw.
      System.arraycopy(this.bytes, 0, target, 0, length);
   }

   @Override
   public int size() {
      return this.bytes.length;
   }

   public final boolean equals(Object other) {
      if (other == this) {
         return true;
      } else if (other instanceof ByteString && this.size() == ((ByteString)other).size()) {
         // Sizes are already known to be equal here, so a size of 0 means both are empty.
         if (this.size() == 0) {
            return true;
         } else if (!(other instanceof ByteArrayByteString)) {
            // Other ByteString kinds compare by their own rules, which keeps the result the same
            // whichever side is called.
            return other.equals(this);
         } else {
            ByteArrayByteString otherBytes = (ByteArrayByteString)other;
            int thisHash = this.hash;
            int otherHash = otherBytes.hash;
            // Two nonzero cached hashes that differ prove the contents differ, so the scan is
            // skipped; with 5 and 9 this returns false, while 0 and 9 still scan.
            if (thisHash != 0 && otherHash != 0 && thisHash != otherHash) {
               return false;
            } else {
               int length = this.size();
               if (length > otherBytes.size()) {
                  throw new IllegalArgumentException("Length too large: " + length + this.size());
               } else if (length > otherBytes.size()) {
                  throw new IllegalArgumentException("Ran off end of other: 0, " + length + ", " + otherBytes.size());
               } else {
                  byte[] otherArray = otherBytes.bytes;
                  // Both offsets are 0, so the loop compares indices 0 to length - 1 in both
                  // arrays, stopping at the first mismatch.
                  int end = this.getOffset() + length;
                  int thisIndex = this.getOffset();

                  for(int otherIndex = otherBytes.getOffset(); thisIndex < end; ++otherIndex) {
                     if (this.bytes[thisIndex] != otherArray[otherIndex]) {
                        return false;
                     }

                     ++thisIndex;
                  }

                  return true;
               }
            }
         }
      } else {
         return false;
      }
   }

   public int getOffset() {
      return 0;
   }

   public final Iterator iterator() {
      return new ByteIterator(this);
   }

   public byte byteAt(int index) {
      return this.bytes[index];
   }
}
