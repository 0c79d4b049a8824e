package agent.instrument;

import com.welbezo.bugtale.sparkle.patchers.PBP;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Maps each class name to the provider that patches it. Only PBP is registered.
 */
public final class PbpClassPatcher extends ClassRewriter
{
    public static final Map patchersByClass;

    public PbpClassPatcher(final ClassReader reader, final ClassWriter writer, final List patchCollector, final Object payload, final boolean debugMode)
    {
        super(reader, writer, patchCollector, payload, debugMode);
    }

    @Override
    public final Map buildClassToMethods()
    {
        // Returns the shared static map itself, not a copy.
        return PbpClassPatcher.patchersByClass;
    }

    static
    {
        InstrumentationProvider[] providers = new InstrumentationProvider[]{new PBP()};
        HashMap generatedPatchersByClass = new HashMap();
        // Runs once over the single provider. A provider added later with the same class name
        // would replace the earlier one.
        for (InstrumentationProvider provider : providers)
        {
            Set<String> set = provider.getClassToMethodMapper().keySet();
            for (String typeStr : set)
            {
                generatedPatchersByClass.put(typeStr, provider);
            }
        }
        patchersByClass = generatedPatchersByClass;
    }
}
