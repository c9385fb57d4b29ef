package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of a future that has not completed: whether it has started, and the handlers to run
 * when it completes.
 */
public final class Incomplete implements StateValue {
    public boolean active;
    public final List<ChildHandleFactory> handlers = new ArrayList<>();

    public Incomplete(boolean active) {
        this.active = active;
    }
}
