package com.valrono.mv;

/**
 * Application model whose view is a non-modal frame window, titled from
 * the application title and the description of the subject shown.
 */
public class FrameWindowApplicationModel extends ApplicationModel
{
	/** Application title */
	private String title;

	/** Description of the subject the application shows, "(none)" if none */
	private String subjectDescription;


	/**
	 * Creates a model with the given application title and subject description.
	 * 
	 * @param title               application title
	 * @param subjectDescription  description of the subject shown
	 */
	public FrameWindowApplicationModel(String title, String subjectDescription)
	{
		this.title = title;
		this.subjectDescription = subjectDescription;
	}


	/**
	 * Answers the application title.
	 * 
	 * @return the title
	 */
	public String getTitle()
	{
		return title;
	}


	/**
	 * Answers the description of the subject the application shows.
	 * 
	 * @return the subject description
	 */
	public String getSubjectDescription()
	{
		return subjectDescription;
	}
}
