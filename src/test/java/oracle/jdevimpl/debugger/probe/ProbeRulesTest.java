/*
 * Unit tests that pin down the probe's rules with no live session: each constructor or factory
 * here gets null as its first argument, so these rules must hold without that object. The tests
 * cover turning qualified names and file names into locations and class names and back, and
 * mapping libunit type codes to names and name spaces. Others check which variable names value
 * lookup accepts, how a value's text follows its result code and type, and how strings fall back
 * by locale. The last test checks which breakpoint kind claims a runtime event.
 */
package oracle.jdevimpl.debugger.probe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;

import org.junit.jupiter.api.Test;

/** The probe's own rules that need no server. */
class ProbeRulesTest {

  @Test
  void makeLocationTakesTheQualifiedNameAndFileApart() {
    // The type word, owner and file name combine: PackageBody and APP come from the qualified
    // name, and EMP_PKG is the file name without its .pls ending.
    DebugProbeLocation loc = DebugProbeLocation.makeLocation(null, "$Oracle.PackageBody.APP", "EMP_PKG.pls", 12);
    assertEquals(DebugProbeLocation.LibunitType_package_body, loc.piLibunitType);
    assertEquals("APP", loc.piOwner);
    assertEquals("EMP_PKG", loc.piName);
    assertEquals(12, loc.getLine());
    assertEquals("EMP_PKG.pls", loc.getFilename());
    // An unrecognised type word still yields a location, marked LibunitType_Unknown.
    assertEquals(DebugProbeLocation.LibunitType_Unknown,
                 DebugProbeLocation.makeLocation(null, "$Oracle.Foo.APP", "X.pls", 1).piLibunitType);
    // Each malformed input gives null rather than an exception: an extra name segment, no leading
    // $, or a file not ending in .pls.
    assertNull(DebugProbeLocation.makeLocation(null, "$Oracle.Package.A.B", "X.pls", 1));
    assertNull(DebugProbeLocation.makeLocation(null, "Oracle.Package.APP", "X.pls", 1));
    assertNull(DebugProbeLocation.makeLocation(null, "$Oracle.Package.APP", "X.sql", 1));
  }

  @Test
  void libunitTypeNamesGoBothWaysAndPickTheirNameSpace() {
    // Parallel arrays: entry i holds a type code, its name and its name space, e.g. code 11 is
    // "PackageBody" in name space 2.
    int[] types = { 0, 7, 8, 9, 11, 12 };
    String[] names = { "Block", "Procedure", "Function", "Package", "PackageBody", "Trigger" };
    int[] spaces = { 0, 1, 1, 1, 2, 3 };
    for (int i = 0; i < types.length; i++) {
      assertEquals(names[i], DebugProbeLocation.formatLibunitType(types[i]));
      assertEquals(types[i], DebugProbeLocation.parseLibunitType(names[i]));
      assertEquals(spaces[i], DebugProbeLocation.getNameSpaceFromLibunitType(types[i]));
    }
    // Unknown names and codes fall back to the Unknown type and namespace_none.
    assertEquals(DebugProbeLocation.LibunitType_Unknown, DebugProbeLocation.parseLibunitType("Table"));
    assertEquals(DebugProbeLocation.namespace_none, DebugProbeLocation.getNameSpaceFromLibunitType(-1));
  }

  @Test
  void namesForGetValueAllowOneIndexInParentheses() {
    // Accepted forms are a plain name or a name with one numeric index, decimal or hexadecimal.
    assertFalse(DebugProbe.isNameBadForGetValue("V_TOTAL"));
    assertFalse(DebugProbe.isNameBadForGetValue("T(3)"));
    assertFalse(DebugProbe.isNameBadForGetValue("T(0x1F)"));
    // A non-numeric index, a second index, or parentheses that are unbalanced or out of order are
    // rejected; the case itself is the failure message.
    for (String bad : new String[] { "T(a)", "T(1)(2)", "T)(", "T(1", "T)" }) {
      assertTrue(DebugProbe.isNameBadForGetValue(bad), bad);
    }
  }

  @Test
  void valueTextFollowsResultAndType() {
    // With result 0, a NUMBER shows its bare text, while a character type is quoted, even when the
    // type is written in lower case.
    assertEquals("6", new DebugProbeValue(0, "6", "NUMBER").getValue());
    assertEquals("'abc'", new DebugProbeValue(0, "abc", "varchar2(10)").getValue());
    // Result 32 makes the text NULL, and such a value can still be modified.
    DebugProbeValue nul = new DebugProbeValue(32, null, "NUMBER");
    assertEquals("NULL", nul.getValue());
    assertTrue(nul.isNull() && nul.canModify());
    // Result 18 marks a table: empty text, an array, and not modifiable.
    DebugProbeValue table = new DebugProbeValue(18, null, "T_TAB");
    assertEquals("", table.getValue());
    assertTrue(table.isArray());
    assertFalse(table.canModify());
    // The type may arrive after construction, and setting the same type twice must not quote the
    // text twice.
    DebugProbeValue late = new DebugProbeValue(0, "x", null);
    late.setType("VARCHAR2(5)");
    late.setType("VARCHAR2(5)");
    assertEquals("'x'", late.getValue());
  }

  @Test
  void tableNamesAndElementTypes() {
    // Only a name with exactly one well-formed index yields the table name before it.
    assertEquals("T", DebugProbeDataArrayInfo.isTableElementName("T(3)"));
    assertNull(DebugProbeDataArrayInfo.isTableElementName("T"));
    assertNull(DebugProbeDataArrayInfo.isTableElementName("T(1)(2)"));
    assertNull(DebugProbeDataArrayInfo.isTableElementName("T)("));
    // The element type is the text after TABLE OF, up to INDEX BY if present, with its parentheses
    // kept; the keywords match in any case.
    assertEquals("NUMBER(10,2)",
                 DebugProbeDataArrayInfo.getTableElementType("TABLE OF NUMBER(10,2) INDEX BY BINARY_INTEGER"));
    assertEquals("VARCHAR2(20)", DebugProbeDataArrayInfo.getTableElementType("table of VARCHAR2(20)"));
    assertNull(DebugProbeDataArrayInfo.getTableElementType("TABLE OF"));
  }

  @Test
  void classNamesGoBothWays() {
    // Type 11 becomes the PackageBody segment, and parsing the result must give back the same
    // type, owner and name.
    String name = DebugProbeClassInfo.makeClassName(11, "APP", "EMP_PKG");
    assertEquals("$Oracle.PackageBody.APP.EMP_PKG", name);
    DebugProbeClassInfo ci = DebugProbeClassInfo.makeObjectClass(null, name);
    assertEquals(11, ci.piLibunitType);
    assertEquals("APP", ci.piOwner);
    assertEquals("EMP_PKG", ci.getNameWithoutPackage());
    assertEquals("EMP_PKG.pls", ci.getSourceFilename());
    assertEquals(name, DebugProbeClassInfo.makeClassName(ci.piLibunitType, ci.piOwner, ci.piName));
  }

  @Test
  void stringsComeFromTheLocaleClassOrElseEnglish() {
    // The default locale is JVM-wide, so it is restored in finally for the tests that follow.
    Locale saved = Locale.getDefault();
    try {
      Locale.setDefault(Locale.GERMAN);
      assertEquals(new DebugProbeArb_de().getString("STACK_COLUMN_LINE"), DebugProbeArb.getString("STACK_COLUMN_LINE"));
      // A locale with no class of its own must give the English text.
      Locale.setDefault(new Locale("nl"));
      assertEquals("PL/SQL Debugger", DebugProbeArb.getString("PLSQL_DEBUGGER"));
    }
    finally {
      Locale.setDefault(saved);
    }
  }

  @Test
  void eachBreakpointKindClaimsItsOwnEvents() {
    // Reason 3 with breakpoint 4: a line breakpoint claims this only once it has been verified
    // with number 4.
    DebugProbeRuntimeInfo info = new DebugProbeRuntimeInfo(null);
    DebugProbeBreakpointPackageFileLine line = new DebugProbeBreakpointPackageFileLine(null, "$Oracle.PackageBody.APP", "EMP_PKG.pls", 7);
    DebugProbeBreakpointException ex = new DebugProbeBreakpointException(null, "$Oracle.EXCEPTION_ORA_1476", true, true);
    info.reason = 3;
    info.breakpoint = 4;
    assertFalse(line.isThisYourEvent(info, null), "not verified yet");
    line.verified(4, null);
    assertTrue(line.isThisYourEvent(info, null));
    assertFalse(ex.isThisYourEvent(info, null));
    info.breakpoint = 5;
    assertFalse(line.isThisYourEvent(info, null));
    // Reason 11 with error 1476 belongs to the exception breakpoint for ORA_1476, not to the line
    // breakpoint.
    info.reason = 11;
    info.oer = 1476;
    assertTrue(ex.isThisYourEvent(info, null));
    assertFalse(line.isThisYourEvent(info, null));
    // Another error number is not claimed, and getSQLCode negates oer: 20001 gives -20001.
    info.oer = 20001;
    assertFalse(ex.isThisYourEvent(info, null));
    assertEquals(-20001, info.getSQLCode());
  }
}
