package agent.instrument;

public class InternalNames
{
    /**
     * Computed once from this class, at class initialization.
     */
    public static final String TYPE = Types.getInternalName(InternalNames.class);
}
