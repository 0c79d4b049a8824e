package agent.instrument;

/**
 * The settings the instrumentation parts read at patch time.
 */
public final class AgentContext
{
    public static final PatchSettings settings = PatchSettings.DEFAULT;
}
