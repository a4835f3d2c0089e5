package com.valrono.javax.io;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import org.apache.commons.io.FileUtils;

/**
 * Provides file system operations for the application; a single shared
 * instance is obtained with {@link #getCurrent()}.
 */
public class FileSystemServices
{
	/** Shared instance for the application */
	protected static final FileSystemServices CURRENT = new FileSystemServices();


	/**
	 * Creates a file system services instance.
	 */
	protected FileSystemServices()
	{
	}


	/**
	 * Returns the shared instance for the application.
	 *
	 * @return  the shared file system services
	 */
	public static FileSystemServices getCurrent()
	{
		return (CURRENT);
	}


	/**
	 * Copies a file, keeping its modification date. If the target is an existing
	 * directory, the file is copied into it under its own name.
	 *
	 * @param source  file to copy
	 * @param target  file to write, or directory to copy into
	 * @throws IOException  if the copy fails
	 */
	public void copyFile(File source, File target) throws IOException
	{
		if (target.isDirectory())
		{
			FileUtils.copyFileToDirectory(source, target);
		}
		else
		{
			FileUtils.copyFile(source, target);
		}
	}


	/**
	 * Returns the total size of the files in a directory and its subdirectories.
	 *
	 * @param directory  existing directory to measure
	 * @return  size in bytes
	 */
	public long getDirectorySize(File directory)
	{
		return (FileUtils.sizeOfDirectory(directory));
	}


	/**
	 * Reads a whole text file, in the platform charset.
	 *
	 * @param file  file to read
	 * @return  the contents of the file
	 * @throws IOException  if the file cannot be read
	 */
	public String getFileContents(File file) throws IOException
	{
		return (FileUtils.readFileToString(file, Charset.defaultCharset()));
	}


	/**
	 * Makes sure a directory exists, creating it and any missing parent directories.
	 *
	 * @param directory  directory to create if absent
	 * @return  the directory
	 * @throws IOException  if the directory cannot be created
	 */
	public File realizeDirectory(File directory) throws IOException
	{
		FileUtils.forceMkdir(directory);
		return (directory);
	}
}
