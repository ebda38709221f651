/*
 * Raised by parseEachServLev when a carrier reply carries an error code, with the reply's message
 * text.
 */
package com.dravavik.brick.shipping;

import com.dravavik.brick.BrickException;

import java.io.Serializable;

public class UPSResponseException
	extends BrickException
	implements Serializable
{
	public  UPSResponseException()
	{
		super();
	}

	public UPSResponseException(String msg)
	{
		super(msg);
	}
}
