package agent.instrument;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Lines look like "[time] Class: [LEVEL] message". Every line is queued for the file and is also
 * printed when console logging is on.
 */
public final class SparkleLogger
{
    private static final AsyncLogWriter writer = new AsyncLogWriter();

    // immutable, so all threads can share it
    private static final DateTimeFormatter dateFormat = DateTimeFormatter.ofPattern("hh:mm:ss dd/MM/yy");

    private static boolean logToConsole = false;

    private Class clazz;

    /**
     * Only the first call that has a log file opens it, truncating any existing file. Later calls
     * only change the console flag, which all loggers share.
     */
    public static void configure(SparkleConfig config)
    {
        if(writer.output == null && config.logFile != null)
        {
            File logFile = config.logFile;
            try
            {
                File dir = logFile.getParentFile();
                if (dir != null && !dir.exists())
                {
                    dir.mkdirs();
                }
                writer.output = new FileOutputStream(logFile, false);
                writer.thread.start();
            }
            catch (FileNotFoundException e)
            {
                // If the file cannot be opened, the writer thread is never started and queued
                // lines are never written.
                writer.failed = true;
            }
        }

        logToConsole = config.logToConsole;
    }

    public static SparkleLogger forClass(final Class clazz) {
        return new SparkleLogger(clazz);
    }

    private SparkleLogger(final Class clazz) {
        this.clazz = clazz;
    }

    public final void info(final String format, final Object... args) {
        log(LogLevel.INFO, format, args);
    }

    public final void debug(final String format, final Object... args) {
        log(LogLevel.DEBUG, format, args);
    }

    /**
     * With console logging, the stack trace goes to stderr. Otherwise the throwable's toString is
     * appended to the message.
     */
    public final void error(final String format, final Throwable throwable) {
        if (logToConsole) {
            log(LogLevel.ERROR, format);
            throwable.printStackTrace();
        }
        else {
            log(LogLevel.ERROR, format + " Error: %s", throwable);
        }
    }

    public final void error(final Throwable throwable) {
        // the message is text, not a format: '%' is escaped, and a null message reads "null"
        this.error(String.valueOf(throwable.getMessage()).replace("%", "%%"), throwable);
    }

    void log(final LogLevel level, final String format, final Object... args) {
        String consoleMessage = String.format("[%s] %s: [%s] %s", SparkleLogger.dateFormat.format(LocalDateTime.now()), this.clazz.getSimpleName(), level, String.format(format, args));
        if (level == LogLevel.ERROR) {
            if (logToConsole) {
                System.err.println(consoleMessage);
            }
        }
        else if (logToConsole) {
            System.out.println(consoleMessage);
        }
        writer.enqueue(consoleMessage);
    }
}
