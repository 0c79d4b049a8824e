package agent.instrument;

/**
 * No-op entry that never assigns an index.
 */
final class NoopEntry implements InstrumentEntry
{
    @Override
    public final int getIndex(final PatchRequest request)
    {
        // For -1, insertRecordingCheck emits no code.
        return -1;
    }

}
