package oracle.jdevimpl.debugger.probe;

import java.util.Map;

import oracle.jdevimpl.debugger.support.DebugClassLoaderInfo;
import oracle.jdevimpl.debugger.support.DebugDataObjectInfo;
import oracle.jdevimpl.debugger.support.DebugLocation;
import oracle.jdevimpl.debugger.support.DebugMonitorInfo;
import oracle.jdevimpl.debugger.support.DebugRegisterInfo;
import oracle.jdevimpl.debugger.support.DebugStackFrameInfo;
import oracle.jdevimpl.debugger.support.DebugThreadGroupInfo;
import oracle.jdevimpl.debugger.support.DebugThreadInfo;
import oracle.jdevimpl.debugger.support.DebugVariableInfo;
import oracle.jdevimpl.debugger.support.TargetMethod;

/**
 * The single thread of a probe. Its id is always 1. Suspend, resume, interrupt and stop do
 * nothing, and stepping and stack queries go to the probe.
 */
final class DebugProbeThreadInfo
  implements DebugThreadInfo
{
  DebugProbe            dp;
  DebugProbeThreadGroupInfo    group;
  String                name;
  
  
  DebugProbeThreadInfo(DebugProbe dp, DebugProbeThreadGroupInfo group, String name)
  {
    this.dp = dp;
    this.group = group;
    this.name = name;
  }

  public boolean hasExited()
  {
    // The thread counts as exited exactly when the probe has terminated.
    return dp.isTerminated();
  }

  public long getThreadId()
  {
    return 1;
  }
  
  public String getName()
  {
    return name;
  }


  public String getGroupName()
  {
    return group.name;
  }

  public DebugThreadGroupInfo getThreadGroup()
  {
    return group;
  }

  public int getStatus()
  {
    // 6 when the probe has terminated, otherwise 5
    return dp.isTerminated() ? 6
                               : 5;
  }

  public boolean isThreadSuspended()
  {
    // Always false, since suspendThread does nothing.
    return false;
  }

  public void suspendThread()
  {
  }
  
  public void resumeThread()
  {
  }

  public void interruptThread()
  {
  }

  public void stopThread()
  {
  }

  public DebugDataObjectInfo getThreadObject()
  {
    return null;
  }


  //----------------------------------------------------------------------
  // Stepping: next step opcode and next step statement.
  //----------------------------------------------------------------------

  public void stepInto()
  {
    dp.stepInto();
  }


  public void stepOver()
  {
    dp.stepOver();
  }


  public void stepIntoBC()
  {
    // The bytecode-level steps use the same probe calls as the statement steps, so both step by
    // the same amount.
    dp.stepInto();
  }


  public void stepOverBC()
  {
    dp.stepOver();
  }


  public void stepOut()
  {
    dp.stepOut();
  }


  /**
   * Return whether or not the thread is at the end of the method.
   *
   * This can be used to determine if a StepOut will actually do anything.
   * 
   * For Probe, we return false.
   */
  public boolean isAtEndOfMethod()
  {
    return false;
  }


  /**
   * Step to the end of the method.
   *
   * For Probe, we do nothing.
   */
  public void stepToEndOfMethod()
  {
  }


  /**
   * Step into the specified method.
   *
   * For Probe, we do nothing.
   *
   * @param  className         the name of the class
   * @param  methodName        the name of the method
   * @param  paramSignature    the parameter signature
   * @param startLine          the first line of the method
   * @param endLine            the last line of the method
   * 
   * @return whether or not we were successful in stepping into the method
   */
  public boolean stepIntoMethod(String className,
                                String methodName,
                                String paramSignature,
                                int    startLine,
                                int    endLine,
                                int    sampleOffset)
  {
    return false;
  }
  

  //----------------------------------------------------------------------
  // Stack related operations.
  //----------------------------------------------------------------------

  public int getStackFrameCount()
  {
    // The stack comes from the probe on every call, not from this object.
    return dp.getStackFrameCount();
  }

  public DebugStackFrameInfo getStackFrame(int index)
  {
    return dp.getStackFrame(index);
  }
  

  public DebugStackFrameInfo[] listStack()
  {
    return dp.listStack();
  }


  public DebugMonitorInfo[] listOwnedMonitors()
  {
    return new DebugMonitorInfo[0];
  }
  
  
  public DebugMonitorInfo getMonitorThreadWaitingFor()
  {
    return null;
  }

  
  public DebugMonitorInfo getMonitorThreadBlockedFor()
  {
    return null;
  }

  
  public DebugRegisterInfo[] listRegisters()
  {
    return new DebugRegisterInfo[0];
  }
  
  
  public DebugRegisterInfo[] listFloatRegisters()
  {
    return new DebugRegisterInfo[0];
  }
  

  /**
   * Get the return value if the thread is in a method callback.
   */
  public DebugVariableInfo getReturnValue()
  {
    return null;
  }
  

  public DebugVariableInfo getReturnedValue()
  {
    return null;
  }
  

  /**
   * Set the location of this thread.
   */
  public boolean setLocation(DebugLocation location)
  {
    return false;
  }
  
  
  /**
   * The "context class loader" object of this thread.
   */
  public DebugDataObjectInfo getContextClassLoaderObject()
  {
    return null;
  }

  public DebugClassLoaderInfo getContextClassLoader()
  {
    // Built from the probe rather than stored in this thread.
    return DebugProbeClassLoaderInfo.makeClassLoaderInfo(dp);
  }
  

  public boolean isThreadInterrupted()
  {
    return false;
  }
  
  
  public boolean isThreadDebuggerStopped()
  {
    return false;
  }
  

  /**
   * Whether or not the virtual machine can call Thread.stop.
   */
  public boolean canDebuggerStopThread()
  {
    return false;
  }
  

  public boolean stepIntoMethod(
    TargetMethod          targetMethod,
    Map<TargetMethod, TargetMethod.VisitationTrackingInfo> visitedInfoMap
  )
  {
    // Stepping into a target method is not supported, and the map is neither read nor changed.
    return false;
  }
}
