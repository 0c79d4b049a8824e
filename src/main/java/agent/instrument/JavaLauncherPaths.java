package agent.instrument;

/**
 * Java launcher file names and the directories they are looked up in.
 */
public final class JavaLauncherPaths
{
    static
    {
        String[] preJavaPaths = {"", "lib", "jre/lib"};
        String[] javaExeFileNames = {"java.exe", "javaw.exe", "java"};
        String[] binPaths = {"", "bin", "jre/bin"};
    }

}
