/*
 * Waits for a future's value from a coroutine. If a value is already present it is returned, or a
 * stored failure is rethrown. Otherwise the continuation is parked in an AwaitCall that a
 * completion handler resumes.
 */
package unnamed;

public final class DeferredValue extends AbstractFuture {
   public DeferredValue(boolean active) {
      super(active);
   }

   public final Object awaitInternal(LambdaBase continuation) {
      while(true) {
         Object state = this.getState();
         if (state instanceof Incomplete) {
            // A negative result from startInternal loops back and re-reads the state instead of
            // waiting.
            if (startInternal(state) >= 0) {
               // The call wraps the intercepted continuation, so resumption goes through that
               // continuation's dispatcher.
               CancellableCall call = new AwaitCall(IntrinsicsHelper.intercepted(continuation), this);
               call.initCancellability();
               // Registers a completion handler that feeds the call when this future finishes.
               DisposeHandle handle = Hooks.invokeOnCompletion(this, false, new ChildHandleFactory(1, call), 3);
               // On cancellation the handle disposes of the completion registration, so a
               // cancelled waiter is not resumed.
               call.invokeOnCancellation(new Handle(handle));
               return call.getResult();
            }
         } else {
            if (state instanceof CompletedExceptionally) {
               // The stored cause is rethrown as is, checked or not.
               throw sneakyThrow(((CompletedExceptionally)state).cause);
            }

            return Intrinsics.unboxState(state);
         }
      }
   }

   // Rethrows any Throwable without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
