package unnamed;

/**
 * The dispatcher of coroutines that name none.
 */
public final class DefaultDispatcher {
}
