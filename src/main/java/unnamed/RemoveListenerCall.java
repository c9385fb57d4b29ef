package unnamed;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

/**
 * A call that removes an entry from the client's listeners and completes {@link #completer}.
 */
public final class RemoveListenerCall extends QueuedApiCall {
  // Receives the result of the call, or the exception it failed with.
  public final ResultSource completer;

  /**
   * Creates the call.
   *
   * @param completer source to signal when the call is complete.
   */
  public RemoveListenerCall(ResultSource completer) {
    super(4);

    this.completer = completer;
  }

  @Override
  public final void onCompletion(CallTracker tracker, boolean flag) {
  }

  @Override
  public final void onStatus(Status status) {
    completer.setException(new StatusException(status));
  }

  @Override
  public final void onException(Exception e) {
    completer.setException(e);
  }

  @Override
  public final ApiFeature[] getFeatures(ClientConnection client) {
    // Only a client with no listener under the null key is expected here; anything else goes to
    // Checks.unexpectedState.
    if (client.listeners.get(null) == null) {
      return null;
    }
    Checks.unexpectedState();
    return null;
  }

  @Override
  public final boolean isAvailable(ClientConnection client) {
    if (client.listeners.get(null) == null) {
      return false;
    }
    Checks.unexpectedState();
    return false;
  }

  @Override
  public final void runTask(ClientConnection client) throws DeadObjectException {
    try {
      removeAndComplete(client);
    } catch (DeadObjectException e) {
      // Report the failure, then rethrow.
      onStatus(StatusUtil.fromException(e));
      // DeadObjectException is reported and then rethrown, so the caller also sees the lost
      // connection.
      throw e;
    } catch (RemoteException e) {
      onStatus(StatusUtil.fromException(e));
    } catch (RuntimeException e) {
      // Runtime failures go to the completer as they are, without conversion to a Status.
      completer.setException(e);
    }
  }

  public final void removeAndComplete(ClientConnection client) throws RemoteException {
    // When nothing was removed, the task completes with FALSE.
    if (client.listeners.remove(null) == null) {
      ResultTask task = this.completer.task;
      synchronized (task.lock) {
        // The first completion wins; a later one returns without changing the result or notifying.
        if (task.complete) {
          return;
        }

        task.complete = true;
        task.result = Boolean.FALSE;
      }

      // Listeners are flushed outside task.lock.
      task.listenerQueue.flush(task);
      return;
    }
    Checks.unexpectedState();
  }
}
