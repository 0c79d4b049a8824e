/*
 * Stores its exitHook on the request and wraps the method in an ExitHookVisitor, keeping the
 * request's default layout entry.
 */
package agent.instrument;

public abstract class ExitHookProvider extends InstrumentationProvider {
    protected InstrumentEntry exitHook;

    @Override
    public PatchRequest patch(PatchRequest request) {
        request.exitHook = this.exitHook;
        request.visitor = new ExitHookVisitor(request);
        return request;
    }
}
