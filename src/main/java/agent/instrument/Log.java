package agent.instrument;

/**
 * Static logging for the patching parts. Each line goes through SparkleLogger, to the same file
 * and console.
 */
public final class Log
{
    private static final SparkleLogger logger = SparkleLogger.forClass(Log.class);

    public static void error(final String message)
    {
        logger.log(LogLevel.ERROR, "%s", message);
    }

    public static void error(final String message, final Throwable throwable)
    {
        logger.error(message, throwable);
    }

    public static void warn(final String message)
    {
        logger.log(LogLevel.WARN, "%s", message);
    }

    public static void warn(final String message, final Throwable throwable)
    {
        logger.log(LogLevel.WARN, "%s Error: %s", message, throwable);
    }
}
