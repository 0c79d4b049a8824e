package agent.instrument;

public abstract class ExitHookProvider extends InstrumentationProvider {
    protected InstrumentEntry exitHook;

    @Override
    public PatchRequest patch(PatchRequest request) {
        // The hook must be on the request before the visitor is built, because ExitHookVisitor
        // reads it from the request when the method code starts.
        InstrumentEntry exitHook = this.exitHook;
        request.exitHook = exitHook;
        ExitHookVisitor visitor = new ExitHookVisitor(request);
        request.visitor = visitor;
        return request;
    }
}
