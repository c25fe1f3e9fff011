// Stand-in for the host IDE's DebugEventMulticaster: a chain of debug listeners that hands each
// event on to every listener added.
package oracle.jdevimpl.debugger.shared;

import java.util.ArrayList;
import java.util.List;

import oracle.jdevimpl.debugger.support.DebugBreakpoint;
import oracle.jdevimpl.debugger.support.DebugBreakpointLogListener;
import oracle.jdevimpl.debugger.support.DebugListener;
import oracle.jdevimpl.debugger.support.DebugStackFrameInfo;
import oracle.jdevimpl.debugger.support.DebugThreadInfo;

public final class DebugEventMulticaster implements DebugListener, DebugBreakpointLogListener {
  private final List<Object> listeners;

  private DebugEventMulticaster(List<Object> listeners) {
    this.listeners = listeners;
  }

  /** The chain of a and b: one of them alone where the other is null. */
  public static Object add(Object a, Object b) {
    if (a == null) return b;
    if (b == null) return a;
    List<Object> list = new ArrayList<>(a instanceof DebugEventMulticaster
                                        ? ((DebugEventMulticaster) a).listeners : List.of(a));
    list.add(b);
    return new DebugEventMulticaster(list);
  }

  /** The chain a without b: null where nothing is left, the one listener where one is. */
  public static Object remove(Object a, Object b) {
    if (a == b) return null;
    if (!(a instanceof DebugEventMulticaster)) return a;
    List<Object> list = new ArrayList<>(((DebugEventMulticaster) a).listeners);
    list.remove(b);
    return list.isEmpty() ? null : list.size() == 1 ? list.get(0) : new DebugEventMulticaster(list);
  }

  public void breakpointChanged(DebugBreakpoint bp) {
    for (Object l : listeners) ((DebugListener) l).breakpointChanged(bp);
  }

  public void programStopped() {
    for (Object l : listeners) ((DebugListener) l).programStopped();
  }

  public void programTerminated() {
    for (Object l : listeners) ((DebugListener) l).programTerminated();
  }

  public void connectionLost() {
    for (Object l : listeners) ((DebugListener) l).connectionLost();
  }

  public void logBreakpoint(DebugBreakpoint bp, DebugThreadInfo thread, DebugStackFrameInfo[] stack) {
    for (Object l : listeners) ((DebugBreakpointLogListener) l).logBreakpoint(bp, thread, stack);
  }

  public void logException(DebugBreakpoint bp, String exceptionName, String message,
                           DebugThreadInfo thread, DebugStackFrameInfo[] stack) {
    for (Object l : listeners)
      ((DebugBreakpointLogListener) l).logException(bp, exceptionName, message, thread, stack);
  }
}
