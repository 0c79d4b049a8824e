/*
 * Configures the logger once with a fresh temp file and lets tests poll it until the background
 * writer has written the expected text.
 */
package agent.instrument;

import java.io.File;
import java.nio.file.Files;

/**
 * The one log file of the test JVM: SparkleLogger opens only the first file it is given. Its
 * folder does not exist until the logger makes it.
 */
final class TestLog
{
    /**
     * nanoTime keeps each run's path fresh, so old text can't satisfy waitFor.
     */
    static final File FILE = new File(System.getProperty("java.io.tmpdir"), "agent-test-" + System.nanoTime() + "/missing/agent.log");

    static
    {
        SparkleLogger.configure(SparkleConfig.parse("logFile=" + FILE));
    }

    /**
     * Waits for the writer thread to write the text, then returns the whole file.
     */
    static String waitFor(final String text) throws Exception
    {
        String content = "";
        // At most 100 polls 50 ms apart, about five seconds; on timeout the last content read,
        // maybe empty, is returned without throwing.
        for (int i = 0; i < 100 && !content.contains(text); i++)
        {
            Thread.sleep(50);
            content = FILE.exists() ? new String(Files.readAllBytes(FILE.toPath())) : "";
        }
        return content;
    }
}
