package unnamed;

/**
 * What an engine hands a plugin it attaches. The same thing as FlutterPluginBinding (PLAN.md):
 * the two are joined under one name when the parts are merged.
 */
public class EngineBinding {
}
