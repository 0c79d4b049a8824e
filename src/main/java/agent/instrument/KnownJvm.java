package agent.instrument;

/**
 * Attach bookkeeping for one JVM: the pid, the attached and relevant flags, and an attach retry
 * counter.
 */
public final class KnownJvm {
    private final long uniqueHash;
    private boolean attached;
    public long pid;
    private boolean relevant;
    private int attachmentRetriesCount;

    public KnownJvm(final long uniqueHash) {
        // A new instance starts unattached and relevant, with zero retries. The pid stays 0 until
        // set.
        this.attached = false;
        this.relevant = true;
        this.attachmentRetriesCount = 0;
        this.uniqueHash = uniqueHash;
    }

    @Override
    public final String toString() {
        return new StringBuilder().append("SparkleKnownJvm [uniqueHash=").append(this.uniqueHash).append(", attached=").append(this.attached).append(", relevant=").append(this.relevant).append(", attachmentRetriesCount=").append(this.attachmentRetriesCount).append(", commandLine=").append((String) null).append(", pid=").append(this.pid).append(", is32Bit=").append(this.attached).append(", jvmLibFile=").append((Object) null).append("]").toString();
    }
}
