// Part of the database server stand-in: runs the parsed PL/SQL of a session's call, one frame a
// subprogram, and tells its hook (the debug state of the session) of each line and exception.
package plsqlserver;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.javatools.buffer.TextBufferFactory;
import oracle.javatools.parser.plsql.old.PlsqlParser;
import oracle.javatools.parser.plsql.old.symbol.CodeBlockSymbol;
import oracle.javatools.parser.plsql.old.symbol.CompoundStatement;
import oracle.javatools.parser.plsql.old.symbol.Expression;
import oracle.javatools.parser.plsql.old.symbol.FunctionSymbol;
import oracle.javatools.parser.plsql.old.symbol.PackageSymbol;
import oracle.javatools.parser.plsql.old.symbol.RootSymbol;
import oracle.javatools.parser.plsql.old.symbol.Statement;
import oracle.javatools.parser.plsql.old.symbol.VariableSymbol;

/**
 * Parses an anonymous block and walks its statements, pushing a Frame for each subprogram call and
 * a nested Scope for each block and FOR loop. Package state is built on first reference and kept
 * in the session. Before each statement other than a block, it sets the frame's line and calls
 * hook.line. The innermost frame to see a PlsqlError calls hook.exception once, and since nothing
 * catches the error, it ends the run.
 */
final class Interpreter {

  /** What is told of the run, on the thread that runs it. */
  interface Hook {
    void line(Interpreter in);

    void exception(Interpreter in, PlsqlError e);
  }

  static final class Var {
    final String type;
    final String elementType;   // a table's, else null
    Object value;               // BigDecimal, String, Table or null

    Var(String type, String elementType) {
      this.type = type;
      this.elementType = elementType;
    }
  }

  static final class Table {
    final TreeMap<Integer, Object> elements = new TreeMap<>();
  }

  static final class Scope {
    final Scope parent;
    final Map<String, Var> vars = new LinkedHashMap<>();
    final Map<String, String> types = new HashMap<>();

    Scope(Scope parent) {
      this.parent = parent;
    }

    Var find(String name) {
      for (Scope s = this; s != null; s = s.parent) {
        Var v = s.vars.get(name.toUpperCase());
        if (v != null) return v;
      }
      return null;
    }

    String typeDefinition(String name) {
      for (Scope s = this; s != null; s = s.parent) {
        String t = s.types.get(name.toUpperCase());
        if (t != null) return t;
      }
      return null;
    }
  }

  /** A package's state in a session: the spec's variables, and the body's behind them. */
  static final class PackageState {
    final Unit spec;
    final Unit body;
    final Scope specScope = new Scope(null);
    final Scope bodyScope = new Scope(specScope);

    PackageState(Unit spec, Unit body) {
      this.spec = spec;
      this.body = body;
    }
  }

  static final class Frame {
    final Unit unit;       // null for the anonymous block
    final String source;
    final String entry;    // the package subprogram entered; null for a unit of its own
    final PackageState pkg;
    Scope scope;
    int line;

    Frame(Unit unit, String source, String entry, PackageState pkg) {
      this.unit = unit;
      this.source = source;
      this.entry = entry;
      this.pkg = pkg;
    }
  }

  private static final class Return extends RuntimeException {
    final Object value;

    Return(Object value) {
      super(null, null, false, false);
      this.value = value;
    }
  }

  private static final Pattern NUMBER_TYPE = Pattern.compile(
    "(?i)(NUMBER|INTEGER|INT|PLS_INTEGER|BINARY_INTEGER|NATURAL|POSITIVE|FLOAT|DECIMAL)\\b.*");
  private static final Pattern STRING_TYPE = Pattern.compile("(?i)(VARCHAR2|VARCHAR|CHAR)\\b.*");
  private static final Pattern TABLE_TYPE = Pattern.compile("(?is)\\s*TABLE\\s+OF\\s+(\\S+).*");

  final Session session;
  final Hook hook;
  final List<Frame> frames = new ArrayList<>();

  Interpreter(Session session, Hook hook) {
    this.session = session;
    this.hook = hook;
  }

  /** Runs an anonymous block. */
  void run(String source) {
    RootSymbol root = PlsqlParser.parse(TextBufferFactory.createReadTextBuffer(source));
    FunctionSymbol[] blocks = root.getFunctions();
    if (blocks.length != 1 || blocks[0].getName() != null || root.getPackages().length != 0) {
      throw new IllegalArgumentException("PLS-00103: an anonymous block expected");
    }
    Frame f = new Frame(null, source, "", null);
    f.scope = new Scope(null);
    frames.add(f);
    try {
      declare(f, blocks[0], f.scope);
      execute(f, blocks[0].getStatements());
    }
    catch (Return r) {
      // RETURN ends the block
    }
    finally {
      frames.remove(f);
    }
  }

  /** Frame n of the stack, 0 being the innermost; null where there is none. */
  Frame frame(int n) {
    return n >= 0 && n < frames.size() ? frames.get(frames.size() - 1 - n) : null;
  }

  // ------------------------------------------------------------------ statements

  private void execute(Frame f, Statement[] statements) {
    for (Statement st : statements) {
      try {
        executeOne(f, st);
      }
      catch (PlsqlError e) {
        if (!e.reported && hook != null) {
          e.reported = true;
          hook.exception(this, e);
        }
        throw e;
      }
    }
  }

  private void executeOne(Frame f, Statement st) {
    if (!"BLOCK".equals(st.getKind())) {
      f.line = Unit.lineOf(f.source, st.getStartOffset());
      if (hook != null) hook.line(this);
    }
    switch (st.getKind()) {
      case "RETURN":
        throw new Return(st.getExpression() == null ? null : eval(f, st.getExpression()));
      case "ASSIGN":
        assign(f, st.getTarget(), eval(f, st.getExpression()));
        break;
      case "CALL":
        eval(f, st.getExpression());
        break;
      case "BLOCK": {
        Scope saved = f.scope;
        f.scope = new Scope(saved);
        try {
          declare(f, st.getBlock(), f.scope);
          execute(f, st.getBlock().getStatements());
        }
        finally {
          f.scope = saved;
        }
        break;
      }
      case "FOR": {
        CompoundStatement loop = (CompoundStatement) st;
        int low = toNumber(eval(f, loop.getExpression())).intValue();
        int high = toNumber(eval(f, loop.getUpperBound())).intValue();
        Scope saved = f.scope;
        f.scope = new Scope(saved);
        Var index = new Var("PLS_INTEGER", null);
        f.scope.vars.put(loop.getVariableName().getValue().toUpperCase(), index);
        try {
          int step = loop.isReverse() ? -1 : 1;
          for (int i = loop.isReverse() ? high : low; loop.isReverse() ? i >= low : i <= high; i += step) {
            index.value = BigDecimal.valueOf(i);
            execute(f, loop.getBlock().getStatements());
          }
        }
        finally {
          f.scope = saved;
        }
        break;
      }
      default: // NULL
    }
  }

  private void declare(Frame f, CodeBlockSymbol block, Scope scope) {
    for (VariableSymbol t : block.getTypes()) {
      scope.types.put(t.getName().getValue().toUpperCase(), t.getType().getValue());
    }
    for (VariableSymbol v : block.getVariables()) {
      Object value = v.getInitialValue() == null ? null : eval(f, v.getInitialValue());
      declareVar(f, scope, v.getName().getValue(), v.getType().getValue(), value);
    }
  }

  private void declareVar(Frame f, Scope scope, String name, String type, Object value) {
    String definition = scope.typeDefinition(type);
    if (definition == null && f.pkg != null) definition = f.pkg.bodyScope.typeDefinition(type);
    Matcher table = TABLE_TYPE.matcher(definition == null ? "" : definition);
    Var var = new Var(type, table.matches() ? table.group(1) : null);
    // Sizes and precisions in the type are not enforced: a VARCHAR2(3) takes a longer string and
    // an INTEGER keeps 2.5, where PL/SQL raises ORA-06502 or rounds. Every TABLE OF type also
    // starts as an empty table, where a PL/SQL nested table is atomically null until constructed.
    var.value = var.elementType != null ? new Table() : convert(value, type);
    scope.vars.put(name.toUpperCase(), var);
  }

  private void assign(Frame f, Expression target, Object value) {
    Var v = lookup(f, target.getText());
    if (v == null) throw undeclared(target.getText());
    if (target.getOperands() == null) {
      v.value = convert(value, v.type);
    }
    else {
      // Keys go through toNumber, so a table indexed by VARCHAR2, which PL/SQL allows, fails here
      // with error 6502.
      int index = toNumber(eval(f, target.getOperands()[0])).intValue();
      ((Table) v.value).elements.put(index, convert(value, v.elementType));
    }
  }

  // ------------------------------------------------------------------ names and calls

  /** A variable by name: the frame's scopes, its package, or "PKG.VAR" in a package spec. */
  Var lookup(Frame f, String name) {
    String[] parts = name.toUpperCase().split("\\.");
    if (parts.length == 1) {
      Var v = f.scope.find(parts[0]);
      return v == null && f.pkg != null ? f.pkg.bodyScope.find(parts[0]) : v;
    }
    PackageState p = parts.length == 2 ? packageState(parts[0]) : null;
    return p == null ? null : p.specScope.vars.get(parts[1]);
  }

  /** The session's state of a package of the session's user, set up on first use. */
  private PackageState packageState(String name) {
    String owner = session.user;
    PackageState p = session.packages.get(owner + "." + name);
    Unit spec = session.server.unit(owner, name, "PACKAGE");
    if (p == null && spec != null) {
      p = new PackageState(spec, session.server.unit(owner, name, "PACKAGE BODY"));
      session.packages.put(owner + "." + name, p);
      initialize(p, spec, p.specScope);
      if (p.body != null) initialize(p, p.body, p.bodyScope);
    }
    return p;
  }

  private void initialize(PackageState p, Unit unit, Scope scope) {
    Frame f = new Frame(unit, unit.source, null, p);
    f.scope = scope;
    frames.add(f);
    try {
      for (PackageSymbol pkg : unit.root.getPackages()) {
        declare(f, pkg, scope);
      }
    }
    finally {
      frames.remove(f);
    }
  }

  private Object call(Frame caller, String name, Expression[] args) {
    String[] parts = name.toUpperCase().split("\\.");
    if (parts.length == 1 && parts[0].equals("RAISE_APPLICATION_ERROR") && args.length == 2) {
      // There is no range check: PL/SQL accepts only -20000 to -20999 here, while this stub takes
      // any number. The code is kept positive, so -20001 gives 20001.
      throw new PlsqlError(-toNumber(eval(caller, args[0])).intValue(), display(eval(caller, args[1])));
    }
    PackageState pkg = null;
    Unit unit = null;
    FunctionSymbol fn = null;
    if (parts.length == 2) {
      pkg = packageState(parts[0]);
      unit = pkg == null ? null : pkg.body;
      fn = unit == null ? null : find(unit.root.getPackages()[0].getFunctions(), parts[1]);
    }
    else if (parts.length == 1) {
      if (caller != null && caller.pkg != null && caller.pkg.body != null) {
        pkg = caller.pkg;
        unit = pkg.body;
        fn = find(unit.root.getPackages()[0].getFunctions(), parts[0]);
      }
      if (fn == null) {
        pkg = null;
        unit = session.server.unit(session.user, parts[0], "PROCEDURE");
        if (unit == null) unit = session.server.unit(session.user, parts[0], "FUNCTION");
        fn = unit == null ? null : unit.root.getFunctions()[0];
      }
    }
    if (fn == null || caller == null) throw undeclared(name);

    Object[] values = new Object[args.length];
    for (int i = 0; i < args.length; i++) {
      values[i] = eval(caller, args[i]);
    }
    Frame f = new Frame(unit, unit.source, pkg == null ? null : parts[parts.length - 1], pkg);
    f.scope = new Scope(null);
    VariableSymbol[] params = fn.getParameters();
    for (int i = 0; i < params.length; i++) {
      Object value = i < values.length ? values[i]
        : params[i].getInitialValue() == null ? null : eval(caller, params[i].getInitialValue());
      declareVar(f, f.scope, params[i].getName().getValue(), params[i].getType().getValue(), value);
    }
    frames.add(f);
    try {
      declare(f, fn, f.scope);
      execute(f, fn.getStatements());
      return null;
    }
    catch (Return r) {
      return r.value;
    }
    finally {
      frames.remove(f);
    }
  }

  private static FunctionSymbol find(FunctionSymbol[] functions, String name) {
    for (FunctionSymbol fn : functions) {
      if (fn.hasBody() && fn.getName().getValue().equalsIgnoreCase(name)) return fn;
    }
    return null;
  }

  /**
   * PL/SQL reports PLS-00201 under ORA-06550 when the block is compiled, before anything runs.
   * Here it arises only when the name is reached, after earlier statements have had their effect.
   */
  private static PlsqlError undeclared(String name) {
    return new PlsqlError(6550, "PLS-00201: identifier '" + name.toUpperCase() + "' must be declared");
  }

  // ------------------------------------------------------------------ expressions

  /** The value of an expression in frame f; with no frame, only literals have one. */
  Object eval(Frame f, Expression e) {
    switch (e.getKind()) {
      case "NUMBER":
        return new BigDecimal(e.getText());
      case "STRING":
        return e.getText();
      case "NEGATE": {
        Object v = eval(f, e.getOperands()[0]);
        return v == null ? null : toNumber(v).negate();
      }
      case "BINARY": {
        Object l = eval(f, e.getOperands()[0]);
        Object r = eval(f, e.getOperands()[1]);
        if (e.getText().equals("||")) {
          return (l == null ? "" : display(l)) + (r == null ? "" : display(r));
        }
        if (l == null || r == null) return null;
        BigDecimal a = toNumber(l);
        BigDecimal b = toNumber(r);
        switch (e.getText()) {
          case "+": return a.add(b);
          case "-": return a.subtract(b);
          case "*": return a.multiply(b);
          default:
            if (b.signum() == 0) throw new PlsqlError(1476, "divisor is equal to zero");
            return a.divide(b, MathContext.DECIMAL128);
        }
      }
      case "NAME": {
        Var v = f == null ? null : lookup(f, e.getText());
        if (v == null) {
          return call(f, e.getText(), e.getOperands() == null ? new Expression[0] : e.getOperands());
        }
        if (e.getOperands() == null) return v.value;
        Integer index = toNumber(eval(f, e.getOperands()[0])).intValue();
        if (!(v.value instanceof Table) || !((Table) v.value).elements.containsKey(index)) {
          throw new PlsqlError(1403, "no data found");
        }
        return ((Table) v.value).elements.get(index);
      }
      default: // NULL
        return null;
    }
  }

  static Object convert(Object value, String type) {
    if (value == null || type == null) return value;
    if (NUMBER_TYPE.matcher(type).matches()) return toNumber(value);
    if (STRING_TYPE.matcher(type).matches()) return display(value);
    return value;
  }

  static BigDecimal toNumber(Object value) {
    if (value instanceof BigDecimal) return (BigDecimal) value;
    try {
      return new BigDecimal(String.valueOf(value).trim());
    }
    catch (NumberFormatException e) {
      throw new PlsqlError(6502, "PL/SQL: numeric or value error: character to number conversion error");
    }
  }

  /** A value as PL/SQL shows it: 6, not 6.0. */
  static String display(Object value) {
    if (value instanceof BigDecimal) {
      BigDecimal n = ((BigDecimal) value).stripTrailingZeros();
      // 0.5 gives "0.5" here, whereas PL/SQL's implicit number-to-text conversion gives ".5".
      return n.signum() == 0 ? "0" : n.toPlainString();
    }
    return value == null ? null : value.toString();
  }
}
