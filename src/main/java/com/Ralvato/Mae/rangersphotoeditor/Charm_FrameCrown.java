/*
 * Picker entry pairing an image path with a flag choosing its display options.
 */
package com.Ralvato.Mae.rangersphotoeditor;

public class Charm_FrameCrown {
	public String FramePath;	
	public Boolean IsAvailable;
	
	public Charm_FrameCrown(String FramePath,Boolean IsAvailable)
	{
		this.FramePath = FramePath;		
		this.IsAvailable = IsAvailable;
	}
}
