package agent.instrument;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs a class through the class patcher an entry creates.
 */
public final class Patching
{
    /**
     * writerFlags go to the ClassWriter: 1 is COMPUTE_MAXS, which the injected code needs. The
     * other ints and flags are not read here. Returns null when patching fails.
     */
    public static PatchResult patch(final byte[] classBytes, final InstrumentEntry entry, final int offset, final boolean unused, final int writerFlags, final boolean unused2, final boolean debugMode)
    {
        try
        {
            final ClassReader reader = new ClassReader(classBytes);
            final ClassWriter writer = new ClassWriter(writerFlags);
            // the visitors add one IntPairList per patched method
            final List collector = new ArrayList();
            entry.createClassPatcher(reader, writer, collector, null, debugMode).apply();
            return new PatchResult(writer.toByteArray(), collector);
        }
        catch (Throwable t)
        {
            return null;
        }
    }

    public static void closeQuietly(final Closeable closeable)
    {
        if (closeable == null)
        {
            return;
        }
        try
        {
            closeable.close();
        }
        catch (Throwable ignored)
        {
        }
    }
}
