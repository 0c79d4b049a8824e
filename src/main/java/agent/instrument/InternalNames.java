package agent.instrument;

import org.objectweb.asm.Type;

public class InternalNames
{
    /**
     * Computed once from this class, at class initialization.
     */
    public static final String TYPE = Type.getInternalName(InternalNames.class);
}
