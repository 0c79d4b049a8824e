package agent.instrument;

/**
 * Start and end offsets. Nothing enforces start <= end.
 */
public final class Span
{
    public int start;
    public int end;
}
