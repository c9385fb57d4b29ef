package unnamed;

public final class DeferredValue extends AbstractFuture {
   public DeferredValue(boolean active) {
      super(active);
   }

   /**
    * Waits for completion. It returns the completed value, or rethrows the stored throwable.
    */
   public final Object R(LambdaBase continuation) {
      while(true) {
         Object state = this.A();
         if (state instanceof Incomplete) {
            // A negative result from O loops back and re-reads the state instead of waiting.
            if (O(state) >= 0) {
               CancellableCall call = new AwaitCall(IntrinsicsHelper.w(continuation), this);
               call.s();
               DisposeHandle handle = Hooks.q(this, false, new ChildHandleFactory(1, call), 3);
               call.u(new Handle(handle));
               return call.r();
            }
         } else {
            if (state instanceof CompletedExceptionally) {
               // The throwable is rethrown unchanged, checked exceptions included.
               throw sneakyThrow(((CompletedExceptionally)state).a);
            }

            return Intrinsics.B(state);
         }
      }
   }

   // Rethrows any Throwable without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
