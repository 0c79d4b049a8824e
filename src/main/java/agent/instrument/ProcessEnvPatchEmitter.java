package agent.instrument;

import com.welbezo.bugtale.sparkle.patchers.PBP;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

/**
 * Emits code that replaces ProcessBuilder.environment with the map returned by PBP.fe(Map),
 * with PBP loaded through the system class loader.
 */
public final class ProcessEnvPatchEmitter implements InstrumentEntry
{
    public ProcessEnvPatchEmitter(PBP pbp) {
    }

    @Override
    public int emitInstructions(int maxMethodSize, MethodVisitor cv) {
        int maxStackHeight = maxMethodSize;

        // PBP class name
        maxStackHeight++;
        // The bootstrap loader defines ProcessBuilder and cannot see agent classes, so PBP is
        // found reflectively through the system loader.
        cv.visitLdcInsn(PBP.class.getName());


        maxStackHeight++;
        // true makes PBP initialize when it is loaded.
        cv.visitInsn(Opcodes.ICONST_1);

        // ClassLoader.getSystemClassLoader()
        maxStackHeight++;
        cv.visitMethodInsn(Opcodes.INVOKESTATIC, "java/lang/ClassLoader", "getSystemClassLoader", "()Ljava/lang/ClassLoader;", false);


        // Class.forName
        maxStackHeight++;
        cv.visitMethodInsn(Opcodes.INVOKESTATIC, "java/lang/Class", "forName", "(Ljava/lang/String;ZLjava/lang/ClassLoader;)Ljava/lang/Class;", false);


        // PBP.fe
        maxStackHeight++;
        cv.visitLdcInsn("fe");


        maxStackHeight++;
        // A Class array of length 1, holding Map.class.
        cv.visitInsn(Opcodes.ICONST_1);


        maxStackHeight++;
        cv.visitTypeInsn(Opcodes.ANEWARRAY, "java/lang/Class");


        maxStackHeight++;
        cv.visitInsn(Opcodes.DUP);

        maxStackHeight++;
        cv.visitInsn(Opcodes.ICONST_0);


        maxStackHeight++;
        cv.visitLdcInsn(Type.getType("Ljava/util/Map;"));


        maxStackHeight++;
        cv.visitInsn(Opcodes.AASTORE);


        maxStackHeight++;
        cv.visitMethodInsn(Opcodes.INVOKEVIRTUAL, "java/lang/Class", "getMethod", "(Ljava/lang/String;[Ljava/lang/Class;)Ljava/lang/reflect/Method;", false);
        maxStackHeight++;
        // A null receiver, because fe is static.
        cv.visitInsn(Opcodes.ACONST_NULL);
        maxStackHeight++;
        cv.visitInsn(Opcodes.ICONST_1);
        maxStackHeight++;
        cv.visitTypeInsn(Opcodes.ANEWARRAY, "java/lang/Object");
        maxStackHeight++;
        cv.visitInsn(Opcodes.DUP);
        maxStackHeight++;
        cv.visitInsn(Opcodes.ICONST_0);
        maxStackHeight++;
        cv.visitVarInsn(Opcodes.ALOAD, 0);
        maxStackHeight++;
        cv.visitFieldInsn(Opcodes.GETFIELD, "java/lang/ProcessBuilder", "environment", "Ljava/util/Map;");
        maxStackHeight++;
        cv.visitInsn(Opcodes.AASTORE);
        maxStackHeight++;
        cv.visitMethodInsn(Opcodes.INVOKEVIRTUAL, "java/lang/reflect/Method", "invoke", "(Ljava/lang/Object;[Ljava/lang/Object;)Ljava/lang/Object;", false);
        maxStackHeight++;
        cv.visitTypeInsn(Opcodes.CHECKCAST, "java/util/Map");
        maxStackHeight++;
        cv.visitVarInsn(Opcodes.ALOAD, 0);
        maxStackHeight++;
        cv.visitInsn(Opcodes.SWAP);
        maxStackHeight++;
        cv.visitFieldInsn(Opcodes.PUTFIELD, "java/lang/ProcessBuilder", "environment", "Ljava/util/Map;");

        // The count grows by one per instruction, so the result is the input plus 25. The real
        // operand stack peaks at 6.
        return maxStackHeight;
    }
}
