package com.dravavik.brick.payment;

import com.dravavik.util.auxil.Context;
import com.dravavik.util.auxil.ID;
import com.dravavik.util.commerce.Money;
import com.dravavik.util.commerce.MoneyException;
import com.dravavik.util.log.Log;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Represents a purchase order transaction.
 *
 * PO transactions are billed at the end of the month, and depending on the
 *  the credentials of the buyer, can be treated similar to a CC transaction
 *  (i.e. checked/blocked up to certain credit limit).
 */
public class POTransaction extends PmtTransaction implements Serializable
{
  /**
   * customer identifier
   * @link aggregation
   */
  protected ID myCustomerId;

  /**
   * store identifier
   * @link aggregation
   */
  protected ID myStoreId;

  /**
   * purchase order number
   */
  protected ID myPoId;

  /**
   * request info
   * @link aggregation
   */
  protected Hashtable myRequest;
  protected String myMsg;
  protected String myResult;

  /**
   * constructor
   */
  public POTransaction(ID custId, ID storeId, Context cntxt)
  {
    super(cntxt);
    myCustomerId = custId;
    myStoreId = storeId;
    // One request table lives for the whole object, so keys set by an earlier call stay set for
    // later ones.
    myRequest = new Hashtable();
  }

  /**
   * authorize transaction
   */
  public int authorize(Money amt)
  {
    int resultCode = 0;
    String amount;
    String resultStr = new String();

    try
    {
      // These two keys are set only here; accept, reject and credit still send them if authorize
      // ran first on this object.
      myRequest.put("SERVICE_TYPE", "9");
      myRequest.put("SERVER_ID", "2");

      // Plain decimal text: "54.62" for 54.62 and "10000000" for 10,000,000.
      amount = BigDecimal.valueOf(amt.getAmount(Locale.US)).toPlainString();
      myRequest.put("PO_ACTION","PO_AUTH");
      myRequest.put("PO_AMT",amount);
      myRequest.put("CUSTID", myCustomerId.toString());
      myRequest.put("STOREID", myStoreId.toString());
      Hashtable result = sendRequest();
      myMsg = (String)result.get("PO_MSG");
      resultStr = (String)result.get("RESULT");
      // A missing RESULT makes parseInt throw NumberFormatException, which is not caught here and
      // reaches the caller.
      resultCode = Integer.parseInt(resultStr);
    }
    catch (TransactionException exp)
    {
      Log.out.warn("could not authorize",exp);
    }
    catch (MoneyException exp)
    {
      Log.out.warn("could not authorize",exp);
    }

    // Stays 0 when the request or the amount conversion failed; the failure is only logged.
    return resultCode;
  }

  /**
   * accept transaction
   */
  public int accept(Money amt)
  {
    String amount;
    String resultStr = new String();
    int resultCode = 0;

    try
    {
      amount = BigDecimal.valueOf(amt.getAmount(Locale.US)).toPlainString();
      myRequest.put("PO_ACTION","PO_ACCEPT");
      myRequest.put("PO_AMT", amount);
      myRequest.put("CUSTID", myCustomerId.toString());
      myRequest.put("STOREID", myStoreId.toString());
      Hashtable result = sendRequest();
      myMsg = (String)result.get("PO_MSG");
      resultStr = (String)result.get("RESULT");
      resultCode = Integer.parseInt(resultStr);
    }
    catch (TransactionException exp)
    {
      Log.out.warn("could not accept",exp);
    }
    catch (MoneyException exp)
    {
      Log.out.warn("could not accept",exp);
    }

    return resultCode;
  }

  /**
   * reject transaction
   */
  public int reject()
  {
    int resultCode = 0;
    try
    {
      // The amount is the one an earlier call on this object sent, if any.
      myRequest.put("PO_ACTION","PO_REJECT");
      myRequest.put("CUSTID", myCustomerId.toString());
      myRequest.put("STOREID", myStoreId.toString());
      Hashtable result = sendRequest();
      myMsg = (String)result.get("PO_MSG");
      resultCode = Integer.parseInt((String)result.get("RESULT"));
    }
    catch (TransactionException exp)
    {
      Log.out.warn("could not reject",exp);
    }
    return resultCode;
  }

  /**
   * credit transaction
   */
  public int credit(Money amt, Calendar origDate)
  {
    int resultCode = 0;
    String resultStr = new String();
    try
    {
      // Calendar.MONTH counts from zero; one is added, so an original date in March sends "3".
      String origMon = Integer.toString(origDate.get(Calendar.MONTH) + 1);
      String origYr = Integer.toString(origDate.get(Calendar.YEAR));
      String amount = BigDecimal.valueOf(amt.getAmount(Locale.US)).toPlainString();

      myRequest.put("PO_ACTION","PO_CREDIT");
      myRequest.put("PO_AMT",amount);
      myRequest.put("CUSTID", myCustomerId.toString());
      myRequest.put("STOREID", myStoreId.toString());
      myRequest.put("ORIG_YR",origYr);
      myRequest.put("ORIG_MON",origMon);
      Hashtable result = sendRequest();
      myMsg = (String)result.get("PO_MSG");
      resultStr = (String)result.get("RESULT");
      resultCode = Integer.parseInt(resultStr);
    }
    catch (TransactionException exp)
    {
      Log.out.warn("could not credit",exp);
    }
    catch (MoneyException exp)
    {
      Log.out.warn("could not credit",exp);
    }
    return resultCode;
  }

  public String getMessage()
  {
    return myMsg;
  }

  protected Hashtable sendRequest() throws TransactionException {
      // Added on every send, overwriting the same key each time.
      myRequest.put("REQUEST_TYPE", "2");
      return process(myRequest);
  }
}
