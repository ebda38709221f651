package com.dravavik.brick.payment;

import com.dravavik.util.commerce.CcType;
import com.dravavik.util.commerce.PmtMethod;

import java.io.Serializable;
import java.util.Vector;

/**
 * Exact payment service vendor.
 *
 * The ExactPmt vendor is implemented as a singleton. Use getInstance
 * to obtain a reference to the ExactPmt vendor.
 *
 */
public class ExactPmt extends PmtVendor implements Serializable
{
  private static Vector ourAvailableCCs;
  private static Vector ourAvailableMethods;
  private static ExactPmt ourTestInstance;
  private static ExactPmt ourLiveInstance;

  /**
   * Builds the shared lists before the two instances so both exist as soon as the class loads;
   * getInstance never creates one.
   */
  static
  {
    ourAvailableCCs = new Vector();
    ourAvailableCCs.add(CcType.VISA);
    ourAvailableCCs.add(CcType.MC);
    ourAvailableCCs.add(CcType.AMEX);
    ourAvailableCCs.add(CcType.DISCOVER);

    ourAvailableMethods = new Vector();
    ourAvailableMethods.add(PmtMethod.CC);
    ourAvailableMethods.add(PmtMethod.ACH);

    ourTestInstance = new ExactPmt('T');
    ourLiveInstance = new ExactPmt('L');
  }

  /**
   * Create an instance based on visibility. The real domain
   * name and host for the Exact payment service vendor is not publicized
   *
   * @param vis visibility
   */
  private ExactPmt(char vis)
  {
    myName = new String("Exact");
    // Only 'T' selects the test host; every other character, including 'D', gets the live host.
    if (vis == 'T')
      myHost = new String("test-exact.com");
    else
      myHost = new String("exact.com");

    myPort = new String("443");
    myTimeout = 100;
  }

  /**
   * Return a Vector of CcTypes that are available for processing
   * from this vendor.
   *
   * @return Vector of CcTypes...cannot be null
   */
  public Vector availableCCs()
  {
    // Returns the shared static Vector, not a copy, so a change by one caller is seen by every
    // caller.
    return ourAvailableCCs;
  }

    /**
     * Return a Vector of PmtMethods that are available for processing
     * from this vendor
     * @return Vector of PmtMethod Objects
     **/
  public Vector availablePmtMethods()
  {
    return ourAvailableMethods;
  }

    /**
     * returns ExactPmt Object based on visibility
     * @param vis visibility (test, production)
     * @return ExactPmt Object matching visibility
     */
  public static ExactPmt getInstance(char vis)
  {
    // 'T' and 'D' both map to the test instance; any other value, lowercase included, gets the
    // live one.
    if (vis == 'T' || vis == 'D')
    {
      return ourTestInstance;
    }
    else
    {
      return ourLiveInstance;
    }
  }
}
