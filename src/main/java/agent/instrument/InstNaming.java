package agent.instrument;

import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Writes each class of 1000 public static fields once per path. The set of generated paths is
 * shared by all instances.
 */
public abstract class InstNaming
{
    private static ConcurrentMap<String, Object> generatedClasses = new ConcurrentHashMap<String, Object>();
    private static Object placeholder = new Object();
    private static Integer constantValue = 0; // false

    /**
     * Lock-free fast path. Index 3 gives the class path getOwnerPrefix() + "3".
     */
    public final boolean ensureRecordingClass(int index)
    {
        String classPath = this.getOwnerPrefix() + index;
        if (generatedClasses.containsKey(classPath))
        {
            return true;
        }

        return generateRecordingClass(classPath, index);
    }

    /**
     * Checks again under the lock, because another thread may have generated the class after the
     * unlocked check.
     */
    private synchronized boolean generateRecordingClass(String classPath, int index)
    {
        if (generatedClasses.containsKey(classPath))
        {
            return true;
        }

        try
        {
            boolean success = true;
            String fileName = AgentContext.settings.bootClassPath + classPath + ".class";

            // a class holding 1000 public static fields of the field descriptor
            ClassWriter writer = new ClassWriter(0);
            // A version 49 class file for a public class extending Object.
            writer.visit(Opcodes.V1_5, Opcodes.ACC_PUBLIC, classPath, null, "java/lang/Object", null);
            for (int i = 0; i < 1000; ++i)
            {
                String fieldName = this.getFieldPrefix() + i;
                // Field names run from prefix + 0 to prefix + 999.
                writer.visitField(Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC, fieldName, this.getFieldDescriptor(), null, constantValue);
            }

            byte[] mainBytes = writer.toByteArray();

            FileOutputStream fos = null;
            try
            {
                File f = new File(fileName);
                f.getParentFile().mkdirs();

                fos = new FileOutputStream(f);
                fos.write(mainBytes);
            }
            catch (Throwable ex)
            {
                success = false;
                Log.error("Failed to generate recording class: " + classPath, ex);
            }
            finally
            {
                Patching.closeQuietly(fos);
            }

            // The path is marked as generated even when the write failed. Only this call returns
            // false; later calls return true.
            generatedClasses.put(classPath, placeholder);
            return success;
        }
        catch (Throwable ex)
        {
            try
            {
                Log.error("Inst: Generating class \"" + classPath + "\" failed: " + ex.getMessage());
            } catch (Throwable ex2) {}
        }

        return false;
    }

    public abstract String getOwnerPrefix();

    public abstract String getFieldPrefix();

    public abstract String getFieldDescriptor();
}
