package unnamed;

/**
 * The scheduler a Registry uses: it runs the work it is handed at once.
 */
public final class DefaultResultHandler implements ResultHandler {
    public static final DefaultResultHandler INSTANCE = new DefaultResultHandler();

    private DefaultResultHandler() {}

    @Override
    public Object handle(Object outcome) {
        ((Runnable) outcome).run();
        return null;
    }
}
