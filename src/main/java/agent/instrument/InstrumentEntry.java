package agent.instrument;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;

import java.util.List;

/**
 * Each implementation does one of these jobs; the defaults leave the others undone.
 */
public interface InstrumentEntry
{
    default int getFlags()
    {
        return 0;
    }

    default int getMaxSize()
    {
        return 0;
    }

    /**
     * Emits nothing and returns the counter as given.
     */
    default int emitInstructions(int counter, MethodVisitor mv)
    {
        return counter;
    }

    default void markField(int currentValue, String typeCode, boolean markTypeBit)
    {
    }

    /**
     * -1 means no instrumentation. Other values index a generated recording field.
     */
    default int getIndex(PatchRequest request)
    {
        return -1;
    }

    default InstrumentationBase createClassPatcher(ClassReader reader, ClassWriter writer, List collector, Object payload, boolean debugMode)
    {
        return null;
    }
}
