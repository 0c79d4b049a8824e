/*
 * Holds what one rewrite needs: the reader, writer, shared entries list, payload, debug flag and
 * index. apply runs the subclass's applyInternal.
 */
package agent.instrument;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;

import java.util.List;

public abstract class InstrumentationBase {
    protected final ClassReader reader;
    protected final ClassWriter writer;
    protected final List entries;
    protected final Object payload;
    protected final boolean debugMode;
    protected final int index;

    protected InstrumentationBase(final ClassReader reader, final ClassWriter writer, final List entries, final Object payload, final boolean debugMode, final int index) {
        this.reader = reader;
        this.writer = writer;
        this.entries = entries;
        this.payload = payload;
        this.debugMode = debugMode;
        this.index = index;
    }

    public final boolean apply() {
        // applyInternal's result is discarded, and apply returns true whenever applyInternal
        // returns normally.
        this.applyInternal();
        return true;
    }

    protected abstract boolean applyInternal();
}
