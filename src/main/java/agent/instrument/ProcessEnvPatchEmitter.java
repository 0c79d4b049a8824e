package agent.instrument;

import com.welbezo.bugtale.sparkle.patchers.PBP;
import org.objectweb.asm.MethodVisitor;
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
        cv.visitInsn(4);

        // ClassLoader.getSystemClassLoader()
        maxStackHeight++;
        cv.visitMethodInsn(184, "java/lang/ClassLoader", "getSystemClassLoader", "()Ljava/lang/ClassLoader;", false);


        // Class.forName
        maxStackHeight++;
        cv.visitMethodInsn(184, "java/lang/Class", "forName", "(Ljava/lang/String;ZLjava/lang/ClassLoader;)Ljava/lang/Class;", false);


        // PBP.fe
        maxStackHeight++;
        cv.visitLdcInsn("fe");


        maxStackHeight++;
        // A Class array of length 1, holding Map.class.
        cv.visitInsn(4);


        maxStackHeight++;
        cv.visitTypeInsn(189, "java/lang/Class");


        maxStackHeight++;
        cv.visitInsn(89);

        maxStackHeight++;
        cv.visitInsn(3);


        maxStackHeight++;
        cv.visitLdcInsn(Type.getType("Ljava/util/Map;"));


        maxStackHeight++;
        cv.visitInsn(83);


        maxStackHeight++;
        cv.visitMethodInsn(182, "java/lang/Class", "getMethod", "(Ljava/lang/String;[Ljava/lang/Class;)Ljava/lang/reflect/Method;", false);
        maxStackHeight++;
        // A null receiver, because fe is static.
        cv.visitInsn(1);
        maxStackHeight++;
        cv.visitInsn(4);
        maxStackHeight++;
        cv.visitTypeInsn(189, "java/lang/Object");
        maxStackHeight++;
        cv.visitInsn(89);
        maxStackHeight++;
        cv.visitInsn(3);
        maxStackHeight++;
        cv.visitVarInsn(25, 0);
        maxStackHeight++;
        cv.visitFieldInsn(180, "java/lang/ProcessBuilder", "environment", "Ljava/util/Map;");
        maxStackHeight++;
        cv.visitInsn(83);
        maxStackHeight++;
        cv.visitMethodInsn(182, "java/lang/reflect/Method", "invoke", "(Ljava/lang/Object;[Ljava/lang/Object;)Ljava/lang/Object;", false);
        maxStackHeight++;
        cv.visitTypeInsn(192, "java/util/Map");
        maxStackHeight++;
        cv.visitVarInsn(25, 0);
        maxStackHeight++;
        cv.visitInsn(95);
        maxStackHeight++;
        cv.visitFieldInsn(181, "java/lang/ProcessBuilder", "environment", "Ljava/util/Map;");

        // The count grows by one per instruction, so the result is the input plus 25. The real
        // operand stack peaks at 6.
        return maxStackHeight;
    }
}
