package oracle.jdevimpl.debugger.probe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import oracle.jdevimpl.debugger.support.DebugArrayElementInfo;
import oracle.jdevimpl.debugger.support.DebugClassInfo;
import oracle.jdevimpl.debugger.support.DebugDataArrayInfo;

/**
 * Data info for a PL/SQL table value. Elements are fetched from dp one index at a time and cached
 * by index, whether an element was found or not.
 */
final class DebugProbeDataArrayInfo extends DebugProbeDataCompositeInfo
                                    implements DebugDataArrayInfo {

  /** The element type of the table, taken from its type definition. */
  private String elementType;

  /**
   * The cached set of non-null array elements cached by Integer(index).
   *
   * invariant: all entries in the map have non-null values
   */
  private Map cachedNonNullArrayElements;

  /**
   * The cached set of Integer(index) values for elements that have been
   * determined to be null.
   *
   * invariant: all entries in the list have non-null values
   */
  private List cachedNullArrayElements;

  DebugProbeDataArrayInfo(DebugProbe dp,
                          DebugProbeClassInfo classInfo,
                          DebugProbeValue dpv,
                          Object owner) {
    super(dp, classInfo, dpv, owner);

    // elementType stays null when the owner's data root is not a DebugProbeVariableContainer or
    // the type has no definition; it is then passed to dp.getArrayElement as null.
    figureOutElementType();

    this.cachedNonNullArrayElements = new HashMap();
    this.cachedNullArrayElements = new ArrayList();
  }

  /**
   * Infers the element type from the type definition of the table.
   */
  private void figureOutElementType() {  
    Object dataRoot = DebugProbe.findDataRoot(owner, null);

    if (dataRoot instanceof DebugProbeVariableContainer) {
      DebugProbeVariableContainer dpvcRoot = (DebugProbeVariableContainer)dataRoot;
  
      String typeName = dpv.getType();
  
      if (typeName != null) {
        String typeDefinition = dpvcRoot.getTypeDefinition(typeName);
        if (typeDefinition != null) {
          elementType = getTableElementType(typeDefinition);
        } 
      }
    }
  }

  /** 
   * @return null if not identifiable as a table element name, otherwise returns the table name.
   */
  static String isTableElementName(String locator) {
    String result = null;

    // Only a locator with exactly one "(" followed later by exactly one ")" counts: "T(3)" gives
    // "T", while "T(1)(2)" and "T)(" give null.
    int pos1 = locator.indexOf("(");
  
    if (pos1 != -1) {
      int pos2 = locator.indexOf(")");

      if (pos2 != -1 && pos2 > pos1) {
        int nextPos1 = locator.indexOf("(", pos1+1);
        int nextPos2 = locator.indexOf(")", pos2+1);

        if (nextPos1==-1 && nextPos2==-1) {
          result = locator.substring(0, pos1); 
        }
      }

    }

    return result;
  }

  /**
   * Extracts the first word following the first "OF".
   *
   * EXAMPLE: "TABLE OF NUMBER(10,2) INDEX BY BINARY_INTEGER" returns "NUMBER(10,2)".
   */
  static String getTableElementType(String declaration) {
    String result = null;
  
    // Splits on whitespace, so "TABLE OF NUMBER(10, 2)" gives "NUMBER(10,"; "OF" matches in any
    // case, and an "OF" with nothing after it gives null.
    StringTokenizer st = new StringTokenizer(declaration);
    while (st.hasMoreTokens()) {
      if (st.nextToken().equalsIgnoreCase("OF")) {
        if (st.hasMoreTokens()) {
          result = st.nextToken();
        }
        break;
      }
    }
  
    return result;
  }

  /**
   * Return the class for array elements.  For Probe, this is always the
   * unknown class.
   */
  public DebugClassInfo getArrayElementClassInfo() {
    return dp.unknownClass;
  }

  /**
   * PL/SQL -tables are indexed by a starting number.  The default is 1.
   */  
  public int getArrayStart() {
    return 1;  // assume all tables are specified from 1.
  }

  public int getArrayCount() {
    return getArrayCount(false);
  }

  public DebugArrayElementInfo[] getArrayElements() {
    // Passes length -1, which the three-argument overload answers with an empty array.
    return getArrayElements(getArrayStart(), -1, false);
  }

  public DebugArrayElementInfo[] getArrayElements(int start, int length) {
    return getArrayElements(start, length, false);
  }

  public int getArrayCount(boolean baseOnly) {
    throwIfExpired();
  
    // The element count is not known, so -1 is reported after the expiry check.
    return -1;
  }
  
  public DebugArrayElementInfo[] getArrayElements(boolean baseOnly) {
    throwIfExpired();
  
    return new DebugArrayElementInfo[0];
  }

  public DebugArrayElementInfo[] getArrayElements(int start, 
                                                  int length, 
                                                  boolean baseOnly) {
    throwIfExpired();
  
    if (length != -1) {
      List elements = new ArrayList();
  
      // Misses are cached as well as hits, so each index is asked of dp at most once per object;
      // indexes with no element are left out, so the result can be shorter than length.
      for (int index = start; index < start + length; index++) {
        Integer iElement = new Integer(index);
        DebugProbeArrayElementInfo dpaei =
          (DebugProbeArrayElementInfo)cachedNonNullArrayElements.get(iElement);
  
        if (dpaei == null) {
          if (!cachedNullArrayElements.contains(iElement)) {
            dpaei = dp.getArrayElement(this, index, elementType);
            if (dpaei == null) {
              cachedNullArrayElements.add(iElement);
            } else {
              cachedNonNullArrayElements.put(iElement, dpaei);
            }
          }
        }
  
        if (dpaei != null) {
          elements.add(dpaei);
        }
      }

      // The cast holds because the array is created with the DebugProbeArrayElementInfo element
      // type.
      return (DebugProbeArrayElementInfo[])elements.toArray(new DebugProbeArrayElementInfo[elements.size()]);
    } else {
      return new DebugArrayElementInfo[0];
    }
  }

  public boolean equals(Object o) {
    if (o instanceof DebugProbeDataArrayInfo) {
      return super.equals(o);
    } else {
      return false;
    }
  }

  /**
   * Fetches the length elements before index, clamped at 0: index 5, length 3 asks for 2 to 4;
   * index 1, length 3 asks for 0 only.
   */
  public DebugArrayElementInfo[] getPreviousArrayElements(int index,
                                                          int length,
                                                          boolean baseOnly) {
    // don't know the lower bound of the index.  assume it is 0.
    return getArrayElements(Math.max(0, index-length), Math.min(length, index), baseOnly);
  }

}
