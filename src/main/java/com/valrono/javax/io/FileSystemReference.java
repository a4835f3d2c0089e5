package com.valrono.javax.io;

import java.io.File;
import java.nio.file.Path;

import org.apache.commons.io.FilenameUtils;

/**
 * Static services on file names and path references.
 */
public class FileSystemReference
{
	/**
	 * Returns the path of a file relative to a base directory, for display.
	 * A file outside the base directory is described by its absolute path.
	 *
	 * @param file           file to describe
	 * @param baseDirectory  directory the returned path is relative to
	 * @return  the relative path of the file, or its absolute path if it is not under the base directory
	 */
	public static String computeRelativePath(File file, File baseDirectory)
	{
		Path basePath = baseDirectory.toPath().toAbsolutePath().normalize();
		Path filePath = file.toPath().toAbsolutePath().normalize();
		if (!filePath.startsWith(basePath))
		{
			return (filePath.toString());
		}
		return (basePath.relativize(filePath).toString());
	}


	/**
	 * Returns a file name without its directory and its extension.
	 *
	 * @param fileName  file name, e.g. {@code "Results.csv"}
	 * @return  the base name, e.g. {@code "Results"}
	 */
	public static String getFileBaseName(String fileName)
	{
		return (FilenameUtils.getBaseName(fileName));
	}


	/**
	 * Returns the extension of a file's name, without the dot.
	 *
	 * @param file  file whose name is examined
	 * @return  the extension, e.g. {@code "exe"}, or an empty string if there is none
	 */
	public static String getFileExtension(File file)
	{
		return (getFileExtension(file.getName()));
	}


	/**
	 * Returns the extension of a file name, without the dot.
	 *
	 * @param fileName  file name to examine
	 * @return  the extension, e.g. {@code "exe"}, or an empty string if there is none
	 */
	public static String getFileExtension(String fileName)
	{
		return (FilenameUtils.getExtension(fileName));
	}


	/**
	 * Resolves a relative path against a directory. The relative path may use
	 * either {@code /} or {@code \} as separator and may contain {@code ..} elements.
	 *
	 * @param directory     directory the path is relative to
	 * @param relativePath  relative path, e.g. {@code "..\\Project\\Tools"}
	 * @return  the resolved file, with {@code .} and {@code ..} elements removed
	 */
	public static File resolveRelativePath(File directory, String relativePath)
	{
		File resolved = new File(directory.getAbsoluteFile(), FilenameUtils.separatorsToSystem(relativePath));
		return (new File(FilenameUtils.normalize(resolved.getPath())));
	}
}
