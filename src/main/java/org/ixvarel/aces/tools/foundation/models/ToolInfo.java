/*
 * Describes an installable tool through its ID, implementing class and configuration settings, and
 * uses those settings to find the static methods that install and open the tool by reflection. The
 * open action is built on first use and cached. The install method is looked up again on every
 * call and is skipped without error when none is configured or found.
 */
package org.ixvarel.aces.tools.foundation.models;

import com.valrono.javax.execution.EvaluableAction;
import com.valrono.javax.execution.StaticMethodAction;
import com.valrono.toolbox.settings.SettingsSection;

import java.lang.reflect.Method;

public class ToolInfo
{
    public final ToolID toolID;
    public final Class<?> toolClass;
    protected final SettingsSection toolConfigSettings;

    protected EvaluableAction openAction;

    public ToolInfo(ToolID toolID, Class<?> toolClass, SettingsSection toolConfigSettings)
    {
        this.toolID = toolID;
        this.toolClass = toolClass;
        this.toolConfigSettings = toolConfigSettings;
    }

    protected EvaluableAction constructOpenAction()
    {
        // The method name comes from the "openMethod" setting and defaults to "open" when that
        // setting is absent.
        String openSelector = toolConfigSettings.getStringValue("openMethod", "open");
        return StaticMethodAction.create(toolClass, openSelector);
    }

    public String getDisplayName()
    {
        return toolConfigSettings.getStringValue("displayName");
    }

    public String getIconReference()
    {
        return toolConfigSettings.getStringValue("toolIcon");
    }

    public EvaluableAction getOpenAction()
    {
        // The action is cached after it is first built; a null result is not cached, so it is
        // rebuilt on every later call.
        if (openAction == null)
        {
            openAction = constructOpenAction();
        }
        return openAction;
    }

    public SettingsSection getToolInstallationConfigSettings()
    {
        return toolConfigSettings;
    }

    public void installTool()
    {
        String installSelector = toolConfigSettings.getStringValue("installMethod");

        if (installSelector != null)
        {
            Class<?>[] parmTypes = new Class<?>[] { ToolInfo.class };
            // Only a static method taking a single ToolInfo parameter matches, and it receives
            // this ToolInfo as its argument.
            Method installMethod = StaticMethodAction.findMethod(toolClass, installSelector, parmTypes);

            if (installMethod != null)
            {
                StaticMethodAction.create(toolClass, installMethod, new Object[] { this }).evaluate();
            }
        }
    }

    public void openTool()
    {
        // Throws when the open action resolves to null; otherwise the cached action is evaluated
        // with no arguments.
        if (getOpenAction() == null)
        {
            throw new UnsupportedOperationException("Tool launch failed: no open action implemented by " + toolClass.getName());
        }
        getOpenAction().evaluate();
    }

    @Override
    public String toString()
    {
        return String.format("%s<%s, %s, %s>", this.getClass().getSimpleName(), toolID, toolClass, toolConfigSettings);
    }
}
