package agent.instrument;

public final class AgentAttachException extends Exception
{
    /**
     * getCause() returns the wrapped attach failure unchanged.
     */
    public AgentAttachException(final Throwable t)
    {
        super(t);
    }
}
