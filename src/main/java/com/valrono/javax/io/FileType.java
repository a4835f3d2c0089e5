package com.valrono.javax.io;

import com.valrono.javax.lang.ConstantValueWithDescription;

import java.io.File;

/**
 * A kind of file, identified by its file name extension.
 */
public class FileType extends ConstantValueWithDescription<FileType>
{
	/** Plain text files */
	public static final FileType TEXT = new FileType("TEXT", "txt", "Text file");

	/** HTML documents */
	public static final FileType HTML = new FileType("HTML", "html", "HTML document");

	/** XML documents */
	public static final FileType XML = new FileType("XML", "xml", "XML document");

	/** File name extension of this type, without the dot */
	public final String extension;


	/**
	 * Creates and registers a file type.
	 *
	 * @param name         constant name
	 * @param extension    file name extension, without the dot
	 * @param description  readable description of the type
	 */
	protected FileType(String name, String extension, String description)
	{
		super(name, description);
		this.extension = extension;
	}


	/**
	 * Defines a new file type.
	 *
	 * @param name         constant name
	 * @param extension    file name extension, without the dot
	 * @param description  readable description of the type
	 * @return  the new file type
	 * @throws IllegalArgumentException  if a file type with that name is already defined
	 */
	public static FileType defineConstant(String name, String extension, String description)
	{
		return (new FileType(name, extension, description));
	}


	/**
	 * Returns a file name of this type.
	 *
	 * @param baseName  file name without extension
	 * @return  {@code baseName + "." + extension}
	 */
	public String composeFileName(String baseName)
	{
		return (baseName + "." + extension);
	}


	/**
	 * Tells whether a file's name has the extension of this type, ignoring case.
	 *
	 * @param file  file to check
	 * @return  true if the file name ends with this type's extension
	 */
	public boolean sameExtension(File file)
	{
		return (extension.equalsIgnoreCase(FileSystemReference.getFileExtension(file)));
	}
}
