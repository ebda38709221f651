package com.dravavik.brick.shipping;

import com.dravavik.brick.BrickException;

import java.io.Serializable;

/**
 * Exception thrown when shipping a request to FedEx has has been
 * improperly formatted.
 */
 
public class FedExReqException extends BrickException  implements Serializable 
{
	/**
	 * Thrown by FedExRequest.formatRequest when an address field or the weight is unusable.
	 */
	public FedExReqException() { super(); }
	public FedExReqException(String msg) {super(msg);}
}
