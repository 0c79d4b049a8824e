package agent.instrument;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;

import java.util.List;

final class PatchEntryFactory implements InstrumentEntry {
    PatchEntryFactory(SparkleTransformer sparkleTransformer) {
    }

    @Override
    public InstrumentationBase createClassPatcher(ClassReader classInfo,
                                                  ClassWriter classBuilder,
                                                  List patchCollector,
                                                  Object unused,
                                                  boolean boolValue) {
        // Returns a new patcher on every call, with all arguments passed through unchanged.
        return new PbpClassPatcher(classInfo, classBuilder, patchCollector, unused, boolValue);
    }
}
