package agent.instrument;

import java.net.InetAddress;

public final class PlatformUtil
{
    static
    {
        // Both results are discarded. The hostname lookup may block on name resolution, and a
        // failure only logs a warning.
        System.getProperty("os.name");
        PlatformUtil.getHostname();
    }

    private static String getHostname()
    {
        try
        {
            InetAddress addr = InetAddress.getLocalHost();
            return addr.getHostName();
        }
        catch (Exception e)
        {
            Log.warn("PlatformUtil: unable to initialize hostname", e);
        }

        return null;
    }

    /**
     * Returns the number between the first and second dot of an old "1.x" version, so "1.8.0_292"
     * gives 8, and the number before the first dot of a newer one, so "17.0.15" and "17" give 17.
     * An old version with fewer than two dots, or a non-number, returns -1.
     */
    public static int getJavaMajorVersion()
    {
        String str = System.getProperty("java.version");
        int index = str.indexOf('.');
        int nextIndex = str.indexOf('.', index + 1);
        if (!str.startsWith("1."))
        {
            nextIndex = index < 0 ? str.length() : index;
            index = -1;
        }
        else if (nextIndex < 0)
        {
            return -1;
        }

        String major = str.substring(index + 1, nextIndex);
        try
        {
            return Integer.parseInt(major);
        }
        catch (Exception e)
        {
            return -1;
        }
    }
}
