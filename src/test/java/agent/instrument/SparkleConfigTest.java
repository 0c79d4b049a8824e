package agent.instrument;

import static agent.instrument.SparkleState.*;
import static org.junit.Assert.*;

import java.io.File;
import org.junit.Test;

public class SparkleConfigTest
{
    @Test
    public void readsEachKnownKeyAndIgnoresUnknownOnes()
    {
        SparkleConfig config = SparkleConfig.parse("takipiLibraryDir=/lib64;takipiLibrary32Dir=/lib32;logFile=/logs/a.log;logToConsole=true;debugMode=true;colour=blue");
        assertEquals(new File("/lib64"), config.takipiLibraryDir);
        assertEquals(new File("/lib32"), config.takipiLibrary32Dir);
        assertEquals(new File("/logs/a.log"), config.logFile);
        assertTrue(config.logToConsole);
        assertTrue(config.toString().contains("debugMode=true"));
        assertEquals(SPARKLE_DISABLED, config.sparkleState);
    }

    @Test
    public void theLaterStateEntryWinsAndSparkleEnabledFalseLeavesIt()
    {
        assertEquals(SPARKLE_DISABLED, SparkleConfig.parse("sparkleEnabled=true;ideAttach=0").sparkleState);
        assertEquals(SPARKLE_DOUBLE_RAINBOW, SparkleConfig.parse("ideAttach=2;ideAttach=1").sparkleState);
        assertEquals(SPARKLE_PATH, SparkleConfig.parse("sparkleEnabled=true;ideAttach=2").sparkleState);
        assertEquals(SPARKLE_DOUBLE_RAINBOW, SparkleConfig.parse("ideAttach=2;sparkleEnabled=TRUE").sparkleState);
        assertEquals(SPARKLE_PATH, SparkleConfig.parse("ideAttach=2;sparkleEnabled=false").sparkleState);
    }

    @Test
    public void anEntryWithoutAValueAndAnEmptyStringParse()
    {
        SparkleConfig config = SparkleConfig.parse("logFile=;ideAttach=2;logToConsole");
        assertEquals(new File(""), config.logFile);
        assertEquals(SPARKLE_PATH, config.sparkleState);
        assertEquals(SPARKLE_DISABLED, SparkleConfig.parse("").sparkleState);
    }

    @Test
    public void logAgentsToConsoleChangesTheAgentOptions()
    {
        SparkleConfig.parse("logAgentsToConsole=true");
        assertEquals("-agentlib:TakipiAgent=takipi.debug.logconsole -Dtakipi.ide.attach=true", SparkleConfig.attachOptions);
        SparkleConfig.parse("logAgentsToConsole=false");
        assertEquals("-agentlib:TakipiAgent", SparkleConfig.agentOption);
    }
}
