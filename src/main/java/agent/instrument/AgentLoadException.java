package agent.instrument;

public final class AgentLoadException extends Exception
{
    /**
     * The message comes from the cause, as Exception(Throwable) does.
     */
    public AgentLoadException(final Throwable t)
    {
        super(t);
    }
}
