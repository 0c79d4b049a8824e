package agent.instrument;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.util.Textifier;
import org.objectweb.asm.util.TraceMethodVisitor;

/**
 * Test helpers: class bytes, methods as text, and the pairs an IntPairList holds.
 */
final class Asm
{
    static byte[] bytesOf(final String internalName) throws Exception
    {
        try (InputStream in = ClassLoader.getSystemResourceAsStream(internalName + ".class"))
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; )
            {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /**
     * The method's instructions as text, one per line; "" when the class has no such method.
     */
    static String method(final byte[] classBytes, final String nameAndDescriptor)
    {
        final Textifier textifier = new Textifier();
        new ClassReader(classBytes).accept(new ClassVisitor(458752)
        {
            @Override
            public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions)
            {
                return nameAndDescriptor.equals(name + descriptor) ? new TraceMethodVisitor(textifier) : null;
            }
        }, 0);
        return text(textifier);
    }

    static TraceMethodVisitor tracer()
    {
        return new TraceMethodVisitor(new Textifier());
    }

    static String text(final TraceMethodVisitor tracer)
    {
        return text((Textifier) tracer.p);
    }

    private static String text(final Textifier textifier)
    {
        StringBuilder text = new StringBuilder();
        for (Object line : textifier.getText())
        {
            text.append(line);
        }
        return text.toString();
    }

    static int[] pairs(final Object intPairList) throws Exception
    {
        Field pairs = IntPairList.class.getDeclaredField("pairs"), size = IntPairList.class.getDeclaredField("size");
        pairs.setAccessible(true);
        size.setAccessible(true);
        return Arrays.copyOf((int[]) pairs.get(intPairList), size.getInt(intPairList));
    }
}
