/*
 * One shared thread-safe map of named key templates, extended in bulk.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Key templates (parameters) by name. */
public final class TemplateRegistry {
    public static final TemplateRegistry INSTANCE = new TemplateRegistry();

    public final Map<String, Object> templates = new ConcurrentHashMap<>();

    public void addTemplates(Map<String, ?> named) {
        // A name already present is overwritten by the newer template.
        templates.putAll(named);
    }
}
