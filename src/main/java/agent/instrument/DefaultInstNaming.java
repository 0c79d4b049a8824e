package agent.instrument;

/**
 * RecordingInjector.insertRecordingCheck repeats these prefixes and this descriptor as literals,
 * so they must stay equal.
 */
public final class DefaultInstNaming extends InstNaming
{
    @Override
    public final String getOwnerPrefix()
    {
        return AgentContext.settings.pluginPath + "/f/AODI$";
    }

    @Override
    public final String getFieldPrefix()
    {
        return "_$$_OO_Inst";
    }

    @Override
    public final String getFieldDescriptor()
    {
        return "Z";
    }
}
