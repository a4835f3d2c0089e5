package org.ixvarel.aces.tools.foundation.models;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * Starts an ACES session, as a tool's start does, in a fresh copy of the
 * shipped installation folder ({@code install/}), so that a test's working
 * sets and reports stay in that copy. Each test class runs in its own JVM.
 */
public class SessionTestSupport
{
	/**
	 * Copies the installation folder into the given folder, makes it the
	 * session's installation directory and initiates the session there.
	 *
	 * @param folder  empty folder to install into (a test's temporary folder)
	 * @return the installation folder the session runs in
	 * @throws Exception  if the session cannot be started
	 */
	public static File startSession(File folder) throws Exception
	{
		File installation = installIn(folder);
		// initiateSession runs only after user.dir points at the copy. Since user.dir and the
		// current session belong to the whole JVM, each test class needs its own JVM.
		System.setProperty("user.dir", installation.getAbsolutePath());
		RaceScoringSessionManager.initiateSession();
		return installation;
	}


	/**
	 * Copies the shipped installation folder into the given folder.
	 *
	 * @param folder  folder to install into
	 * @return the copied installation folder
	 * @throws IOException  if the copy fails
	 */
	public static File installIn(File folder) throws IOException
	{
		File installation = new File(folder, "install");
		// "install" is relative to the folder the tests are started in. Anything named UserData,
		// at any depth, is left out, so the first start in the copy creates the working set
		// afresh.
		FileUtils.copyDirectory(new File("install"), installation,
			file -> !file.getName().equals("UserData"));
		return installation;
	}
}
