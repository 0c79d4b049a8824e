/*
 * Drives one class rewrite by running the reader through a ClassPatchVisitor into the writer, with
 * the subclass's buildClassToMethods map serving as the class-to-provider table.
 */
package agent.instrument;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;

import java.util.List;
import java.util.Map;

public abstract class ClassRewriter extends InstrumentationBase {
    private final int access;

    public ClassRewriter(final ClassReader reader, final ClassWriter writer, final List entries, final Object payload, final boolean debugMode) {
        this(reader, writer, entries, payload, debugMode, -1, 0);
    }

    private ClassRewriter(final ClassReader reader, final ClassWriter writer, final List entries, final Object payload, final boolean debugMode, final int access, final int index) {
        super(reader, writer, entries, payload, debugMode, 0);
        // Whatever values are passed in, the stored access is -1 and the base index is 0.
        this.access = -1;
    }

    @Override
    protected final boolean applyInternal() {
        // The index is passed as the reader's parsing flags, and 0 requests none. The owner is
        // null, so each PatchRequest carries no owner.
        this.reader.accept(new ClassPatchVisitor(this.writer, this.entries, this.buildClassToMethods(), this.debugMode, this.access, this.payload, null), this.index);
        return true;
    }

    /**
     * ClassPatchVisitor reads this map as internal class name to InstrumentationProvider.
     */
    public abstract Map buildClassToMethods();
}
