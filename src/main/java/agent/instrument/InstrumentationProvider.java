package agent.instrument;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public abstract class InstrumentationProvider {
    private final Map classToMethods;

    public InstrumentationProvider() {
        // This calls an abstract method from the constructor, so subclass fields are not yet
        // initialised when it runs. The returned map is kept for the provider's lifetime.
        this.classToMethods = this.getClassToMethodsMapper();
    }

    public void setDebugMode(final boolean b) {
    }

    public Map getClassToMethodMapper() {
        return this.classToMethods;
    }

    public abstract Map getClassToMethodsMapper();

    public abstract PatchRequest patch(final PatchRequest p0);

    public int methodToInstrumentCount(final String s) {
        final Set set;
        if ((set = (Set) this.classToMethods.get(s)) == null) {
            return 0;
        }
        return set.size();
    }

    /**
     * A class absent from the map has no methods to instrument.
     */
    public boolean shouldInstrumentMethod(final String s, final String s2) {
        final Set set;
        if ((set = (Set) this.classToMethods.get(s)) == null) {
            return false;
        }
        return set.contains(s2);
    }

    /**
     * Both the map and the set it returns are immutable.
     */
    public static Map singletonClassToMethodBuilder(final String s, final String s2) {
        return Collections.singletonMap(s, Collections.singleton(s2));
    }
}
