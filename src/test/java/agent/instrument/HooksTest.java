package agent.instrument;

import static org.junit.Assert.*;

import com.welbezo.bugtale.sparkle.patchers.PBP;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.util.TraceMethodVisitor;

public class HooksTest
{
    private final TraceMethodVisitor tracer = Asm.tracer();
    private final List entries = new ArrayList();
    private final PatchRequest request = new PatchRequest(tracer, entries, 1, "p/Owner", "run", "()I", null, null);
    private final InstrumentEntry nop = new InstrumentEntry()
    {
        @Override
        public int emitInstructions(final int counter, final MethodVisitor mv)
        {
            mv.visitInsn(0);
            return counter + 1;
        }
    };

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
        request.enterHook = nop;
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
        String expected = "    GETSTATIC /f/AODI$2._$$_OO_Inst345 : Z\n    IFEQ L0\n    NOP\n   L0\n   FRAME SAME\n   L1\n    ICONST_1\n" + guard(2) + "    IRETURN\n" + guard(3) + "    RETURN\n"
                + "    TRYCATCHBLOCK L1 L4 L5 null\n   L4\n   L5\n" + guard(6)
                + "    INVOKESTATIC java/lang/Thread.currentThread ()Ljava/lang/Thread;\n    LDC -1L\n    PUTFIELD java/lang/Thread.exad$ : J\n    ATHROW\n";
        assertTrue(text, text.startsWith(expected));
        assertEquals(8, Asm.pairs(entries.get(0)).length);
        assertArrayEquals(new int[] {0, 3}, java.util.Arrays.copyOf(Asm.pairs(entries.get(0)), 2));
    }

    @Test
    public void providerSubclassesHandTheirHookToTheVisitor()
    {
        new ExceptionAddressProvider()
        {
            {
                enterHook = nop;
            }

            @Override
            public Map getClassToMethodsMapper()
            {
                return null;
            }
        }.patch(request).visitor.visitCode();
        new ExitHookProvider()
        {
            {
                exitHook = nop;
            }

            @Override
            public Map getClassToMethodsMapper()
            {
                return null;
            }
        }.patch(request).visitor.visitCode();
        assertEquals("    NOP\n   L0\n    NOP\n", Asm.text(tracer));
    }

    private static String guard(final int label)
    {
        return "    GETSTATIC /f/AODI$2._$$_OO_Inst345 : Z\n    IFEQ L" + label + "\n   L" + label + "\n   FRAME SAME\n";
    }
}
