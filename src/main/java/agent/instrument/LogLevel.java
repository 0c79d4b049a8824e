package agent.instrument;

/**
 * ERROR is printed to stderr and the other levels to stdout. No level is filtered out.
 */
public enum LogLevel {
    INFO,
    ERROR,
    WARN,
    DEBUG
}
