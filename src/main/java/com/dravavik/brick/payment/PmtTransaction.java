package com.dravavik.brick.payment;

import com.dravavik.mortar.ChatException;
import com.dravavik.mortar.CxtKeyValueDriver;
import com.dravavik.mortar.DataException;
import com.dravavik.util.auxil.ConnectionException;
import com.dravavik.util.auxil.Context;
import com.dravavik.util.commerce.Money;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Base transaction class.
 *
 * Transactions (e.g. VISA, MC, DISCOVER) are connected to a
 * payment Driver (using KeyValueDriver). The Driver handles
 * the nitty gritty details of connecting to a payment vendor, making the
 * pmt, and getting the result.
 *
 * The base class method process() is used by its subclasses to direct the
 * Driver to initialization the payment sequence with the proper vendor.
 *
 */
public class PmtTransaction implements Serializable
{
  /**
   * what is the amount to be charged??
   * @supplierCardinality 0..1
   * @link aggregationByValue
   * @label pmt_amt
   */

  protected Money myAmt;

  protected Context myContext;

  /**
   * Creates an instance of PmtTransaction
   * @param cntxt Context for this transaction
   */
  public PmtTransaction(Context cntxt)
  {
    myContext = cntxt;
  }

  /**
   * common method used by subclasses to execute the transaction.
   * @param  send hashtable transacton request
   * @return Hashtable results of the transaction
   * @throws TransactionException if error processing transaction
   */
  protected Hashtable process(Hashtable send)
        throws TransactionException
  {
   //try to get the transaction driver
    CxtKeyValueDriver driver;
    try
    {
      // The driver is looked up from the context on every call, under the key "pmt.driver".
      driver = (CxtKeyValueDriver) myContext.getDriver("pmt.driver");
    }
    catch (ConnectionException ex)
    {
      throw new TransactionException("unable to establish payment connection: "+ex);
    }

    HashMap recv = new HashMap();

    //try to deal with the transaction with the hanshtable and the class driver
    try
    {
      // The driver must return a HashMap; any other Map type fails the cast with a
      // ClassCastException that is not wrapped.
      recv = (HashMap)driver.chat(send, myContext.contextProperties());
      // Copying into a Hashtable throws NullPointerException if the reply holds a null key or
      // value.
      return new Hashtable(recv);
    }
    catch (ChatException exp)
    {
      // Both driver failures surface as TransactionException, with the original exception kind
      // kept as a message prefix.
      throw new TransactionException("ChatException: " + exp.getMessage());
    }
    catch (DataException exp)
    {
      throw new TransactionException("DataException: "+exp.getMessage());
    }

  }

  /**
   * starting point for testing
   * @param  args command line params
   */
  public static void main(String[] args)
  {
  }
}
