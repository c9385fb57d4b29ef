/*
 * Plain JUnit checks of coroutine support classes, each called directly with fields set by hand.
 * They cover context combination, lambda naming and arity, continuations that set the sign bit on
 * their label, and node linking guarded by a deferred value's state. They also cover await,
 * iteration over a doubly linked list, and a texture-unregister task. The nested Lambda records
 * what resumeWith received, so a test can see when a suspended await is resumed.
 */
package unnamed;

import static org.junit.Assert.*;

import io.flutter.embedding.engine.FlutterJNI;
import java.io.IOException;
import org.junit.Test;

public class CoroutinePartsTest {
    /**
     * Arity 1, with invoke returning its argument unchanged; resumed stays null until resumeWith
     * is called.
     */
    static final class Lambda extends LambdaBase implements kotlin.jvm.functions.Function1<String, String> {
        Object resumed;
        Lambda(ContinuationHandle owner) { super(1, owner); }
        @Override public String invoke(String s) { return s; }
        @Override public Object resumeWith(Object result) { return resumed = result; }
    }

    @Test public void contextPlusMinusGetFold() {
        EmptyContext a = new EmptyContext(), b = new EmptyContext();
        // Adding BlankContext, or the context itself, returns the same context, and removing its
        // own key leaves BlankContext.
        assertSame(a, a.plus(BlankContext.INSTANCE));
        assertSame(a, a.plus(a));
        assertSame(BlankContext.INSTANCE, a.minusKey(a));
        // Two distinct contexts form a set in which each is found under its own key, and removing
        // one key leaves the other.
        ContextSet ab = a.plus(b);
        assertSame(a, ab.get(a));
        assertSame(b, ab.get(b));
        assertSame(b, ab.minusKey(a));
        assertSame(a, ab.minusKey(b));
        FoldFunction names = (acc, e) -> acc + (e == a ? "a" : "b");
        assertEquals("ab", ab.fold("", names));
        // Adding a again moves it after b in fold order.
        assertEquals("ba", ab.plus(a).fold("", names));
    }

    @Test public void lambdaToStringAndArity() {
        Lambda lambda = new Lambda(null);
        // Without an owner, the lambda names its function type; with an owner, it is described as
        // a continuation at the class.
        assertEquals("Function1<java.lang.String, java.lang.String>", lambda.toString());
        assertEquals(1, lambda.getArity());
        assertEquals("Continuation at " + Lambda.class.getName(), new Lambda(lambda).toString());
    }

    @Test public void continuationsResumeWithSignBit() {
        ResumableContinuation resumable = new ResumableContinuation((arg, c) -> c.label, null);
        resumable.label = 3;
        // resumeWith sets the sign bit on label before calling the body, which returns label, so 3
        // comes back as 3 | Integer.MIN_VALUE, and result keeps the argument.
        assertEquals(3 | Integer.MIN_VALUE, resumable.resumeWith("r"));
        assertEquals("r", resumable.result);
        SuspendContinuation suspend = new SuspendContinuation((arg, c) -> c.label, null);
        suspend.label = 5;
        assertEquals(5 | Integer.MIN_VALUE, suspend.invokeSuspend("s"));
        assertEquals("s", suspend.result);
    }

    @Test public void continuationStateLinksOnlyWhileExpected() {
        DeferredValue future = new DeferredValue(true);
        LinkedNode node = new LinkedNode();
        QueuedNode added = new QueuedNode();
        PendingNode old = new PendingNode();
        // The operation captures the future's current state, and perform relinks the node only
        // while that state is unchanged.
        ContinuationState op = new ContinuationState(added, future, future.currentState());
        op.pending = old;
        node.next = op;
        // With the state unchanged, node.next becomes the added node, which links to the pending
        // node, and perform returns null.
        assertNull(op.perform(node));
        assertSame(added, node.next);
        assertSame(old, added.next);

        op = new ContinuationState(new QueuedNode(), future, future.currentState());
        op.pending = old;
        node.next = op;
        // Completing the future changes its state, so perform returns FAILURE and puts the pending
        // node back as next.
        future.complete("done");
        assertSame(ApiClientBuilder.FAILURE, op.perform(node));
        assertSame(old, node.next);
    }

    @Test public void deferredReturnsRethrowsAndResumes() {
        DeferredValue done = new DeferredValue(true), failed = new DeferredValue(true);
        done.complete("v");
        // A completed value is returned at once, and an exceptional completion rethrows its cause.
        assertEquals("v", done.awaitInternal(new Lambda(null)));
        failed.complete(new CompletedExceptionally(new IOException("x")));
        assertThrows(IOException.class, () -> failed.awaitInternal(new Lambda(null)));

        DeferredValue pending = new DeferredValue(false);
        Lambda caller = new Lambda(null);
        // When not yet complete, await suspends and resumes the caller only when a value arrives.
        assertSame(IntrinsicsHelper.COROUTINE_SUSPENDED, pending.awaitInternal(caller));
        assertNull(caller.resumed);
        pending.complete("later");
        assertEquals("later", caller.resumed);
    }

    /**
     * Four nodes linked both ways in index order.
     */
    static Node[] chain() {
        Node[] n = {new Node(), new Node(), new Node(), new Node()};
        for (int k = 0; k < 3; k++) { n[k].next = n[k + 1]; n[k + 1].previous = n[k]; }
        return n;
    }

    /**
     * The iterator is told before the node is unlinked, so it can step past the removed node.
     */
    static void remove(Node gone, LinkedNodeIterator it) {
        it.supportRemove(gone);
        if (gone.previous != null) gone.previous.next = gone.next;
        if (gone.next != null) gone.next.previous = gone.previous;
    }

    @Test public void iteratorSurvivesRemovalBothWays() {
        Node[] n = chain();
        LinkedNodeIterator up = new LinkedNodeIterator(n[0], n[3], 0);
        assertSame(n[0], up.next());
        // Removing the node just ahead makes the next step skip to n[2].
        remove(n[1], up);
        assertSame(n[2], up.next());
        remove(n[3], up);
        // Removing the end node leaves nothing more.
        assertFalse(up.hasNext());

        n = chain();
        LinkedNodeIterator down = new LinkedNodeIterator(n[3], n[0], 1);
        // Removing the far end before any step does not change the start at n[3].
        remove(n[0], down);
        assertSame(n[3], down.next());
        remove(n[2], down);
        assertSame(n[1], down.next());
        assertFalse(down.hasNext());
    }

    @Test public void textureUnregisterSkippedOnceDetached() {
        FlutterJNI jni = new FlutterJNI();
        jni.attachToNative();
        jni.textures.add(7L);
        jni.textures.add(8L);
        // While attached, the task removes id 7.
        new TextureUnregisterTask(7, jni).run();
        assertFalse(jni.textures.contains(7L));
        jni.detachFromNativeAndReleaseResources();
        // After detach, the task leaves id 8 registered.
        new TextureUnregisterTask(8, jni).run();
        assertTrue(jni.textures.contains(8L));
    }
}
