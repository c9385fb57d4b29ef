/*
 * Walks a doubly linked chain of nodes one at a time and can keep walking while nodes are removed.
 * Callers must report each removed node through supportRemove before the next call to next(), so
 * that current and last never point at an unlinked node.
 */
package unnamed;

import java.util.Iterator;

/**
 * Walks from current to last inclusive. Direction 0 steps through next and any other
 * direction through previous.
 */
public final class LinkedNodeIterator extends LinkedListBase implements Iterator {
   public final int direction;
   /**
    * Becomes null when the final remaining node is removed; a null last makes next() stop after
    * returning current.
    */
   public Node last;
   public Node current;

   public LinkedNodeIterator(Node start, Node lastNode, int direction) {
      this.direction = direction;
      this.last = lastNode;
      this.current = start;
   }

   public final void supportRemove(Node removed) {
      // When the only node left to visit is removed, both markers are cleared and hasNext() turns
      // false.
      if (this.last == removed && removed == this.current) {
         this.current = null;
         this.last = null;
      }

      Node next = null;
      // Moving last backwards keeps the walk from reaching the removed node. For direction 0 it
      // moves to last.previous.
      if (this.last == removed) {
         // Moves the end marker one step backwards.
         Node previous;
         switch(this.direction) {
         case 0:
            previous = this.last.previous;
            break;
         default:
            previous = this.last.next;
            break;
         }
         this.last = previous;
      }

      if (this.current == removed) {
         // A removed current node moves on to the following node, unless it was the end, in which
         // case the walk ends.
         if (this.current != this.last && this.last != null) {
            next = this.step(this.current);
         }

         this.current = next;
      }
   }

   public final Node step(Node node) {
      switch(this.direction) {
      case 0:
         return node.next;
      default:
         return node.previous;
      }
   }

   public final boolean hasNext() {
      return this.current != null;
   }

   public final Object next() {
      Node current = this.current;
      Node next = null;
      // For direction 0 over A to B with last B, the first call returns A and sets current to B.
      // The second returns B and sets current to null.
      if (this.current != this.last && this.last != null) {
         next = this.step(this.current);
      }

      this.current = next;
      return current;
   }
}
