/*
 * Holds a value fetched for a probe variable, together with the probe result code that tells
 * whether it is a plain value, an indexed table or a null. The constructor sets the displayed text
 * by result code. setType can supply the type later and adds quotes the first time a VARCHAR type
 * becomes known.
 */
package oracle.jdevimpl.debugger.probe;

import oracle.javatools.util.ModelUtil;

class DebugProbeValue
{
  private int     result;
  
  private String  value;

  private String  type;


  DebugProbeValue(int result, String value, String type)
  {
    // a plain value, an array variable or a null variable
    switch (result)
    {
      case DebugProbe.error_success :
      {
        if (type != null && type.toUpperCase().startsWith("VARCHAR"))
        {
          value = '\'' + value + '\'';
        }
        break;
      }
      case DebugProbe.error_indexed_table :
      {
        value = "";
        break;
      }
      case DebugProbe.error_nullvalue :
      {
        value = "NULL";
        break;
      }
    }

    this.result = result;
    this.value  = value;
    this.type   = type;
  }


  int getResult()
  {
    return result;
  }


  boolean isArray()
  {
    return result == DebugProbe.error_indexed_table;
  }


  String getValue()
  {
    return value;
  }


  String getType()
  {
    return type;
  }


  /**
   * Only the first type supplied is applied: value abc with type VARCHAR2 becomes 'abc', and a
   * later call leaves both unchanged.
   */
  void setType(String type)
  {
    if (this.type == null)
    {
      this.type = type;

      if (type != null && type.toUpperCase().startsWith("VARCHAR"))
      {
        value = '\'' + value + '\'';
      }
    }
  }


  boolean isNull()
  {
    return result == DebugProbe.error_nullvalue;
  }


  boolean canModify()
  {
    return result == DebugProbe.error_success ||
           result == DebugProbe.error_nullvalue;
  }


  public int hashCode()
  {
    return result + value.hashCode();
  }


  public boolean equals(Object o)
  {
    if (o instanceof DebugProbeValue)
    {
      DebugProbeValue other = (DebugProbeValue) o;
      return result == other.result &&
             ModelUtil.areEqual(value, other.value);
    }

    return false;
  }
}
