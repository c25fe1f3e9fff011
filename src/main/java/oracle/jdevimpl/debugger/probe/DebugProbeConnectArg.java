package oracle.jdevimpl.debugger.probe;

import oracle.jdevimpl.debugger.support.DebugConnectArg;

/**
 * One input of DebugProbeConnector.connect: the host shows the label and sets the value.
 */
final class DebugProbeConnectArg implements DebugConnectArg
{
  private String  name;
  private String  label;
  private String  value;
  private boolean masked;   // whether the host hides the value as it is typed

  DebugProbeConnectArg(String name, String label, String value, boolean masked)
  {
    this.name   = name;
    this.label  = label;
    this.value  = value;
    this.masked = masked;
  }

  public String getName()
  {
    return name;
  }

  public String getLabel()
  {
    return label;
  }

  public String getValue()
  {
    return value;
  }

  public void setValue(String value)
  {
    this.value = value;
  }
}
