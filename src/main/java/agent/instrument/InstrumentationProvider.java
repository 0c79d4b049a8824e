/*
 * Base for per-class method patchers. The constructor caches the subclass's map from internal
 * class name to a set of name-plus-descriptor keys, and the query methods read that cached map.
 * patch receives a PatchRequest and returns it with a visitor set, or null to leave the method
 * alone.
 */
package agent.instrument;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public abstract class InstrumentationProvider {
    private final Map classToMethods;

    public InstrumentationProvider() {
        // The map is built from the constructor, so a subclass's getClassToMethodsMapper runs
        // before that subclass's own fields are initialized.
        this.classToMethods = this.getClassToMethodsMapper();
    }

    public void setDebugMode(final boolean debugMode) {
    }

    public Map getClassToMethodMapper() {
        return this.classToMethods;
    }

    public abstract Map getClassToMethodsMapper();

    public abstract PatchRequest patch(final PatchRequest p0);

    public int methodToInstrumentCount(final String className) {
        final Set methods = (Set) this.classToMethods.get(className);
        // A class missing from the map counts as 0 methods here and as not instrumented below.
        if (methods == null) {
            return 0;
        }
        return methods.size();
    }

    public boolean shouldInstrumentMethod(final String className, final String method) {
        final Set methods = (Set) this.classToMethods.get(className);
        if (methods == null) {
            return false;
        }
        return methods.contains(method);
    }

    /**
     * For example, ("a/B", "run()V") gives {"a/B" = {"run()V"}}, an immutable map holding one
     * immutable set.
     */
    public static Map singletonClassToMethodBuilder(final String s, final String s2) {
        return Collections.singletonMap(s, Collections.singleton(s2));
    }
}
