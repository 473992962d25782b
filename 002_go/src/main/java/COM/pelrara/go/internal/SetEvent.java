/*
 * Performs a Gwapi.set(name, value) call as an event: handleEvent runs the call, copies any
 * GwapiException return code into returnCode, and marks the event HANDLED either way.
 */
package COM.pelrara.go.internal;

class SetEvent extends GwapiEvent
{
    public String name;
    public String value;

    public SetEvent(String name, String value)
    {
        state = UNHANDLED;
        this.name = name;
        this.value = value;
    }

    public void handleEvent()
    {
        try
        {
            Gwapi.set(name, value);
        }
        catch (GwapiException e)
        {
            returnCode = e.getReturnCode();
        }
        state = HANDLED;
    }
}
