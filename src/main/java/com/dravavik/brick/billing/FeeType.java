package com.dravavik.brick.billing;

import java.io.Serializable;
import java.util.Vector;

/**
 * <p>
 * This class acts like an <code>enum</code> for valid
 * transaction fee types.
 * Because the constructor is private, the only way to 
 * obtain a <code>FeeType</code> object is from the "static final"
 * definitions of this object.  For example:
 * </p>
 * <code>
 * <pre>
 * 	FeeType foo = FeeType.MONTHLY;
 * </pre>
 * </code>
 *
 *
 */
public class FeeType implements Serializable {

    public static final String  MONTHLY_FEE = "Monthly";
    public static final String 	SETUP_FEE = "Setup";
    public static final String	RESULT_FEE = "Result";
    public static final String	LOCATION_FEE = "Location";
    public static final String	VENDOR_FEE = "Vendor";
    public static final String	CONVERSION_FEE = "Conversion";
    public static final String  CUSTOM_FEE = "Custom";

    public static final FeeType MONTHLY = new FeeType (MONTHLY_FEE);
    public static final FeeType SETUP = new FeeType (SETUP_FEE);
    public static final FeeType RESULT = new FeeType (RESULT_FEE);
    public static final FeeType LOCATION = new FeeType (LOCATION_FEE);
    public static final FeeType VENDOR = new FeeType (VENDOR_FEE);
    public static final FeeType CONVERSION = new FeeType (CONVERSION_FEE);
    public static final FeeType CUSTOM = new FeeType (CUSTOM_FEE);

    private String myType;

    private static Vector ourAvailable = new Vector();

    static {
	ourAvailable.add (MONTHLY_FEE);
	ourAvailable.add (SETUP_FEE);
	ourAvailable.add (RESULT_FEE);
	ourAvailable.add (LOCATION_FEE);
	ourAvailable.add (VENDOR_FEE);
	ourAvailable.add (CONVERSION_FEE);
	ourAvailable.add (CUSTOM_FEE);
    }

    /**
     * Creates a new <code>FeeType</code> object.  Being private,
     * this constructor can only be called in this class.
     * 
     * @param type the <code>String</code> provided a label 
     * for this type of fee
     */
    private FeeType (String type) {
	myType = type;
    }

    /**
     * Returns a pointer to one of the static <code>FeeType</code> objects
     * associated with the <code>String</code> parameter.
     * 
     * @param name the label of the fee type
     * @return a pointer to a static <code>FeeType</code> object, or
     * <code>null</code> if the label is unknown
     */
    public static FeeType getByName (String name) {

	if (name.equals (MONTHLY_FEE)) {
	    return MONTHLY;
	} 
	else if (name.equals (SETUP_FEE)) {
	    return SETUP;
	} 
	else if (name.equals (RESULT_FEE)) {
	    return RESULT;
	} 
	else if (name.equals (LOCATION_FEE)) {
	    return LOCATION;
	} 
	else if (name.equals (CONVERSION_FEE)) {
	    return CONVERSION;
	}
	else if (name.equals(VENDOR_FEE)) {
	    return VENDOR;
	}
	else if (name.equals (CUSTOM_FEE)) {
	    return CUSTOM;
	}
	else {
	    return null;
	}
    }

    /**
     * Returns a String representation for this <code>FeeType</code> object.
     * 
     * @return a String representation
     */
    public String toString() {  return myType;  } 

    /**
     * Returns the results of a comparison with another FeeType object.
     * 
     * @param type the fee type to compare with
     * @return <code>true</code> if the object passed in as a parameter
     * has the same label.  Otherwise returns <code>false</code>.
     */
    public boolean equals (FeeType type) {
	return (myType.equals(type.toString()));
    }

    /**
     * Called to get a list of all the available object labels that may be
     * used as a pricing plan fee type.
     * 
     * @return the list of available labels as Strings.
     */
    public static Vector getAvailableTypes() {  return ourAvailable;  }
}
