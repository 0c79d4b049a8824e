package agent.instrument;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Scanner;
import org.junit.Test;

/**
 * Starts the README's example in a JVM with the built agent jar, once per state.
 */
public class AgentStartIT
{
    private static String childEnvironment(final String options) throws Exception
    {
        ProcessBuilder builder = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-javaagent:" + System.getProperty("agent.jar") + "=" + options, "example/Example.java").redirectErrorStream(true);
        builder.environment().keySet().removeAll(java.util.Arrays.asList("JAVA_TOOL_OPTIONS", "JDK_JAVA_OPTIONS", "_JAVA_OPTIONS"));
        builder.environment().put("LD_LIBRARY_PATH", "/usr/old");
        Process process = builder.start();
        String output = new Scanner(process.getInputStream()).useDelimiter("\\A").next();
        assertEquals(output, 0, process.waitFor());
        return output;
    }

    @Test
    public void eachStateGivesTheChildItsEnvironment() throws Exception
    {
        String libraries = "takipiLibraryDir=/opt/lib64;takipiLibrary32Dir=/opt/lib32";
        assertEquals("JAVA_TOOL_OPTIONS=\nLD_LIBRARY_PATH=/usr/old\n", childEnvironment("ideAttach=0;" + libraries));
        assertEquals("JAVA_TOOL_OPTIONS=\nLD_LIBRARY_PATH=/opt/lib64:/opt/lib32:/usr/old\n", childEnvironment("ideAttach=2;" + libraries));
        assertEquals("JAVA_TOOL_OPTIONS=-agentlib:TakipiAgent -Dtakipi.ide.attach=true\nLD_LIBRARY_PATH=/opt/lib64:/opt/lib32:/usr/old\n",
                childEnvironment("sparkleEnabled=true;" + libraries));
    }
}
