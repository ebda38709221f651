package com.dravavik.brick.billing;

import com.dravavik.util.commerce.Money;

import java.io.Serializable;

/**
 * <p>The <code>Fee</code> class is the object that describes an
 * amount to be paid for a <code>BillableFeature</code>.  Each
 * BillableFeature has a <code>FeeType</code> so that it can be
 * perceived by the billing process.  The amount for a Fee can
 * be expressed in two different ways: <i>dollars</i> or a 
 * <i>percent</i>.  The <code>Money</code> class provides 
 * the basic definition for the dollar value.  The percent
 * is stored as a <code>double</code>, where 100% is represented
 * as a value of 1.00
 * </p>
 *
 *
 */
public class Fee implements Serializable {

    private FeeType	myFeeType;
    private String	myPlanName;
    private String  	myPayee;
    private Money	myFeeAmt;
    private double	myFeePercent;

    /**
     * 
     * <p>
     * Constructs a populated instance of the <code>Fee</code> class.  Note
     * that this method forces you to get a <code>FeeType</code> object 
     * from the static definitions of <code>FeeType</code>.
     * </p>
     *
     * @param plan the name of the plan for this Fee
     * @param payee a description of the payee for this Fee
     * @param type the type of service for this Fee
     * @param amt the <code>Money</code> amount for this Fee
     */
    public Fee(String plan, String payee, FeeType type, Money amt) {
	myFeeType = type;
	myPlanName = plan;
	myPayee = payee;
	myFeeAmt = amt;
	myFeePercent = 0.0;
    }

    /**
     * Returns the type of this <code>Fee</code>.
     *
     * @return the type of the fee
     */
    public FeeType getFeeType() {
	return myFeeType;
    }

    /**
     * Returns the pricing plan from which this fee is a part.
     *
     * @return the name of the pricing plan
     */
    public String getPricePlan() {
	return myPlanName;
    }

    /**
     * Returns a description of the payee for this fee.
     *
     * @return a description of the payee
     */
    public String getPayee() {
	return myPayee;
    }

    /**
     * Returns the <code>Money</code> amount for this fee.  If this
     * value is <code>null</code>, use the <code>getPercent</code>
     * method to obtain the percentage value.
     *
     * @return the Money amount of this fee
     */
    public Money getAmount() {
	return myFeeAmt;
    }

    /**
     * Returns the percent value for this fee, where a 0.01 represents 1%.
     * 
     * @return the percentage value for this fee
     */
    public double getPercent() {
	return myFeePercent;
    }

    /**
     * Returns a <code>String</code> representation of the values
     * in this <code>Fee</code> object.
     * 
     * @return the values of this fee, one per line
     */
    public String toString() {
	StringBuffer s = new StringBuffer();
	s.append("Fee Type:  ").append(myFeeType.toString()).append('\n');
	s.append("Fee:  ").append(myFeeAmt).append('\n');
	s.append("Plan Name:  ").append(myPlanName).append('\n');
	s.append("Payee:  ").append(myPayee).append('\n');
	s.append("Fee Percent:  ").append(myFeePercent).append('\n');
	return s.toString();
    }

    /**
     * Sets the percent value for this fee, where a 0.01 represents 1%.
     * 
     * @param percent the percentage value for this fee
     */
    public void setPercent(double percent) {
	myFeePercent = percent;
    }


    public static void main (String[] args) throws Exception {

    }
}
