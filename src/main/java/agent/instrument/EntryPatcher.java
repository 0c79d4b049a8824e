package agent.instrument;

/**
 * Patcher that installs the entry created by {@link #createEntry()} as the exit hook of a patch request.
 */
public abstract class EntryPatcher extends InstrumentationProvider
{
    /**
     * A null entry returns null to skip patching; otherwise the same request object is changed and
     * returned.
     */
    @Override
    public PatchRequest patch(final PatchRequest originalRequest)
    {
        InstrumentEntry entry = createEntry();
        if(entry == null)
        {
            return null;
        }

        originalRequest.exitHook = entry;
        originalRequest.visitor = new ExitHookVisitor(originalRequest.withLayoutSize(9));

        return originalRequest;
    }

    /**
     * Returns the entry to install, or null to skip patching.
     */
    protected  abstract InstrumentEntry createEntry();

}
