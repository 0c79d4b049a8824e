/*
 * Injects one block at method entry and records its counter span from 0 in an IntPairList added to
 * the shared entries. The block is a recording check, then the exit hook's instructions, then a
 * frame marker.
 */
package agent.instrument;

import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

public final class ExitHookVisitor extends MethodVisitor {
    private final IntPairList methodInfo;
    private final PatchRequest context;
    private final int slotIndex;

    public ExitHookVisitor(final PatchRequest request) {
        super(Opcodes.ASM7, request.delegate);
        this.context = request;
        this.methodInfo = new IntPairList(request.methodName, request.descriptor);
        if (request.entries != null) {
            request.entries.add(this.methodInfo);
        }
        // No layout size is set on this path, so the index comes from the request's initial layout
        // entry.
        this.slotIndex = request.layout.getIndex(request);
    }

    @Override
    public final void visitCode() {
        super.visitCode();
        final Label label = new Label();
        final int counter = RecordingInjector.insertRecordingCheck(this.mv, 0, this.slotIndex, label);
        // Arguments are evaluated inside out: the hook is emitted after the check, and the marker
        // after the hook. The pair recorded is 0 and the marker's returned counter.
        this.methodInfo.addPair(0, RecordingInjector.insertFrameMarker(this.mv, this.context.exitHook.emitInstructions(counter, this.mv), this.slotIndex, label));
    }
}
