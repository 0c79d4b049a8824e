package agent.instrument;

import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Emits the bytecode that guards instrumented code with a generated boolean recording field.
 */
public abstract class RecordingInjector
{
    private static InstNaming naming = new DefaultInstNaming();

    public static int insertRecordingCheck(MethodVisitor mv, int bytecodeOffset, int slotIndex, Label target)
    {
        // -1 means not instrumented, so nothing is emitted and the offset comes back unchanged.
        if (slotIndex == -1)
        {
            return bytecodeOffset;
        }

        // Each generated class holds 1000 fields, so index 2345 reads field 345 of class 2.
        int fieldIndex = slotIndex % 1000;
        int classIndex = slotIndex / 1000;
        String owner = AgentContext.settings.pluginPath + "/f/AODI$" + classIndex;
        String name = "_$$_OO_Inst" + fieldIndex;
        String desc = "Z";
        mv.visitFieldInsn(Opcodes.GETSTATIC, owner, name, desc);
        // The offset grows by one for each emitted instruction.
        ++bytecodeOffset;

        mv.visitJumpInsn(Opcodes.IFEQ, target);
        ++bytecodeOffset;

        return bytecodeOffset;
    }

    /**
     * Places the label the check jumps to, with a frame entry. Call it with the same index and
     * label as insertRecordingCheck.
     */
    public static int insertFrameMarker(MethodVisitor mv, int bytecodeOffset, int slotIndex, Label target)
    {
        if (slotIndex == -1)
        {
            return bytecodeOffset;
        }

        mv.visitLabel(target);
        mv.visitFrame(Opcodes.F_SAME, 0, null, 0, null);

        return bytecodeOffset;
    }

    /**
     * Ensures the recording class with the given index has been generated.
     */
    public static boolean shouldRecord(int classIndex)
    {
        return naming.ensureRecordingClass(classIndex);
    }
}
