package com.dravavik.brick.shipping;

/**
 * The ServiceLevel class represents a service level, 
 * such as "UPS Ground" or "FedEx Priority Overnight".
 * It also contains a 'Rate', which details the actual charge.
 **/

public class ServiceLevel 
{
	/**
	 * The name of the service level, such as "UPS Air," "FedEx Priority Overnight," and so on.
	 **/
	private String myName = null;
	
	/**
	 * The rate that is used by this ServiceLevel
	 * @see Rate
	 **/
	private Rate myRate = null;
	
	/**
	 * Message from the shipping provider.
	 **/
	private String myMessage = null;
	
	/**
	 * Empty constructor.
	 **/
	public ServiceLevel()
	{
	}
	
	/**
	 * Constructor that takes the service level name.
	 * @param name The name of the service level, such as "UPS Air," "FedEx Priority Overnight," 
	 * and so on.
	 **/
	public ServiceLevel(String name)
	{
		myName = name;
	}
	
	/**
	 * Sets the rate used by this ServiceLevel.
	 * @param rate The rate used by this ServiceLevel.
	 **/
	public void setRate(Rate rate)
	{
		// Passing null clears the rate; toString then reports no Rates.
		myRate = rate;
	}
	
	/**
	 * Returns the rate used by this ServiceLevel.
	 * @return Returns the rate used by this ServiceLevel.
	 **/
	public Rate getRate()
	{
		return myRate;
	}
	
	/** Returns the name of the service level, such as "UPS Air," "FedEx Priority Overnight," 
	 * and so on.
	 * @return Returns the name of the service level
	 **/
	public String getName()
	{
		return myName;
	}

	/**
	 * Sets the name of the service level.
	 * @param name The name to be used, such as "UPS Air," "FedEx Priority Overnight," and so on.
	 **/
	public void setName(String name)
	{
		myName = name;
	}
	
	/**
	 * Returns a description of this service level and its rate.
	 * @return A description of this service level and its rate.
	 **/
	public String toString()
	{
		String ret = new String();
		// A null name is joined in as the text "null", so toString still works on an unnamed
		// service level.
		ret += "  The \"" + myName + "\" service level contains";

		// Only one Rate is held; without one the text ends with " no Rates" and no newline.
		if (myRate != null)
		{
			// The newline puts the Rate's own description on the lines below this heading.
			ret += " one Rate that looks like this:\n";
			ret += myRate.toString();
		}
		else
		{
			ret += " no Rates";
		}
		return ret;
	}
	
	/**
	 * Sets a message from the shipping provider related to the rate,
	 * such as "* Your invoice may vary from the displayed reference rates".
	 * @param message The message text from the shipping provider.
	 **/
	public void setMessage(String message)
	{
		// The message is kept apart from the rate and is not part of toString.
		myMessage = message;
	}
	
	/**
	 * This method returns a message from the shipping provider
	 * related to the rate.
	 * 
	 * @return A message from the shipping provider.
	 **/
	public String getMessage()
	{
		return myMessage;
	}
	
}
