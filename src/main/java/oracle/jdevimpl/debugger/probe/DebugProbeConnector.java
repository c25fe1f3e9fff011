package oracle.jdevimpl.debugger.probe;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Types;

import oracle.javatools.db.DBObjectProviderFactory;
import oracle.javatools.db.Database;
import oracle.jdevimpl.debugger.support.DebugConnectArg;
import oracle.jdevimpl.debugger.support.DebugConnectionListener;
import oracle.jdevimpl.debugger.support.DebugConnector;
import oracle.jdevimpl.debugger.support.DebugVirtualMachine;
import oracle.jdevimpl.debugger.support.DebuggerEngine;

/**
 * DebugProbeConnector is the interface to the low level debugger for PL/SQL.
 */
public final class DebugProbeConnector implements DebugConnector {

  /**
   * Returns the protocol version number advertised by this connector.
   * 
   */
  public static String getVersion()  {
    return "8";
  }

  /**
   * Retrieves descriptors of input args necessary for the connector to 
   * work.
   * 
   * @return an array of descriptors of the input arguments necessary
   * to use the connector.
   */
  synchronized public DebugConnectArg[] getConnectArgs()  {
    // connect reads these by position, so the order must stay: index 0 is the connection name,
    // index 1 the debug session id.
    DebugProbeConnectArg[] args = new DebugProbeConnectArg[2];

    args[0] = new DebugProbeConnectArg("connection", DebugProbeArb.getString("CONNECT_LABEL_CONNECTION"), "", false);
    args[1] = new DebugProbeConnectArg("session", DebugProbeArb.getString("CONNECT_LABEL_SESSION"), "", false);
    return args;
  }

  /**
   * Connects this debugger to a virtual machine determined by the address
   * in the args array.
   * 
   * @param args - an array of user supplied values for the args specified
   * by getConnectArgs.
   * @return an interface to the virtual machine.
   */
  synchronized public DebugVirtualMachine connect( DebugConnectArg[] args, DebuggerEngine client) 
    throws Exception {

    DebugProbe dpResult = null;

    String uname = args[0].getValue();
    String debug_session = args[1].getValue();

    // With no connection name nothing is attempted and null is returned.
    if (uname != null) {
      try
      {
        Database db_conn = (Database)DBObjectProviderFactory.findOrCreateProvider("db", uname);

        Connection con = db_conn.getConnection();

        StringBuffer sb = new StringBuffer();

        // One block attaches to the target session, reads the probe major and minor version into
        // parameters 2 and 3, and reads this session's id into parameter 4; the indexes used below
        // follow the order of the placeholders.
        sb.append("begin\n");
        sb.append("  DBMS_DEBUG.attach_session( ?, 0);\n");
        sb.append("  DBMS_DEBUG.probe_version(?, ?);\n");
        sb.append("  ? := DBMS_SESSION.unique_session_id;\n");
        sb.append("end;");

        CallableStatement cs = con.prepareCall(sb.toString());

        try 
        {
          // the debug session id is bound, not concatenated into the block
          cs.setString(1, debug_session);
          cs.registerOutParameter(2, Types.INTEGER);
          cs.registerOutParameter(3, Types.INTEGER);
          cs.registerOutParameter(4, Types.VARCHAR);

          cs.execute();

          int majorVer   = cs.getInt(2);
          int minorVer   = cs.getInt(3);
          String uniqueId = cs.getString(4);

          dpResult = new DebugProbe(db_conn, majorVer, minorVer, uniqueId);
        }
        finally {
          // The statement is closed even when execute fails; the connection itself is left open
          // here.
          cs.close();
        }

      }
      catch (Exception e) {
        // Any failure is printed and passed on to the caller, as the throws clause says.
        e.printStackTrace();
        throw e;
      }
    }
    return dpResult;
  }

  /**
   * Starts listening for connections
   * @param args - an array of user supplied values for the args specified
   * by getConnectArgs.
   * @param client a callback to handle connections
   */
  synchronized public void startListening(DebugConnectArg[] args, DebugConnectionListener client) 
    throws Exception
  {
    throw new UnsupportedOperationException("Can not listen. Not supported.");
  }

  /**
   * Stop listening for connections, if it is currently listening.  
   */
  synchronized public void stopListening() {
    // startListening never succeeds, so there is never a listener to stop and this always throws.
    throw new IllegalStateException("Can not stop listening. Not currently listening.");
  }
}

// ----------------------------------------------------------------------------
// Class Hierarchy Overview
// ----------------------------------------------------------------------------
//
// There are no derived classes.
//
