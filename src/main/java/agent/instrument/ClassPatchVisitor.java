/*
 * Passes a class through to a delegate visitor and lets the provider registered for that class
 * wrap selected method visitors. visit must run first: it records the internal class name and
 * looks up the provider, and with no provider every method is forwarded unchanged. For each method
 * the provider approves, visitMethod builds a PatchRequest around the delegate's method visitor
 * and returns the visitor the provider puts back into the request.
 */
package agent.instrument;

import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

import java.util.List;
import java.util.Map;

public final class ClassPatchVisitor extends ClassVisitor {
    private final List entries;
    private final Map providers;
    private final boolean debugMode;
    private final Object payload;
    private final InstrumentationBase owner;
    /**
     * This is the constructor's access value, not the class flags passed to visit, and it is
     * copied into every PatchRequest.
     */
    private final int access;
    private String className;
    private InstrumentationProvider provider;

    public ClassPatchVisitor(final ClassVisitor delegate, final List entries, final Map providers, final boolean debugMode, final int access, final Object payload, final InstrumentationBase owner) {
        super(Opcodes.ASM7, delegate);
        this.entries = entries; this.providers = providers; this.debugMode = debugMode; this.payload = payload; this.owner = owner; this.access = access;
    }

    @Override
    public final void visit(final int version, final int access, final String className, final String signature, final String superName, final String[] interfaces) {
        super.visit(version, access, className, signature, superName, interfaces);
        this.className = className;
        // The map is keyed by internal class name, the slash-separated form that visit receives.
        this.provider = (InstrumentationProvider)this.providers.get(this.className);
        if (this.provider == null) {
            Log.warn(String.format("Could not find provider for class %s", this.className));
        } else {
            this.provider.setDebugMode(this.debugMode);
        }
    }

    @Override
    public final MethodVisitor visitMethod(final int access, final String name, final String descriptor, final String signature, final String[] exceptions) {
        MethodVisitor visitMethod;
        // When the delegate returns null for a method, there is nothing to wrap and null is
        // returned as is.
        if ((visitMethod = super.visitMethod(access, name, descriptor, signature, exceptions)) != null && this.provider != null) {
            // Methods are selected by name followed by descriptor, for example "run()V".
            if (!this.provider.shouldInstrumentMethod(this.className, name + descriptor)) {
                return visitMethod;
            }
            final PatchRequest patch;
            // The provider may return null to decline the method, in which case the delegate's
            // visitor is used.
            if ((patch = this.provider.patch(new PatchRequest(visitMethod, this.entries, this.access, this.className, name, descriptor, this.payload, this.owner))) == null) {
                return visitMethod;
            }
            visitMethod = patch.visitor;
        }
        return visitMethod;
    }
}
