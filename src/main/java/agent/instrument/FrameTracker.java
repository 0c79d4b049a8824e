package agent.instrument;

/**
 * Keeps the frame size that FrameCountingProvider last recorded.
 */
final class FrameTracker
{
    private static volatile int recordedSize;

    /**
     * A size below 0 is not a valid frame size.
     */
    static boolean isValid(final int size)
    {
        return size >= 0;
    }

    static void record(final int size)
    {
        recordedSize = size;
    }
}
