package agent.instrument;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;

import java.util.List;

final class PatchEntryFactory implements InstrumentEntry {
    PatchEntryFactory(SparkleTransformer sparkleTransformer) {
    }

    @Override
    public InstrumentationBase createClassPatcher(ClassReader reader,
                                                  ClassWriter writer,
                                                  List patchCollector,
                                                  Object payload,
                                                  boolean debugMode) {
        // Returns a new patcher on every call, with all arguments passed through unchanged.
        return new PbpClassPatcher(reader, writer, patchCollector, payload, debugMode);
    }
}
