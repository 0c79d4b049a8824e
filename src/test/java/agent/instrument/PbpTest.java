package agent.instrument;

import static org.junit.Assert.*;

import com.welbezo.bugtale.sparkle.patchers.PBP;
import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Test;

public class PbpTest
{
    @After
    public void restore()
    {
        SparkleAgent.config = SparkleConfig.DEFAULT;
    }

    @Test
    public void aNullMapStartsFromTheProcessEnvironment()
    {
        SparkleAgent.config = SparkleConfig.parse("ideAttach=2;takipiLibraryDir=/opt/lib64");
        Map environment = PBP.fe(null);
        assertEquals(new ProcessBuilder().environment().getClass(), environment.getClass());
        assertEquals(System.getenv("PATH"), environment.get("PATH"));
        assertTrue(((String) environment.get(SparkleConfig.PATH_ENV_VAR_NAME)).startsWith("/opt/lib64"));
    }

    @Test
    public void valuesAlreadySetAreKeptAfterTheSeparator()
    {
        SparkleAgent.config = SparkleConfig.parse("ideAttach=1;takipiLibraryDir=/opt/lib64;takipiLibrary32Dir=/opt/lib32");
        Map environment = new HashMap();
        environment.put(SparkleConfig.PATH_ENV_VAR_NAME, "/usr/old");
        environment.put("JAVA_TOOL_OPTIONS", "-Xmx64m");
        assertSame(environment, PBP.fe(environment));
        String separator = SparkleConfig.PATH_SEPARATOR;
        assertEquals("/opt/lib64" + separator + "/opt/lib32" + separator + "/usr/old", environment.get(SparkleConfig.PATH_ENV_VAR_NAME));
        assertEquals(SparkleConfig.attachOptions + " -Xmx64m", environment.get("JAVA_TOOL_OPTIONS"));
    }
}
