/*
 * Tracks views that have unhandled-key listeners. registeredViews is a WeakHashMap and focusedView
 * a WeakReference, so neither keeps views alive, while listeners is a static list shared by every
 * instance. findViewWithListeners searches depth-first from a given view.
 */
package unnamed;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.xasri.praxis.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.WeakHashMap;

public final class UnhandledKeyEventManager {

    public static final ArrayList listeners = new ArrayList<>();

    public SparseArray keyListenerMap;

    public WeakReference focusedView;

    public WeakHashMap registeredViews;

    public final View findViewWithListeners(View view) {
        WeakHashMap registeredViews = this.registeredViews;
        // A null map, or a view outside registeredViews, yields null without searching its
        // children. Children are visited from the highest index down, and the first non-null
        // result wins.
        if (registeredViews != null && registeredViews.containsKey(view)) {
            if (view instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) view;
                for (int i = vg.getChildCount() - 1; i >= 0; i--) {
                    View resT = findViewWithListeners(vg.getChildAt(i));

                    if (resT != null) {
                        return resT;
                    }
                }
            }

            ArrayList listeners = (ArrayList) view.getTag(R.id.tag_unhandled_key_listeners);
            if (listeners != null) {
                // only the most recently added listener is looked at
                int last = listeners.size() - 1;
                if (last >= 0) {
                    listeners.get(last).getClass();
                    ThrowHelper.fail();
                }
            }
        }
        return null;
    }
}
