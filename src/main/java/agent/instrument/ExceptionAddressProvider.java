/*
 * Installs its enterHook on the request and wraps the method in an ExceptionAddressVisitor with a
 * layout of size 18.
 */
package agent.instrument;

public abstract class ExceptionAddressProvider extends InstrumentationProvider {
    protected InstrumentEntry enterHook;

    @Override
    public PatchRequest patch(PatchRequest request) {
        request.enterHook = this.enterHook;
        // withLayoutSize changes and returns the same request, so the layout is set before the
        // visitor's constructor reads it.
        request.visitor = new ExceptionAddressVisitor(request.withLayoutSize(18));
        return request;
    }
}
