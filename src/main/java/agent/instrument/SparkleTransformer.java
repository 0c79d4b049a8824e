package agent.instrument;

import org.objectweb.asm.ClassWriter;

import java.lang.instrument.ClassFileTransformer;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Re-patches only the classes the registered providers list; all other classes pass through
 * unchanged.
 */
public class SparkleTransformer implements ClassFileTransformer {
    private static SparkleLogger logger;
    private static final List<String> patchedClassNames;

    public SparkleTransformer() {
    }

    @Override
    public byte[] transform(final ClassLoader loader, final String className, final Class classBeingRedefined, final ProtectionDomain protectionDomain, byte[] classfileBuffer) {
        // Returning null tells the JVM the class is unchanged. A null className also returns here.
        if (!SparkleTransformer.patchedClassNames.contains(className)) {
            return null;
        }
        PatchResult patchedResult = Patching.patch(classfileBuffer, new PatchEntryFactory(this), 0, false, ClassWriter.COMPUTE_MAXS, false, true);
        if (patchedResult != null && patchedResult.bytes != null) {
            classfileBuffer = patchedResult.bytes;
        } else {
            // On failure the original bytes are returned, so the class keeps its unpatched form.
            SparkleTransformer.logger.log(LogLevel.ERROR, "Retransform failed. Class patcher return null");
        }
        return classfileBuffer;
    }

    public static List<Class> getPatchedClasses() {
        List<Class> classes = new ArrayList<>();
        for (String patchedClassName : SparkleTransformer.patchedClassNames) {
            // Stored names use slashes, but Class.forName needs dots. It loads through this
            // class's loader and initializes the class.
            Class classOrNull = loadClassOrNull(patchedClassName.replace("/", "."));
            if (classOrNull != null) {
                classes.add(classOrNull);
            }
        }
        return classes;
    }

    private static Class loadClassOrNull(final String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException exp) {
            // Classes that cannot be found are logged and left out of the result.
            SparkleTransformer.logger.error(exp);
            return null;
        }
    }

    static {
        SparkleTransformer.logger = SparkleLogger.forClass(SparkleTransformer.class);
        // Reading patchersByClass runs PbpClassPatcher's static initializer first. Names are
        // de-duplicated in the order first seen.
        final List<String> patchedClassNamesUnique = new ArrayList<>();
        for (final InstrumentationProvider patcher : (Collection<InstrumentationProvider>) PbpClassPatcher.patchersByClass.values()) {
            for (final String className : (Set<String>) patcher.getClassToMethodMapper().keySet()) {
                if (!patchedClassNamesUnique.contains(className)) {
                    patchedClassNamesUnique.add(className);
                }
            }
        }
        patchedClassNames = patchedClassNamesUnique;
    }
}
