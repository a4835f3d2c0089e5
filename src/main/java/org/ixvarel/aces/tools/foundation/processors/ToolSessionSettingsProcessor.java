/*
 * Reads the configured tool names from the Tools section and handles each one in turn. For each
 * name it looks up that tool's own section in the current ToolConfigurationSettings, resolves its
 * toolClass, then registers and installs a ToolInfo with the session manager. Unlike the
 * configuration processor, it runs only system and tool processing, with no early-startup step.
 * Each entry carries a position-based description, so a bad class or a missing section can be
 * traced back to its place in the list.
 */
package org.ixvarel.aces.tools.foundation.processors;

import com.valrono.javax.devx.Assert;
import com.valrono.javax.execution.ClassReference;
import com.valrono.toolbox.settings.SettingsFileHolder;
import com.valrono.toolbox.settings.SettingsSection;

import java.io.File;
import java.util.List;

import javax.swing.ImageIcon;

import org.ixvarel.aces.tools.foundation.models.RaceScoringSessionManager;
import org.ixvarel.aces.tools.foundation.models.ToolID;
import org.ixvarel.aces.tools.foundation.models.ToolInfo;
import org.ixvarel.aces.tools.foundation.settings.ToolConfigurationSettings;

public class ToolSessionSettingsProcessor extends InstallationConfigurationSettingsProcessor {
	
	protected RaceScoringSessionManager toolSessionManager;
	
	protected SettingsSection toolSettings;

	
	public ToolSessionSettingsProcessor(RaceScoringSessionManager toolSessionManager, SettingsFileHolder rootSettings) {
		super(rootSettings);
		this.toolSessionManager = toolSessionManager;
	}

	protected File getBaseDirectory() {
		return this.toolSessionManager.getToolInstallationDirectory();
	}

	protected SettingsSection getConfigSettings() {
		return this.toolSettings;
	}
	
	public void processConfigurationSpecifications() {
		processSystemSpecifications();
		processToolSpecifications();
	}

	protected void processToolSpecifications() {
		// This is the same root section that setRootSettings stores in toolSettings.
		processToolSpecifications(getRootSettings().getSection("Tools"));
	}
	
	/**
	 * Process the specified tool entry.
	 * 
	 * @param toolName is the name of the tool to be processed
	 * @param description is a human-readable description of the tool to be processed, to be used in error messages
	 */
	protected void processToolEntry(String toolName, String description) {
		SettingsSection toolConfigSettings =  ToolConfigurationSettings.current.getSection(toolName);
		// A listed name with no matching section in the tool configuration settings stops
		// processing, and the error quotes the entry's description, e.g. Tools.tools[2].
		if (toolConfigSettings == null) {
			throw new RuntimeException(String.format(
				"Invalid tool: %s configuration not found (%s)", toolName, description));
		}
		else {
			String propertyName = "toolClass";
			String toolClassName = toolConfigSettings.getStringValue(propertyName);
			String classReferenceDescription =
				String.format("%s -> [%s].%s", description, toolName, propertyName);
			Class<?> toolClass = ClassReference.resolve(toolClassName, classReferenceDescription);
			ToolID toolID = ToolID.getConstant(toolName);
			ToolInfo toolInfo = new ToolInfo(toolID, toolClass, toolConfigSettings);
			// Registration comes before installation, so the tool is already known to the session
			// manager while installTool runs.
			toolSessionManager.registerTool(toolInfo);
			toolInfo.installTool();
		}
	}
	
	/**
	 * Process the specified configured tools (all of them, in one swell foop).
	 * 
	 * @param toolsSection is a settings section containing a list of tool names (our tool IDs). 
	 */
	protected void processToolSpecifications(SettingsSection toolsSection) {
		String propertyName = "tools";
		List<String> configuredTools = toolsSection.getStringValueList(propertyName);
		int index = 0;
		// Entries are processed in list order, and index counts from zero. An exception from one
		// entry stops the loop, leaving the earlier tools registered and installed.
		for (String toolName : configuredTools) {
			String description = String.format(
				"%s.%s[%s]", "Tools", propertyName, index);
			processToolEntry(toolName, description);
			index++;
		}		
	}
	
	protected ImageIcon resolveSplashScreenReference(String splashScreenFileRef) {
		return loadImageFile(splashScreenFileRef, toolSessionManager.getToolInstallationDirectory());
    }

	protected void setRootSettings(SettingsFileHolder rootSettings) {
		super.setRootSettings(rootSettings);
			
		this.toolSettings = rootSettings.getSection(
			"Tools");
		Assert.isTrue(this.toolSettings != null,
			"No <Tools> config specifications section in " + getRootSettings().getFile().getAbsolutePath());
	}

	public static void processConfigurationSpecifications(RaceScoringSessionManager toolSessionManager, SettingsFileHolder rootSettings) {
		ToolSessionSettingsProcessor settingsProcessor = new ToolSessionSettingsProcessor(toolSessionManager, rootSettings);
		settingsProcessor.processConfigurationSpecifications();		
	}
	
}
