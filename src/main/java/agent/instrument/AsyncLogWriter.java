package agent.instrument;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Takes log lines from any thread and writes them in batches from one daemon thread, which never
 * keeps the JVM alive.
 */
public final class AsyncLogWriter implements Runnable
{
    final Thread thread;
    private final Deque queue;

    FileOutputStream output;
    boolean failed;
    private int errorCount;

    private Object monitor;

    public AsyncLogWriter()
    {
        this.failed = false;
        this.errorCount = 0;
        this.thread = new Thread(this, "Sparkle looger thread");
        this.thread.setDaemon(true);
        this.queue = new ArrayDeque();
    }

    public final synchronized void enqueue(final String data)
    {
        this.queue.add(data);
        // the writer thread only waits once it has started
        if (this.monitor != null)
        {
            synchronized (this)
            {
                this.notify();
            }
        }
    }

    @Override
    public final void run()
    {
        this.monitor = new Object();
        // Stops for good on the 11th write failure or on an interrupt.
        while (!this.failed)
        {
            // Drains everything queued so far into one write, one line per entry.
            String batch = "";
            // under the same lock as enqueue, since the deque is not thread-safe
            synchronized (this)
            {
                while (!this.queue.isEmpty())
                {
                    String logEntry = (String) this.queue.poll();
                    batch += logEntry + "\n";
                }
            }
            if (!batch.isEmpty())
            {
                try
                {
                    this.output.write(batch.getBytes());
                    this.output.flush();
                }
                catch (IOException e)
                {
                    ++this.errorCount;
                    if (this.errorCount > 10)
                    {
                        this.failed = true;
                    }
                }
            }
            try
            {
                synchronized (this)
                {
                    // Sleeps until the next enqueue, whose notify happens under the same lock. A line
                    // queued since the drain is written first.
                    if (this.queue.isEmpty())
                    {
                        this.wait();
                    }
                }
            }
            catch (InterruptedException e2)
            {
                this.failed = true;
            }
        }
    }
}
