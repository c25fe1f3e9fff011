// Part of the database server stand-in: a stored PL/SQL unit, its source numbered from the line
// that names the unit, and its parse.
package plsqlserver;

import java.util.HashSet;
import java.util.Set;

import oracle.javatools.buffer.TextBufferFactory;
import oracle.javatools.parser.plsql.old.PlsqlParser;
import oracle.javatools.parser.plsql.old.symbol.CodeBlockSymbol;
import oracle.javatools.parser.plsql.old.symbol.FunctionSymbol;
import oracle.javatools.parser.plsql.old.symbol.PackageSymbol;
import oracle.javatools.parser.plsql.old.symbol.RootSymbol;
import oracle.javatools.parser.plsql.old.symbol.Statement;

final class Unit {
  final String owner;
  final String name;
  final String type;     // PROCEDURE, FUNCTION, PACKAGE or PACKAGE BODY
  final String source;
  final RootSymbol root;
  /** The lines on which a statement starts: those a breakpoint may be set on. */
  final Set<Integer> codeLines = new HashSet<>();

  Unit(String owner, String name, String type, String source) {
    this.owner = owner;
    this.name = name;
    this.type = type;
    this.source = source;
    this.root = PlsqlParser.parse(TextBufferFactory.createReadTextBuffer(source));
    for (PackageSymbol pkg : root.getPackages()) {
      addCodeLines(pkg);
    }
    for (FunctionSymbol fn : root.getFunctions()) {
      addCodeLines(fn);
    }
  }

  private void addCodeLines(CodeBlockSymbol block) {
    for (FunctionSymbol fn : block.getFunctions()) {
      addCodeLines(fn);
    }
    for (Statement st : block.getStatements()) {
      if (st.getBlock() != null) {
        addCodeLines(st.getBlock());
      }
      if (!"BLOCK".equals(st.getKind())) {
        codeLines.add(lineOf(source, st.getStartOffset()));
      }
    }
  }

  /** DBMS_DEBUG's libunit type: 7 procedure, 8 function, 9 package, 11 package body; 0 a block. */
  int libunitType() {
    switch (type) {
      case "PROCEDURE": return 7;
      case "FUNCTION": return 8;
      case "PACKAGE": return 9;
      case "PACKAGE BODY": return 11;
      default: return 0;
    }
  }

  /** The 1-based line of an offset in the source. */
  static int lineOf(String source, int offset) {
    int line = 1;
    for (int i = 0; i < offset && i < source.length(); i++) {
      if (source.charAt(i) == '\n') line++;
    }
    return line;
  }
}
