package agent.instrument;

import static org.junit.Assert.*;

import com.welbezo.bugtale.sparkle.patchers.PBP;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.util.TraceMethodVisitor;

public class HooksTest
{
    private final TraceMethodVisitor tracer = Asm.tracer();
    private final List entries = new ArrayList();
    private final PatchRequest request = new PatchRequest(tracer, entries, 1, "p/Owner", "run", "()I", null, null);

    @Test
    public void exitHookVisitorPutsTheHookCodeAtTheStartAndRecordsItsPair() throws Exception
    {
        MethodVisitor visitor = new PBP().patch(request).visitor;
        assertTrue(visitor instanceof ExitHookVisitor);
        visitor.visitCode();
        visitor.visitInsn(4);
        visitor.visitInsn(172);
        String text = Asm.text(tracer);
        assertTrue(text, text.trim().startsWith("LDC \"com.welbezo.bugtale.sparkle.patchers.PBP\""));
        assertTrue(text.indexOf("PUTFIELD java/lang/ProcessBuilder.environment") < text.indexOf("ICONST_1\n    IRETURN"));
        assertArrayEquals(new int[] {0, 25}, Asm.pairs(entries.get(0)));
    }

    @Test
    public void exceptionAddressVisitorGuardsEachReturnAndAddsAHandlerThatRethrows() throws Exception
    {
        request.enterHook = new InstrumentEntry() {};
        request.layout = new InstrumentEntry()
        {
            @Override
            public int getIndex(PatchRequest p1)
            {
                return 2345;
            }
        };
        MethodVisitor visitor = new ExceptionAddressVisitor(request);
        visitor.visitCode();
        visitor.visitInsn(4);
        visitor.visitInsn(172);
        visitor.visitInsn(177);
        visitor.visitMaxs(0, 0);
        String text = Asm.text(tracer);
        String expected = guard(0) + "   L1\n    ICONST_1\n" + guard(2) + "    IRETURN\n" + guard(3) + "    RETURN\n"
                + "    TRYCATCHBLOCK L1 L4 L5 null\n   L4\n   L5\n" + guard(6)
                + "    INVOKESTATIC java/lang/Thread.currentThread ()Ljava/lang/Thread;\n    LDC -1L\n    PUTFIELD java/lang/Thread.exad$ : J\n    ATHROW\n";
        assertTrue(text, text.startsWith(expected));
        assertEquals(8, Asm.pairs(entries.get(0)).length);
    }

    private static String guard(final int label)
    {
        return "    GETSTATIC /f/AODI$2._$$_OO_Inst345 : Z\n    IFEQ L" + label + "\n   L" + label + "\n   FRAME SAME\n";
    }
}
