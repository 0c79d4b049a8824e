package agent.instrument;

import com.welbezo.bugtale.agent.a.tvm.AODI;

/**
 * Provides instrumentation entries and resolves instrumentation indices through AODI.
 */
public final class AodiBridge {
    /**
     * Every getNoopEntry call hands out this one shared instance.
     */
    private static InstrumentEntry noopEntry = new NoopEntry();

    static {
        int[] paramIndicesOfClassDesc = {2, 7, 9, 10, 13, 18, 19};
    }

    public static InstrumentEntry getNoopEntry() {
        return noopEntry;
    }


    /**
     * Each call returns a new entry.
     */
    public static InstrumentEntry createIndexedEntry(int index) {
        return new IndexedEntry(index);
    }

    public static int checkInstrumented(final int access, final String className, int sparkleIndex) {
        // The returned index replaces the argument. Its class is index / 1000, the same split
        // RecordingInjector uses.
        sparkleIndex = AODI.gII(access, className, sparkleIndex);

        // makes sure the recording class holding this index's field exists
        RecordingInjector.shouldRecord(sparkleIndex / 1000);

        return sparkleIndex;
    }
}
