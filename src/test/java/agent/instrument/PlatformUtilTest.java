package agent.instrument;

import static org.junit.Assert.*;

import org.junit.Test;

public class PlatformUtilTest
{
    @Test
    public void theMajorVersionIsReadFromOldAndNewVersionStrings()
    {
        String version = System.getProperty("java.version");
        try
        {
            System.setProperty("java.version", "1.8.0_292");
            assertEquals(8, PlatformUtil.getJavaMajorVersion());
            System.setProperty("java.version", "11.0.2");
            assertEquals(11, PlatformUtil.getJavaMajorVersion());
            System.setProperty("java.version", "17");
            assertEquals(17, PlatformUtil.getJavaMajorVersion());
        }
        finally
        {
            System.setProperty("java.version", version);
        }
    }
}
