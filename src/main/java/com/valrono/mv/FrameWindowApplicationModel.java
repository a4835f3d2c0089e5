package com.valrono.mv;

/**
 * Application model whose view is a non-modal frame window, titled from
 * the application title.
 */
public class FrameWindowApplicationModel extends ApplicationModel
{
	/** Application title */
	private String title;


	/**
	 * Creates a model with the given application title and subject description.
	 * 
	 * @param title               application title
	 * @param subjectDescription  description of the subject shown, "(none)" if none (not shown)
	 */
	public FrameWindowApplicationModel(String title, String subjectDescription)
	{
		this.title = title;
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
}
