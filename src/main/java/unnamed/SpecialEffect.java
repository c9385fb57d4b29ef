/*
 * Effect base class: onStart and onCommit default to no-ops, execute is required, and cancelled is
 * a shared flag.
 */
package unnamed;

import android.view.ViewGroup;

public abstract class SpecialEffect {
    public boolean cancelled;

    public void onStart(CancelSignal signal, ViewGroup container) {
    }

    public void onCommit(ViewGroup container) {
    }

    public abstract void execute(ViewGroup container);
}
