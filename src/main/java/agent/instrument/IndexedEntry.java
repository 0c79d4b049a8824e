package agent.instrument;

/**
 * Entry that resolves its instrumentation index through {@link AodiBridge} when method instrumentation is enabled.
 */
final class IndexedEntry implements InstrumentEntry
{
    private int index;

    IndexedEntry(int index)
    {
        this.index = index;
    }

    @Override
    public final int getIndex(final PatchRequest request)
    {
        // With method instrumentation disabled, -1 makes insertRecordingCheck emit nothing.
        if (!AgentContext.settings.enableMethods)
        {
            return -1;
        }

        return AodiBridge.checkInstrumented(request.access, request.className, index);
    }
}
