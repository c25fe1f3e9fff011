package oracle.jdevimpl.debugger.probe;

import java.sql.CallableStatement;
import java.sql.Connection;

import oracle.javatools.db.Database;
import oracle.jdevimpl.debugger.support.DebugStackFrameInfo;

/**
 * The target's stack at one stop, read once with DBMS_DEBUG.print_backtrace. Frame 0 is the
 * innermost; its probe frame number, the one get_value and show_frame_source take, is 0 too.
 */
final class DebugProbeBackTrace
{
  DebugProbe                 dp;
  DebugProbeStackFrameInfo[] frames;   // null until filled for the current stop

  DebugProbeBackTrace(DebugProbe dp)
  {
    this.dp = dp;
  }

  /**
   * Reads every frame in one statement: the listing's entry for a frame is copied to pi, whose
   * fields the frame reads. print_backtrace lists the outermost frame as 1.
   */
  synchronized void fill(Database db, int stackDepth)
  {
    if (frames != null)
    {
      return;
    }

    DebugProbeStackFrameInfo[] result = new DebugProbeStackFrameInfo[0];
    if (db != null && stackDepth > 0)
    {
      try
      {
        Connection conn = db.getConnection();
        StringBuffer sb = new StringBuffer();
        sb.append("DECLARE\n");
        sb.append("  pis  DBMS_DEBUG.backtrace_table;\n");
        sb.append("  pi   DBMS_DEBUG.program_info;\n");
        sb.append("begin\n");
        sb.append("  DBMS_DEBUG.print_backtrace(pis);\n");
        for (int i = 0; i < stackDepth; i++)
        {
          sb.append("  pi := pis(?);\n");
          sb.append(DebugProbeStackFrameInfo.code("pi"));
        }
        sb.append("end;");

        CallableStatement cs = conn.prepareCall(sb.toString());
        try
        {
          int index = 1;
          for (int i = 0; i < stackDepth; i++)
          {
            cs.setInt(index++, stackDepth - i);
            index = DebugProbeStackFrameInfo.registerParameters(cs, index);
          }
          cs.execute();

          result = new DebugProbeStackFrameInfo[stackDepth];
          index = 1;
          for (int i = 0; i < stackDepth; i++)
          {
            result[i] = new DebugProbeStackFrameInfo(dp, i, i);
            index = result[i].getParameters(cs, index + 1);
          }
        }
        finally
        {
          cs.close();
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    frames = result;
  }

  synchronized int getStackFrameCount()
  {
    return frames.length;
  }

  synchronized DebugStackFrameInfo getStackFrame(int i)
  {
    return i >= 0 && i < frames.length ? frames[i] : null;
  }

  synchronized DebugStackFrameInfo[] listStack()
  {
    DebugStackFrameInfo[] stack = new DebugStackFrameInfo[frames.length];
    System.arraycopy(frames, 0, stack, 0, frames.length);
    return stack;
  }

  /**
   * Expires the frames of the last stop, so that the next stop reads the stack afresh.
   */
  synchronized void clear()
  {
    if (frames != null)
    {
      for (DebugProbeStackFrameInfo frame : frames)
      {
        frame.clear();
      }
    }
    frames = null;
  }
}
