/*
 * Injects recorded instruction blocks at method entry, before each return, and in a catch-any
 * handler covering the body. It records each block's start and end counter in an IntPairList that
 * is added to the request's shared entries. localIndex serves as that counter: int instructions
 * advance it by one, and each injected block advances it by the values returned from
 * RecordingInjector, the enter hook or computeHookSlot. Calls must come in the usual order of
 * visitCode, the body and then visitMaxs, because visitMaxs closes the try range that visitCode
 * opened and appends the handler.
 */
package agent.instrument;

import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

public final class ExceptionAddressVisitor extends MethodVisitor {
    private final PatchRequest context;
    private final IntPairList methodInfo;
    private Label entryLabels;
    private Label exitLabels;
    private Label handlerLabels;
    /**
     * The layout entry's index for this request, passed to every RecordingInjector call.
     */
    private final int slotIndex;
    private int localIndex;

    public ExceptionAddressVisitor(final PatchRequest request) {
        super(Opcodes.ASM7, request.delegate);
        this.entryLabels = new Label();
        this.exitLabels = new Label();
        this.handlerLabels = new Label();
        this.context = request;
        this.methodInfo = new IntPairList(request.methodName, request.descriptor);
        if (request.entries != null) {
            request.entries.add(this.methodInfo);
        }
        this.slotIndex = request.layout.getIndex(request);
        // Starts at -1 so that the increment in visitCode makes the first counter 0.
        this.localIndex = -1;
    }

    @Override
    public final void visitIntInsn(final int opcode, final int operand) {
        super.visitIntInsn(opcode, operand);
        // Only forwarded int-operand instructions move the counter; other forwarded instructions
        // leave it as is.
        ++this.localIndex;
    }

    @Override
    public final void visitCode() {
        super.visitCode();
        ++this.localIndex;
        final Label label = new Label();
        // The counter value before the block is kept in blockStart so the pair recorded below
        // spans the whole injected block.
        final int blockStart = this.localIndex;
        this.localIndex = RecordingInjector.insertRecordingCheck(this.mv, blockStart, this.slotIndex, label);
        this.localIndex = this.context.enterHook.emitInstructions(this.localIndex, this.mv);
        this.localIndex = RecordingInjector.insertFrameMarker(this.mv, this.localIndex, this.slotIndex, label);
        this.methodInfo.addPair(blockStart, this.localIndex);
        // entryLabels is placed after the injected entry block, so the try range starts there and
        // does not cover the entry code.
        this.mv.visitLabel(this.entryLabels);
        --this.localIndex;
    }

    @Override
    public final void visitInsn(final int opcode) {
        // Every return opcode gets a block just before it, so the block runs on every normal exit
        // path.
        switch (opcode) {
            case Opcodes.IRETURN:
            case Opcodes.LRETURN:
            case Opcodes.FRETURN:
            case Opcodes.DRETURN:
            case Opcodes.ARETURN:
            case Opcodes.RETURN: {
                final Label label = new Label();
                final int blockStart = this.localIndex;
                this.localIndex = RecordingInjector.insertRecordingCheck(this.mv, blockStart, this.slotIndex, label);
                this.localIndex = this.computeHookSlot(blockStart, false);
                this.localIndex = RecordingInjector.insertFrameMarker(this.mv, this.localIndex, this.slotIndex, label);
                this.methodInfo.addPair(blockStart, this.localIndex);
                break;
            }
        }
        super.visitInsn(opcode);
    }

    @Override
    public final void visitMaxs(final int maxStack, final int maxLocals) {
        ++this.localIndex;
        // A null catch type catches any throwable. exitLabels is placed only now, after the whole
        // body, so the range covers everything from entryLabels to the end.
        this.mv.visitTryCatchBlock(this.entryLabels, this.exitLabels, this.handlerLabels, null);
        this.mv.visitLabel(this.exitLabels);
        this.mv.visitLabel(this.handlerLabels);
        final Label label = new Label();
        final int blockStart = this.localIndex;
        this.localIndex = RecordingInjector.insertRecordingCheck(this.mv, blockStart, this.slotIndex, label);
        this.localIndex = this.computeHookSlot(blockStart, true);
        this.localIndex = RecordingInjector.insertFrameMarker(this.mv, this.localIndex, this.slotIndex, label);
        // sets Thread.exad$ to -1, then rethrows the caught throwable
        // Emits invokestatic, ldc, putfield and athrow, so the counter advances by 4. For example,
        // 10 becomes 14. putfield consumes the thread and the long, which leaves the caught
        // throwable on the stack for athrow to rethrow. java/lang/Thread must declare the field
        // with this name and descriptor.
        this.mv.visitMethodInsn(Opcodes.INVOKESTATIC, Type.getInternalName(Thread.class), "currentThread", "()Ljava/lang/Thread;", false);
        this.mv.visitLdcInsn(-1L);
        this.mv.visitFieldInsn(Opcodes.PUTFIELD, Type.getInternalName(Thread.class), ContextField.ExceptionAddress.fieldName, ContextField.ExceptionAddress.descriptor);
        this.localIndex += 4;
        this.mv.visitInsn(Opcodes.ATHROW);
        // The recorded pair runs from the counter before the handler's check to the counter after
        // the rethrow sequence.
        this.methodInfo.addPair(blockStart, this.localIndex);
        super.visitMaxs(maxStack, maxLocals);
    }

    /**
     * Returns the enter hook's getMaxSize no matter what counter or isThrow is; callers store the
     * result as the new counter.
     */
    private int computeHookSlot(final int counter, final boolean isThrow) {
        return this.context.enterHook.getMaxSize();
    }
}
