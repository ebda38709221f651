package com.dravavik.brick.tax;

import com.dravavik.mortar.ChatException;
import com.dravavik.mortar.CxtKeyValueDriver;
import com.dravavik.mortar.DataException;
import com.dravavik.util.auxil.ConnectionException;
import com.dravavik.util.auxil.Context;
import com.dravavik.util.auxil.PoliticalBoundary;
import com.dravavik.util.auxil.USState;
import com.dravavik.util.user.PostalAddress;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Hashtable;

/**
 Utility class used to calculate tax for an address.  This is a singleton
 utilizing CxtKeyValueDriver to send messages to and from the tax engine.
 */
public final class TaxCalculator implements Serializable {

  // Object reference to single instance of this class
	private static TaxCalculator ourInstance;

  // Instance variables
	private Context myContext;

	/**
   * Constructor for singleton.
   * @param cxt Context containing chat definition for driver connection
   */
	private TaxCalculator(Context cxt) {
  	myContext = cxt;
  }

  /**
   * Returns singleton for instantiation and creates instance when needed.
   */
	public static TaxCalculator getInstance(Context cxt) {
  	// Only the first call's context is kept; later calls return that instance and ignore their own
  	// context argument.
  	if(ourInstance == null) {
    	ourInstance = new TaxCalculator(cxt);
  	}
  	return ourInstance;
  }

  /**
   * Drives the tax engine to calculate tax for address information passed
   * through PostalAddress object.
   * @param addr PostalAddress object containing address info
   * @return double containing total tax rate
   */
  public double calcTax(PostalAddress addr) throws TaxCalculatorException {
  	double taxRate = 0D;
  	PoliticalBoundary pb = null;

    // Load address data into local variables, using the state abbreviation
  	String country = addr.getCountry();
  	String postal = addr.getCleanPostalCode();
  	String state = addr.getStateProv();
    // The engine receives the USState abbreviation rather than the state name as entered.
    pb = USState.getByName(state);
    state = pb.getAbbreviation();
  	String city = addr.getCity();

    // First determine if enough data to send to the tax engine
    if(!country.equals("") && !postal.equals("") && !state.equals("") &&
       !city.equals("")) {
      // Set up driver, build chat message, and drive the chosen driver
      Hashtable request = new Hashtable();
      HashMap response = new HashMap();
      String status = new String();
      request.put("REQUEST_TYPE", "1");
      // Every field is sent upper-cased.
      request.put("COUNTRY", country.toUpperCase());
      request.put("POSTALCODE", postal.toUpperCase());
      request.put("STATEPROV", state.toUpperCase());
      request.put("CITY", city.toUpperCase());
      CxtKeyValueDriver driver;
      // Attempt to establish connection to chosen driver (from the context)
      try {
        // The driver is looked up under the "tax.driver" key of the stored context.
        driver = (CxtKeyValueDriver) myContext.getDriver("tax.driver");
      } catch(ConnectionException exp) {
        throw new TaxCalculatorException("cannot establish driver connection: " + exp);
      }
      // Drive the chosen driver
      try {
        response = (HashMap) driver.chat(request, myContext.contextProperties());
       	// Verify return status in result message.
        status = (String) response.get("RETURN_TYPE");
        // Any RETURN_TYPE other than "0" is a failure, and the engine's ERROR_MESSAGE becomes the
        // exception message.
        if(!status.equals("0")) {
	        String msg = (String) response.get("ERROR_MESSAGE");
  	      throw new TaxCalculatorException(msg);
        }
        String rslt = (String) response.get("TAX_RESP");
        // A missing TAX_RESP is reported as an error rather than read as a zero rate.
        if(rslt == null) {
        	throw new TaxCalculatorException("Unable to calculate tax");
        } else {
        	// The text is used unscaled, so "7.25" yields 7.25; non-numeric text ends in the
        	// NumberFormatException handler.
        	taxRate = Double.parseDouble(rslt);
        }
      } catch(ChatException exp) {
      	// Only the message of the cause is kept, prefixed with its type name.
      	throw new TaxCalculatorException("ChatException: " + exp.getMessage());
    	} catch(DataException exp) {
      	throw new TaxCalculatorException("DataException: " + exp.getMessage());
    	} catch(NumberFormatException exp) {
      	throw new TaxCalculatorException("NumberFormatException: " + exp.getMessage());
    	}
    } else {
    	// If any of the four fields is empty, the engine is never contacted.
    	throw new TaxCalculatorException("Insufficient address data");
    }
  	return taxRate;
  }

}
