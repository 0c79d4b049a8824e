package agent.instrument;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import org.junit.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;

public class PatchingTest
{
    private final SparkleTransformer transformer = new SparkleTransformer();

    @Test
    public void transformPatchesProcessBuilderStartAndNoOtherMethod() throws Exception
    {
        byte[] original = Asm.bytesOf("java/lang/ProcessBuilder");
        byte[] patched = transformer.transform(null, "java/lang/ProcessBuilder", ProcessBuilder.class, null, original);
        String start = Asm.method(patched, "start()Ljava/lang/Process;");
        assertTrue(start, start.trim().startsWith("LDC \"com.welbezo.bugtale.sparkle.patchers.PBP\""));
        assertTrue(start.contains("INVOKEVIRTUAL java/lang/reflect/Method.invoke"));
        assertTrue(start.contains("PUTFIELD java/lang/ProcessBuilder.environment : Ljava/util/Map;"));
        assertEquals(Asm.method(original, "environment()Ljava/util/Map;"), Asm.method(patched, "environment()Ljava/util/Map;"));
    }

    @Test
    public void transformPassesAClassNoProviderListsAsNull() throws Exception
    {
        assertNull(transformer.transform(null, "java/lang/String", String.class, null, Asm.bytesOf("java/lang/String")));
    }

    @Test
    public void aClassWithNoProviderIsWarnedAboutAndPassesUnchanged() throws Exception
    {
        byte[] original = Asm.bytesOf("agent/instrument/KnownJvm");
        PatchResult result = Patching.patch(original, new PatchEntryFactory(transformer), 0, false, 1, false, true);
        assertEquals(Asm.method(original, "toString()Ljava/lang/String;"), Asm.method(result.bytes, "toString()Ljava/lang/String;"));
        assertTrue(TestLog.waitFor("agent/instrument/KnownJvm").contains("[WARN] Could not find provider for class agent/instrument/KnownJvm\n"));
    }

    @Test
    public void patchingThatFailsGivesNull()
    {
        assertNull(Patching.patch(new byte[] {1, 2, 3}, new PatchEntryFactory(transformer), 0, false, 1, false, true));
    }

    @Test
    public void aProviderWithNoHookLeavesTheMethodAsItWas() throws Exception
    {
        byte[] original = Asm.bytesOf("agent/instrument/KnownJvm");
        final ConstantPatcher noHook = new ConstantPatcher()
        {
            @Override
            public Map getClassToMethodsMapper()
            {
                return singletonClassToMethodBuilder("agent/instrument/KnownJvm", "toString()Ljava/lang/String;");
            }
        };
        ClassWriter writer = new ClassWriter(1);
        new ClassRewriter(new ClassReader(original), writer, new ArrayList(), null, false)
        {
            @Override
            public Map buildClassToMethods()
            {
                return Collections.singletonMap("agent/instrument/KnownJvm", noHook);
            }
        }.apply();
        assertEquals(Asm.method(original, "toString()Ljava/lang/String;"), Asm.method(writer.toByteArray(), "toString()Ljava/lang/String;"));
    }
}
