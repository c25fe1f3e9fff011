// Part of the database server stand-in: a PL/SQL error, ORA-nnnnn with its text.
package plsqlserver;

final class PlsqlError extends RuntimeException {
  final int code;
  boolean reported;   // the debugger has been told of it

  PlsqlError(int code, String text) {
    super(String.format("ORA-%05d: %s", code, text));
    this.code = code;
  }

  /** SQLERRM's text for an error code, negative as SQLCODE gives it. */
  static String sqlerrm(int sqlcode) {
    switch (-sqlcode) {
      case 0: return "ORA-0000: normal, successful completion";
      case 1013: return new PlsqlError(1013, "user requested cancel of current operation").getMessage();
      case 1403: return new PlsqlError(1403, "no data found").getMessage();
      case 1476: return new PlsqlError(1476, "divisor is equal to zero").getMessage();
      case 6502: return new PlsqlError(6502, "PL/SQL: numeric or value error").getMessage();
      default: return new PlsqlError(-sqlcode, "").getMessage();
    }
  }
}
