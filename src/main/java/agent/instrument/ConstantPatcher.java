package agent.instrument;

/**
 * Patcher that installs a fixed entry as the enter hook; skips patching while no entry is set.
 */
public abstract class ConstantPatcher extends InstrumentationProvider
{
    protected InstrumentEntry entry;

    @Override
    public PatchRequest patch(final PatchRequest originalRequest)
    {
        if(entry == null)
        {
            return null;
        }

        // Unlike EntryPatcher, this sets the enter hook. The same request object is changed and
        // returned.
        originalRequest.enterHook = entry;
        originalRequest.visitor = new ExceptionAddressVisitor(originalRequest.withLayoutSize(2));

        return originalRequest;
    }
}
