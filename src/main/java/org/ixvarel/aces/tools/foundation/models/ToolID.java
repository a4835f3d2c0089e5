/*
 * A named constant type for tool identifiers, looked up by ordinal or by name among the
 * ConstantValue constants of this class.
 */
package org.ixvarel.aces.tools.foundation.models;

import com.valrono.javax.lang.ConstantValue;

public class ToolID extends ConstantValue<ToolID>
{
    private static final Class<ToolID> THIS_CLASS = ToolID.class;

    public static ToolID getConstant(int ordinalValue)
    {
        return (ToolID) getConstant(ordinalValue, THIS_CLASS);
    }

    public static ToolID getConstant(String name)
    {
        return (ToolID) getConstant(name, THIS_CLASS);
    }

    public static ToolID defineConstant(String name)
    {
        // Returns the existing constant when the name is already known, so repeated definitions
        // give the same object; otherwise a new instance is constructed.
        ToolID cnst = getConstant(name);

        if (cnst == null)
        {
            cnst = new ToolID(name);
        }

        return cnst;
    }
    
    public ToolID(String name)
    {
        super(name);
    }
}
