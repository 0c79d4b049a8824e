/*
 * Carries one method's patch inputs from ClassPatchVisitor to a provider and back: the delegate
 * visitor, shared entries list, access value, class and method names, payload and owner. The
 * provider fills in the visitor, the hooks and the layout, and ClassPatchVisitor then uses the
 * visitor. The layout starts as the bridge's no-op entry until withLayoutSize replaces it.
 */
package agent.instrument;

import org.objectweb.asm.MethodVisitor;

import java.util.List;

public final class PatchRequest {
    public final int access;
    public final String className;
    final String methodName;
    final String descriptor;
    final MethodVisitor delegate;
    final List entries;
    public final Object payload;
    private final InstrumentationBase owner;
    /**
     * ClassPatchVisitor returns this visitor in place of the delegate, so a provider must set it
     * before returning the request.
     */
    public MethodVisitor visitor;
    public InstrumentEntry enterHook;
    public InstrumentEntry exitHook;
    InstrumentEntry layout;

    public PatchRequest(final MethodVisitor delegate, final List entries, final int access, final String className, final String methodName, final String descriptor, final Object payload, final InstrumentationBase owner) {
        this.access = access;
        this.className = className;
        this.methodName = methodName;
        this.descriptor = descriptor;
        this.delegate = delegate;
        this.entries = entries;
        this.payload = payload;
        this.owner = owner;
        // Visitors read the layout in their constructors, so this default applies whenever
        // withLayoutSize is not called first.
        this.layout = AodiBridge.getNoopEntry();
    }

    /**
     * Replaces the layout with an indexed entry of the given size and returns the same instance,
     * which allows it to be used inline as a constructor argument.
     */
    public final PatchRequest withLayoutSize(final int size) {
        this.layout = AodiBridge.createIndexedEntry(size);
        return this;
    }
}
