package agent.instrument;

public abstract class DelegatingPatcher extends InstrumentationProvider
{
    private final InstrumentEntry entry;

    public DelegatingPatcher()
    {
        // This runs before subclass fields are initialized, so createPatchEntry must not rely on
        // them.
        this.entry = createPatchEntry();
    }

    public abstract InstrumentEntry createPatchEntry();

    @Override
    public PatchRequest patch(final PatchRequest originalRequest)
    {
        // There is no null check: a null entry is installed and the request is still returned.
        originalRequest.exitHook = this.entry;
        originalRequest.visitor = new ExitHookVisitor(originalRequest);
        return originalRequest;
    }
}
