/*
 * Checks a client factory that builds sign-in options bundles, and a remove-listener call that
 * completes a result source. build makes a client of the given type on the main looper, passing
 * one connection object as both callback arguments. Results are read from the returned client's
 * options and from the source's task fields.
 */
package unnamed;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayServicesPartsTest {
    private static final String SESSION_ID = "com.google.android.gms.common.internal.ClientSettings.sessionId";

    private static ApiClient build(int type, Integer sessionId, Object options) {
        Context context = RuntimeEnvironment.getApplication();
        ClientConnection connection = new ClientConnection();
        return new ClientFactory(type).createClient(context, Looper.getMainLooper(), new ClientConfig(sessionId),
                options, connection, connection);
    }

    @Test
    public void clientFactoryBuildsSignInExtrasAndRefusesOtherTypes() {
        // Type 0 with SignInApiOptions yields a Bundle with the session id, prompt mode on and id
        // token off.
        Bundle extras = (Bundle) build(0, 7, new SignInApiOptions()).options;
        assertEquals(7, extras.getInt(SESSION_ID));
        assertTrue(extras.getBoolean("com.google.android.gms.signin.internal.usePromptModeForAuthCode"));
        // The default of true shows that the key is present and holds false.
        assertFalse(extras.getBoolean("com.google.android.gms.signin.internal.idTokenRequested", true));
        // A null session id leaves the key out.
        assertFalse(((Bundle) build(0, null, new SignInApiOptions()).options).containsKey(SESSION_ID));
        // Type 1 expects another options class, so a plain Object fails the cast, and type 9 is
        // refused outright.
        assertThrows(ClassCastException.class, () -> build(1, 7, new Object()));
        assertThrows(UnsupportedOperationException.class, () -> build(9, 7, new Object()));
    }

    @Test
    public void removeListenerCallCompletesFalseOnceAndReportsErrors() throws Exception {
        ResultSource source = new ResultSource();
        List<Object> seen = new ArrayList<>();
        source.task.listenerQueue.add(task -> seen.add(task.result));
        RemoveListenerCall call = new RemoveListenerCall(source);
        ClientConnection client = new ClientConnection();
        // Two runs and an exception still give the listener a single FALSE and record no
        // exception, so only the first completion takes effect.
        call.runTask(client);
        call.runTask(client);
        call.onException(new RuntimeException());
        assertEquals(List.of(Boolean.FALSE), seen);
        assertNull(source.task.exception);

        // A listener under the null key is an unexpected state, reported to the completer.
        client.listeners.put(null, "listener");
        ResultSource failed = new ResultSource();
        new RemoveListenerCall(failed).runTask(client);
        // The completer receives an IllegalStateException.
        assertTrue(failed.task.exception instanceof IllegalStateException);
        call = new RemoveListenerCall(new ResultSource());
        // A status built from a RemoteException carries code 19 and the exception's class and
        // message in its text.
        call.onStatus(StatusUtil.fromException(new RemoteException("gone")));
        assertEquals("19: RemoteException: gone", call.completer.task.exception.getMessage());
    }
}
