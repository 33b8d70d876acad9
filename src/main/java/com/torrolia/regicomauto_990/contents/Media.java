package com.torrolia.regicomauto_990.contents;

/**
 * Common base of the images and videos of a content; the type tells them apart.
 */
public class Media
{
	String type;

	public Media()
	{}

	protected void setType(String type)
	{
		this.type = type;
	}
}
