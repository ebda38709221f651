package com.dravavik.brick.payment;

import com.dravavik.util.auxil.Context;
import com.dravavik.util.auxil.ID;

import java.io.Serializable;

/**
 * PmtTransactionFactory is the single point of access to the payment
 * products. Given a PmtProfile, the PmtTransactionFactory
 * can supply the approprate Transaction class for processing payments.
 *
 */
public class PmtTransactionFactory implements Serializable{
    /**
     * Is associating this profile!
     * @link aggregationByValue
     * @label association
     */
  private PmtProfile myProfile;

  /**
   * Some of these classes need the context to do their jobs
   * like banking, customer...
   */
  private Context myContext;

  private String myVendor;

 /**
  * Creates an instance of PmtTransactionFactory based on the
  * payment profile given.
  *
  * @param prof the profile that the payment transactions will be based on
  * @param cntxt the context for this operation
  */
  public PmtTransactionFactory(PmtProfile prof, Context cntxt)
  {
    myProfile = prof;
    myContext = cntxt;

    // The vendor name is read once here; setting another vendor on the profile later does not
    // change this factory. A profile with no vendor throws NullPointerException.
    myVendor = myProfile.getPmtVendor().getName();
  }

  /**
  * Returns credit card payment products associated with this profile.
  *
  * @return method which returns the interface to a credit card transaction
  */
  public CCTransaction getCCTransaction()
  {
    if (myVendor.equals("VeriSign"))
      return new VerisignCC(myProfile.getStoreId(), myContext);
    else if (myVendor.equals("Exact"))
    {} //do something else

    // Reached for every vendor name other than "VeriSign", so callers must check for null.
    return null;
  }

  /**
  * Returns purchase order products associated with this profile.
  *
  * @param custId customer identifier
  * @return method which returns the interface to the purchase order transaction
  */
  public POTransaction getPOTransaction(ID custId)
  {
    // Purchase orders do not depend on the vendor, so this never returns null.
    return new POTransaction(custId, myProfile.getStoreId(), myContext);
  }

  /**
  * Returns ACH payment products associated with this profile.
  *
  * @return method which returns the interface to an ACH transaction
  */

  public ACHTransaction getACHTransaction()
  {
    if (myVendor.equals("VeriSign"))
      return new VerisignACH(myProfile.getStoreId(), myContext);
    else if (myVendor.equals("Exact"))
    {} //do something else

    // As for cards: null unless the vendor is "VeriSign".
    return null;
  }

  /**
  * Returns eCheck payment products associated with this profile.
  *
  * @return method which returns the interface to an eCheck transaction
  */

  public ECheckTransaction getECheckTransaction()
  {
    if (myVendor.equals("VeriSign"))
      return new VerisignECheck(myProfile.getStoreId(), myContext);
    else if (myVendor.equals("Exact"))
    {} //do something else

    // As for cards: null unless the vendor is "VeriSign".
    return null;
  }

  /**
   * Main method used for testing.
   *
   * @param  args command line parms (ignored)
   */
  public static void main(String[] args) {
  }
}
