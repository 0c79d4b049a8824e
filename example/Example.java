/**
 * Starts a child sh that prints what the agent put in its environment.
 */
public class Example
{
    public static void main(String[] args) throws Exception
    {
        Process child = new ProcessBuilder("sh", "-c", "echo JAVA_TOOL_OPTIONS=$JAVA_TOOL_OPTIONS; echo LD_LIBRARY_PATH=$LD_LIBRARY_PATH").inheritIO().start();
        System.exit(child.waitFor());
    }
}
