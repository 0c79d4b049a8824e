package agent.instrument;

import java.util.List;

public interface InstrumentEntry
{
    int getFlags();

    int getMaxSize();

    int emitInstructions(int maxHeightIndicator, CodeVisitor mv);

    void markField(int currentValue, String typeCode, boolean markTypeBit);

    /**
     * -1 means no instrumentation. Other values index a generated recording field.
     */
    int getIndex(PatchRequest p1);

    InstrumentationBase createClassPatcher(ClassInfo classInfo, ClassBuilder classBuilder, List collector, Object unused, boolean betterStackOption);
}
