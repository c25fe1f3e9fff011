package oracle.jdevimpl.debugger.probe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.javatools.parser.plsql.old.PlsqlUtilities;
import oracle.javatools.parser.plsql.old.symbol.NameSymbol;
import oracle.javatools.parser.plsql.old.symbol.TypeSymbol;
import oracle.javatools.parser.plsql.old.symbol.VariableSymbol;

/**
 * Base class for those objects that can have variables, such as
 * DebugProbeStackFrameInfo. It keeps cached data and serves as a
 * unified place to analyze code.
 **/
abstract class DebugProbeVariableContainer
{
  // A map from a type name to a type definition of records, object types 
  // and collections.
  private Map  typesMap   = new HashMap();


  protected DebugProbeVariableContainer()
  {
  }


  //------------------------------------------------------------------------
  //----------------------- Handling Variables -----------------------------
  //------------------------------------------------------------------------
  
  // Process a list of VariableSymbols.
  //
  protected void processVariables(VariableSymbol[]  variables,
                                  List              seenNames,
                                  List              retVars)
  {
    if (variables != null)
    {
      for (VariableSymbol varSymbol : variables)
      {
        NameSymbol nameSymbol = varSymbol.getName();
        if (nameSymbol != null)
        {
          String variableName = nameSymbol.getValue();

          TypeSymbol typeSymbol   = varSymbol.getType();

          // The type is null when the declaration carries none.
          processVariable(variableName, 
                          typeSymbol != null ? typeSymbol.getValue() : null,
                          seenNames,
                          retVars
                          );
        }
      }
    }
  }


  protected void processVariable(String    name,
                                 String    type,
                                 List      seenNames,
                                 List      retVars)
  {
    // Empty and already seen names are skipped. The check is case-sensitive, unlike
    // lookForVariableNamed. A name is marked seen only when getVariable returns non-null, so a
    // later declaration with the same name can still supply it.
    if (name != null && name.length() > 0 && !seenNames.contains(name))
    {
      Object var = getVariable(name, type);
      if (var != null)
      {
        seenNames.add(name);
        retVars.add(var);
      }
    }
  }
  

  protected abstract Object getVariable(String name, String type);


  abstract void clearCachedData();


  //------------------------------------------------------------------------
  //--------------- Handling Types (Records, Objects, etc.) ----------------
  //------------------------------------------------------------------------
  
  protected void processTypes(VariableSymbol[] vars)
  {
    if (vars != null)
    {
      for (VariableSymbol var : vars)
      {
        // A "type" is a variable which has name and type. The name is the
        // name of the new type that we can use in variable declarations
        // and the type is its definition.
        NameSymbol nameSymbol = var.getName();
        if (nameSymbol != null)
        {
          String typeName = nameSymbol.getValue();
          if (typeName != null && typeName.length() > 0)
          {
            // The first definition of a type name is kept and later ones are ignored. Nothing
            // shown here clears this map, not even clearCachedData.
            if (!typesMap.containsKey(typeName))
            {
              TypeSymbol typeSymbol = var.getType();
              if (typeSymbol != null)
              {
                String typeDefinition = typeSymbol.getValue();
                if (typeDefinition != null && typeDefinition.length() > 0)
                {
                  // Comments are blanked out before the definition text is stored.
                  typeDefinition = PlsqlUtilities.blankOutComments(typeDefinition);
                  typesMap.put(typeName, typeDefinition);
                }
              }
            }
          }
        }
      }
    }
  }
  
  
  String getTypeDefinition(String typeName)
  {
    if (typesMap != null)
    {
      // Null for any type name that has no recorded definition.
      return (String) typesMap.get(typeName);
    }
    
    return null;
  }
}
