package agent.instrument;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import org.junit.Test;

public class LoggingTest
{
    private final SparkleLogger logger = SparkleLogger.forClass(LoggingTest.class);

    @Test
    public void aLineReachesTheFileInItsFormInAFolderTheLoggerMade() throws Exception
    {
        logger.info("form %s", 1);
        String log = TestLog.waitFor("form 1");
        assertTrue(log, log.matches("(?s).*\\[\\d\\d:\\d\\d:\\d\\d \\d\\d/\\d\\d/\\d\\d\\] LoggingTest: \\[INFO\\] form 1\n.*"));
    }

    @Test
    public void linesReachTheFileInTheOrderLogged() throws Exception
    {
        for (int i = 0; i < 50; i++)
        {
            logger.debug("order %d;", i);
        }
        String log = TestLog.waitFor("order 49;");
        for (int i = 1; i < 50; i++)
        {
            assertTrue(log.indexOf("order " + (i - 1) + ";") < log.indexOf("order " + i + ";"));
        }
    }

    @Test
    public void linesQueuedFromSeveralThreadsWhileTheWriterDrainsAllReachTheFile() throws Exception
    {
        File file = File.createTempFile("agent-test", ".log");
        file.deleteOnExit();
        final AsyncLogWriter writer = new AsyncLogWriter();
        writer.output = new FileOutputStream(file);
        writer.thread.start();
        Thread[] threads = new Thread[4];
        for (int t = 0; t < threads.length; t++)
        {
            threads[t] = new Thread(() -> {
                for (int i = 0; i < 20000; i++)
                {
                    writer.enqueue("line " + i);
                }
            });
            threads[t].start();
        }
        for (Thread thread : threads)
        {
            thread.join();
        }
        long lines = 0;
        for (int i = 0; i < 200 && lines < 80000; i++)
        {
            Thread.sleep(50);
            lines = Files.readAllLines(file.toPath()).size();
        }
        assertEquals(80000, lines);
    }

    @Test
    public void consoleLoggingSendsErrorsToStderrAndTheRestToStdout()
    {
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream stdout = new ByteArrayOutputStream(), stderr = new ByteArrayOutputStream();
        SparkleLogger.configure(SparkleConfig.parse("logToConsole=true"));
        try
        {
            System.setOut(new PrintStream(stdout, true));
            System.setErr(new PrintStream(stderr, true));
            logger.log(LogLevel.ERROR, "an error");
            logger.log(LogLevel.WARN, "a warning");
            logger.info("some info");
            logger.debug("a detail");
            logger.error(new IllegalStateException());
        }
        finally
        {
            System.setOut(out);
            System.setErr(err);
            SparkleLogger.configure(SparkleConfig.parse("logToConsole=false"));
        }
        assertTrue(stderr.toString().contains("[ERROR] an error"));
        assertTrue(stderr.toString().contains("[ERROR] null\njava.lang.IllegalStateException"));
        assertFalse(stderr.toString().contains("a warning"));
        assertTrue(stdout.toString().contains("[WARN] a warning") && stdout.toString().contains("[INFO] some info") && stdout.toString().contains("[DEBUG] a detail"));
        assertFalse(stdout.toString().contains("an error"));
    }

    @Test
    public void errorWithoutConsoleAppendsTheThrowable() throws Exception
    {
        logger.error(new IllegalStateException("boom"));
        assertTrue(TestLog.waitFor("boom Error").contains("LoggingTest: [ERROR] boom Error: java.lang.IllegalStateException: boom\n"));
        logger.error(new IllegalStateException("100% done"));
        assertTrue(TestLog.waitFor("100%").contains("[ERROR] 100% done Error: java.lang.IllegalStateException: 100% done\n"));
    }

    @Test
    public void aLogLineLandsInTheSameFile() throws Exception
    {
        Log.warn("from Log", new RuntimeException("cause"));
        assertTrue(TestLog.waitFor("from Log").contains("Log: [WARN] from Log Error: java.lang.RuntimeException: cause\n"));
    }
}
