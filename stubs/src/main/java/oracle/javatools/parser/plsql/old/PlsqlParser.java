// Stand-in for the host IDE's PL/SQL parser: a small recursive-descent parser of the PL/SQL that
// the debugger's jobs use (packages, procedures, functions, anonymous blocks, declarations with a
// starting value, TABLE types, assignments, calls, RETURN, FOR loops, nested blocks, NULL and
// the operators + - * / and ||). It throws IllegalArgumentException on anything else.
package oracle.javatools.parser.plsql.old;

import java.util.ArrayList;
import java.util.List;

import oracle.javatools.buffer.ReadTextBuffer;
import oracle.javatools.parser.plsql.old.symbol.CodeBlockSymbol;
import oracle.javatools.parser.plsql.old.symbol.CompoundStatement;
import oracle.javatools.parser.plsql.old.symbol.Expression;
import oracle.javatools.parser.plsql.old.symbol.FunctionSymbol;
import oracle.javatools.parser.plsql.old.symbol.NameSymbol;
import oracle.javatools.parser.plsql.old.symbol.PackageSymbol;
import oracle.javatools.parser.plsql.old.symbol.PlsqlSymbol;
import oracle.javatools.parser.plsql.old.symbol.RootSymbol;
import oracle.javatools.parser.plsql.old.symbol.Statement;
import oracle.javatools.parser.plsql.old.symbol.TypeSymbol;
import oracle.javatools.parser.plsql.old.symbol.VariableSymbol;

public final class PlsqlParser {
  private final String text;
  private final List<int[]> tokens = new ArrayList<>();   // {start, end}
  private int pos;

  private PlsqlParser(String text) {
    this.text = text;
    String plain = PlsqlUtilities.blankOutComments(text);
    for (int i = 0; i < plain.length(); ) {
      char c = plain.charAt(i);
      int end = i + 1;
      if (Character.isWhitespace(c)) {
        i++;
        continue;
      }
      if (Character.isLetter(c)) {
        while (end < plain.length() && (Character.isLetterOrDigit(plain.charAt(end)) || "_$#".indexOf(plain.charAt(end)) >= 0)) end++;
      }
      else if (Character.isDigit(c)) {
        while (end < plain.length() && (Character.isDigit(plain.charAt(end))
                                       || plain.charAt(end) == '.' && !plain.startsWith("..", end))) end++;
      }
      else if (c == '\'') {
        do {
          end = plain.indexOf('\'', end) + 1;
          if (end == 0) throw error(i, "unterminated string");
        } while (end < plain.length() && plain.charAt(end) == '\'' && ++end > 0);
      }
      else if (plain.startsWith(":=", i) || plain.startsWith("..", i) || plain.startsWith("||", i)) {
        end = i + 2;
      }
      tokens.add(new int[] { i, end });
      i = end;
    }
  }

  public static RootSymbol parse(ReadTextBuffer buffer) {
    PlsqlParser p = new PlsqlParser(buffer.getText());
    RootSymbol root = new RootSymbol();
    while (p.pos < p.tokens.size()) {
      if (p.accept("/")) continue;
      int start = p.start();
      p.accept("CREATE");
      if (p.accept("OR")) p.expect("REPLACE");
      if (p.accept("PACKAGE")) {
        root.packages.add(p.parsePackage(start));
      }
      else if (p.is("PROCEDURE") || p.is("FUNCTION")) {
        root.functions.add(p.parseSubprogram());
      }
      else {
        FunctionSymbol block = new FunctionSymbol();
        p.parseBlock(block, start);
        p.expect(";");
        block.hasBody = true;
        root.functions.add(block);
      }
    }
    root.endOffset = p.text.length();
    return root;
  }

  private PackageSymbol parsePackage(int start) {
    PackageSymbol pkg = new PackageSymbol();
    pkg.body = accept("BODY");
    pkg.name = name();
    if (!accept("AS")) expect("IS");
    parseDeclarations(pkg);
    if (accept("BEGIN")) parseStatements(pkg);
    expect("END");
    if (!is(";")) name();
    expect(";");
    return finish(pkg, start);
  }

  private FunctionSymbol parseSubprogram() {
    FunctionSymbol fn = new FunctionSymbol();
    int start = start();
    boolean function = accept("FUNCTION");
    if (!function) expect("PROCEDURE");
    fn.name = name();
    if (accept("(")) {
      do {
        VariableSymbol param = new VariableSymbol();
        param.startOffset = start();
        param.name = name();
        accept("IN");
        param.type = type();
        if (accept(":=") || accept("DEFAULT")) param.initialValue = expression();
        fn.parameters.add(finish(param, param.startOffset));
      } while (accept(","));
      expect(")");
    }
    if (function) {
      expect("RETURN");
      typeText(";", "IS", "AS");
    }
    if (accept(";")) return finish(fn, start);
    if (!accept("AS")) expect("IS");
    fn.hasBody = true;
    parseDeclarations(fn);
    expect("BEGIN");
    parseStatements(fn);
    expect("END");
    if (!is(";")) name();
    expect(";");
    return finish(fn, start);
  }

  /** [DECLARE declarations] BEGIN statements END; */
  private void parseBlock(CodeBlockSymbol block, int start) {
    if (accept("DECLARE")) parseDeclarations(block);
    expect("BEGIN");
    parseStatements(block);
    expect("END");
    finish(block, start);
  }

  private void parseDeclarations(CodeBlockSymbol block) {
    while (!is("BEGIN") && !is("END")) {
      if (is("PROCEDURE") || is("FUNCTION")) {
        block.functions.add(parseSubprogram());
        continue;
      }
      VariableSymbol var = new VariableSymbol();
      int start = start();
      if (accept("TYPE")) {
        var.name = name();
        expect("IS");
        var.type = typeText(";");
        block.types.add(var);
      }
      else {
        var.name = name();
        accept("CONSTANT");
        var.type = type();
        if (accept("NOT")) expect("NULL");
        if (accept(":=") || accept("DEFAULT")) var.initialValue = expression();
        block.variables.add(var);
      }
      expect(";");
      finish(var, start);
    }
  }

  private void parseStatements(CodeBlockSymbol block) {
    int start = start();
    while (!is("END")) {
      block.statements.add(statement());
    }
    if (block.startOffset == 0 && block.endOffset == 0) block.startOffset = start;
  }

  private Statement statement() {
    int start = start();
    Statement st;
    if (accept("NULL")) {
      st = new Statement();
      st.kind = "NULL";
    }
    else if (accept("RETURN")) {
      st = new Statement();
      st.kind = "RETURN";
      if (!is(";")) st.expression = expression();
    }
    else if (accept("FOR")) {
      CompoundStatement loop = new CompoundStatement();
      loop.kind = "FOR";
      loop.variableName = name();
      expect("IN");
      loop.reverse = accept("REVERSE");
      loop.expression = expression();
      expect("..");
      loop.upperBound = expression();
      expect("LOOP");
      loop.block = new CodeBlockSymbol();
      parseStatements(loop.block);
      loop.block.endOffset = start();
      expect("END");
      expect("LOOP");
      st = loop;
    }
    else if (is("DECLARE") || is("BEGIN")) {
      st = new Statement();
      st.kind = "BLOCK";
      st.block = new CodeBlockSymbol();
      parseBlock(st.block, start);
    }
    else {
      st = new Statement();
      Expression target = expression();
      if (accept(":=")) {
        st.kind = "ASSIGN";
        st.target = target;
        st.expression = expression();
      }
      else {
        st.kind = "CALL";
        st.expression = target;
      }
    }
    expect(";");
    return finish(st, start);
  }

  private Expression expression() {
    Expression left = term();
    while (is("+") || is("-") || is("||")) {
      left = binary(next(), left, term());
    }
    return left;
  }

  private Expression term() {
    Expression left = unary();
    while (is("*") || is("/")) {
      left = binary(next(), left, unary());
    }
    return left;
  }

  private Expression binary(String operator, Expression left, Expression right) {
    Expression e = new Expression();
    e.kind = "BINARY";
    e.text = operator;
    e.operands = new Expression[] { left, right };
    return finish(e, left.startOffset);
  }

  private Expression unary() {
    int start = start();
    Expression e = new Expression();
    if (accept("-")) {
      e.kind = "NEGATE";
      e.operands = new Expression[] { unary() };
    }
    else if (accept("(")) {
      e = expression();
      expect(")");
      return e;
    }
    else if (accept("NULL")) {
      e.kind = "NULL";
    }
    else {
      String t = next();
      char c = t.charAt(0);
      if (Character.isDigit(c)) {
        e.kind = "NUMBER";
        e.text = t;
      }
      else if (c == '\'') {
        e.kind = "STRING";
        e.text = t.substring(1, t.length() - 1).replace("''", "'");
      }
      else if (Character.isLetter(c)) {
        e.kind = "NAME";
        e.text = t;
        while (accept(".")) e.text += "." + next();
        if (accept("(")) {
          List<Expression> args = new ArrayList<>();
          if (!is(")")) {
            do {
              args.add(expression());
            } while (accept(","));
          }
          expect(")");
          e.operands = args.toArray(new Expression[0]);
        }
      }
      else {
        throw error(start, "unexpected " + t);
      }
    }
    return finish(e, start);
  }

  // ------------------------------------------------------------------ tokens

  private TypeSymbol type() {
    return typeText(":=", "DEFAULT", "NOT", ";", ",", ")");
  }

  /** The text of the tokens up to one of the stops outside parentheses, as written. */
  private TypeSymbol typeText(String... stops) {
    int start = start();
    int end = start;
    int depth = 0;
    while (pos < tokens.size()) {
      if (depth == 0 && java.util.Arrays.stream(stops).anyMatch(this::is)) break;
      if (is("(")) depth++;
      if (is(")")) depth--;
      end = tokens.get(pos++)[1];
    }
    TypeSymbol type = new TypeSymbol(text.substring(start, end));
    type.endOffset = end;
    type.startOffset = start;
    return type;
  }

  private NameSymbol name() {
    int start = start();
    String t = next();
    if (!Character.isLetter(t.charAt(0))) throw error(start, "a name expected, not " + t);
    return finish(new NameSymbol(t), start);
  }

  private <T extends PlsqlSymbol> T finish(T symbol, int start) {
    symbol.startOffset = start;
    symbol.endOffset = pos == 0 ? start : tokens.get(pos - 1)[1];
    return symbol;
  }

  private int start() {
    return pos < tokens.size() ? tokens.get(pos)[0] : text.length();
  }

  private String peek() {
    if (pos >= tokens.size()) return "";
    int[] t = tokens.get(pos);
    return text.substring(t[0], t[1]);
  }

  private boolean is(String word) {
    return peek().equalsIgnoreCase(word);
  }

  private boolean accept(String word) {
    if (is(word)) {
      pos++;
      return true;
    }
    return false;
  }

  private void expect(String word) {
    if (!accept(word)) throw error(start(), word + " expected, not " + (peek().isEmpty() ? "the end" : peek()));
  }

  private String next() {
    if (pos >= tokens.size()) throw error(text.length(), "unexpected end");
    int[] t = tokens.get(pos++);
    return text.substring(t[0], t[1]);
  }

  private IllegalArgumentException error(int offset, String message) {
    int line = 1;
    for (int i = 0; i < offset && i < text.length(); i++) {
      if (text.charAt(i) == '\n') line++;
    }
    return new IllegalArgumentException("PLS-00103: line " + line + ": " + message);
  }
}
