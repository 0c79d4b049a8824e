package agent.instrument;

public abstract class ExceptionAddressProvider extends InstrumentationProvider {
    protected InstrumentEntry enterHook;

    @Override
    public PatchRequest patch(PatchRequest request) {
        InstrumentEntry enterHook = this.enterHook;
        request.enterHook = enterHook;
        // Layout size 18 is used here, while FrameCountingProvider uses 10. withLayoutSize changes
        // the request itself before the visitor reads the layout from it.
        ExceptionAddressVisitor visitor = new ExceptionAddressVisitor(request.withLayoutSize(18));
        request.visitor = visitor;
        return request;
    }
}
