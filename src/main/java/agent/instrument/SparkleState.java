package agent.instrument;

/**
 * ideAttach values 0, 1 and 2 map to DISABLED, DOUBLE_RAINBOW and PATH, which is not declaration
 * order.
 */
public enum SparkleState
{
    SPARKLE_DISABLED,
    SPARKLE_PATH,
    SPARKLE_DOUBLE_RAINBOW;
}
