package agent.instrument;

import static org.junit.Assert.*;

import com.welbezo.bugtale.agent.a.tvm.AODI;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.Label;
import org.objectweb.asm.util.TraceMethodVisitor;

public class RecordingTest
{
    private final TraceMethodVisitor tracer = Asm.tracer();
    private final Label label = new Label();

    @Test
    public void withTheDefaultSettingsNothingIsRecorded()
    {
        PatchRequest request = new PatchRequest(tracer, null, 1, "p/Owner", "run", "()V", null, null).withLayoutSize(10);
        int index = request.layout.getIndex(request);
        assertEquals(-1, index);
        assertEquals(7, RecordingInjector.insertRecordingCheck(tracer, 7, index, label));
        assertEquals(7, RecordingInjector.insertFrameMarker(tracer, 7, index, label));
        assertEquals("", Asm.text(tracer));
    }

    @Test
    public void anIndexReadsItsFieldJumpsOnFalseAndPlacesTheLabelWithAFrame()
    {
        assertEquals(9, RecordingInjector.insertRecordingCheck(tracer, 7, 2345, label));
        assertEquals(9, RecordingInjector.insertFrameMarker(tracer, 9, 2345, label));
        assertEquals("    GETSTATIC /f/AODI$2._$$_OO_Inst345 : Z\n    IFEQ L0\n   L0\n   FRAME SAME\n", Asm.text(tracer));
    }

    @Test
    public void checkInstrumentedHandsOutTheSlotAndWritesItsRecordingClass() throws Exception
    {
        int next = AODI.gII(1, "p/Owner", 0) + 1;
        File file = new File("/f/AODI$" + next / 1000 + ".class");
        file.delete();
        assertEquals(next, AodiBridge.checkInstrumented(1, "p/Owner", 10));
        final int[] booleanFields = {0, 0};
        new ClassReader(Files.readAllBytes(file.toPath())).accept(new ClassVisitor(458752)
        {
            @Override
            public FieldVisitor visitField(int access, String name, String descriptor, String signature, Object value)
            {
                booleanFields[access == 9 && "Z".equals(descriptor) ? 0 : 1]++;
                return null;
            }
        }, 0);
        file.delete();
        assertArrayEquals(new int[] {1000, 0}, booleanFields);
    }

    @Test
    public void aRecordingClassThatCannotBeWrittenIsLoggedAndFailsOnce() throws Exception
    {
        final File notAFolder = File.createTempFile("agent-test", ".file");
        notAFolder.deleteOnExit();
        InstNaming naming = new InstNaming()
        {
            public String getOwnerPrefix()
            {
                return notAFolder.getPath() + "/AODI$";
            }

            public String getFieldPrefix()
            {
                return "f";
            }

            public String getFieldDescriptor()
            {
                return "Z";
            }
        };
        assertFalse(naming.ensureRecordingClass(4));
        assertTrue(naming.ensureRecordingClass(4));
        assertTrue(TestLog.waitFor(notAFolder.getPath()).contains("[ERROR] Failed to generate recording class: " + notAFolder.getPath() + "/AODI$4 Error: "));
    }
}
