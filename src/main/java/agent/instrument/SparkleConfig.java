package agent.instrument;

import java.io.File;

/**
 * Options parsed from a semicolon-separated key=value string. The OS-dependent path settings are
 * fixed once, at class load.
 */
public final class SparkleConfig
{
    public static final SparkleConfig DEFAULT = new SparkleConfig();

    public static final boolean isWindows;
    public static final boolean isMac;
    public static final boolean isUnix;

    public static String PATH_ENV_VAR_NAME;
    public static String PATH_SEPARATOR;

    public static String agentOption;
    public static String attachOptions;

    public File takipiLibraryDir = new File("");
    public File takipiLibrary32Dir = new File("");
    File logFile;
    public SparkleState sparkleState = SparkleState.SPARKLE_DISABLED;
    boolean logToConsole;
    private boolean debugMode = false;
    private boolean logAgentsToConsole = false;

    private SparkleConfig()
    {

    }

    /**
     * An entry with nothing after '=', or with no '=', has an empty value. Text after a second '='
     * is dropped. Unknown keys and values are ignored. For example, "logToConsole=true;ideAttach=2"
     * turns on console logging and sets SPARKLE_PATH.
     */
    public static SparkleConfig parse(String configStr)
    {
        String key;
        String value;
        SparkleConfig config = new SparkleConfig();
        for (String keyVal : configStr.split(";")) {
            String[] split = keyVal.split("=");
            key = split[0];
            value = split.length > 1 ? split[1] : "";
            if ("takipiLibraryDir".equals(key)) {
                config.takipiLibraryDir = new File(value);
            } else if ("takipiLibrary32Dir".equals(key)) {
                config.takipiLibrary32Dir = new File(value);
            } else if ("sparkleEnabled".equals(key)) {
                // sparkleEnabled and ideAttach both set the state, and the later entry wins.
                // sparkleEnabled=false leaves the state as it was.
                if ("true".equalsIgnoreCase(value)) {
                    config.sparkleState = SparkleState.SPARKLE_DOUBLE_RAINBOW;
                }
            } else if ("ideAttach".equals(key)) {
                if ("0".equals(value)) {
                    config.sparkleState = SparkleState.SPARKLE_DISABLED;
                } else if ("1".equals(value)) {
                    config.sparkleState = SparkleState.SPARKLE_DOUBLE_RAINBOW;
                } else if ("2".equals(value)) {
                    config.sparkleState = SparkleState.SPARKLE_PATH;
                }
            } else if ("logFile".equals(key)) {
                config.logFile = new File(value);
            } else if ("logToConsole".equals(key)) {
                config.logToConsole = "true".equalsIgnoreCase(value);
            } else if ("debugMode".equals(key)) {
                config.debugMode = "true".equalsIgnoreCase(value);
            } else if ("logAgentsToConsole".equals(key)) {
                config.logAgentsToConsole = "true".equalsIgnoreCase(value);
            }
        }
        // These statics are rewritten on every parse, so the last parsed config sets them for all
        // callers.
        String agentPath = "TakipiAgent";
        String agentOption = "-agentlib:" + agentPath;
        if (config.logAgentsToConsole) {
            agentOption += "=takipi.debug.logconsole";
        }
        SparkleConfig.agentOption = agentOption;
        SparkleConfig.attachOptions = SparkleConfig.agentOption + " -Dtakipi.ide.attach=true";
        return config;
    }

    @Override
    public final String toString()
    {
        return new StringBuilder().append("SparkleConfig [takipiLibraryDir=").append(this.takipiLibraryDir).append(", takipiLibrary32Dir=").append(this.takipiLibrary32Dir).append(", logFile=").append(this.logFile).append(", sparkleState=").append(this.sparkleState).append(", logToConsole=").append(this.logToConsole).append(", logAgentsToConsole=").append(this.logAgentsToConsole).append(", debugMode=").append(this.debugMode).append("]").toString();
    }

    static
    {
        String os = System.getProperty("os.name");
        String osLowercase = os.toLowerCase();
        isWindows = osLowercase.indexOf("win") >= 0;
        isMac = osLowercase.indexOf("mac") >= 0;
        isUnix = (osLowercase.indexOf("nix") >= 0) || (osLowercase.indexOf("nux") >= 0) || (osLowercase.indexOf("sunos") >= 0);
        // Windows is tested first. Everything that is neither Windows nor Mac, Unix or not, gets
        // LD_LIBRARY_PATH with ':'.
        if (isWindows)
        {
            PATH_SEPARATOR = ";";
            PATH_ENV_VAR_NAME = "PATH";
        }
        else if (isMac)
        {
            PATH_SEPARATOR = ":";
            PATH_ENV_VAR_NAME = "DYLD_LIBRARY_PATH";
        }
        else
        {
            PATH_SEPARATOR = ":";
            PATH_ENV_VAR_NAME = "LD_LIBRARY_PATH";
        }
    }
}
