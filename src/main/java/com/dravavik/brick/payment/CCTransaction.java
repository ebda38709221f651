package com.dravavik.brick.payment;

import com.dravavik.util.commerce.CcType;
import com.dravavik.util.commerce.CreditCard;
import com.dravavik.util.commerce.Money;

/**
 * Specificies interfaces for processing credit card txs
 */
public interface CCTransaction
{
    /**
     * Reserve necessary amount of credit to cover payment. When a mechant ships the goods
     * purchased, the pmt service vendor is told to accept, and the amt of the auth is removed
     * from the buyers account.
     *
     * @param cc instance of a credit card containing its number and exp date
     * @param amt the amount the payer should be charged
     * @param comment arbitrary fied for comment
     * @param comment2 arbitrary fied for comment
     * @return String transaction id from vendor
     * @throws com.dravavik.brick.payment.TransactionException for unsuccessful
     *         txn or communication failure.
     */
  public String authorize(CreditCard cc, Money amt, String comment, String comment2)
      throws TransactionException;

     /**
      * Accept a previously approved authorization transaction.
      * Indicates to the vendor that services have been rendered and payer should be charged.
      *
      * @param txId transaction Id to be ratified
      * @param cctype credit card type
      * @param amt the amount the payer should be charged
      * @param comment arbitrary fied for comment
      * @param comment2 arbitrary fied for comment
      * @return String return response for accept
      * @throws com.dravavik.brick.payment.TransactionException for unsuccessful
      *         txn or communication failure.
      */
  public String accept(String txId, CcType cctype, Money amt, String comment, String comment2)
      throws TransactionException;

  /**
   * Reject a previously approved authorization transaction
   * @param txId transaction Id to be ratified
   * @param cctype credit card type
   * @param comment arbitrary fied for comment
   * @param comment2 arbitrary fied for comment
   * @return String return response for reject
   * @throws com.dravavik.brick.payment.TransactionException for unsuccessful
   *         txn or communication failure.
   */
     public String reject(String txId, CcType cctype, String comment, String comment2)
         throws TransactionException;

   /**
    * Refunds and previously
    * executed Credit Card payment.
    *
    * @param txId transaction Id to be ratified
    * @param cctype credit card type
    * @param amt amount to be refunded
    * @param comment arbitrary fied for comment
    * @param comment2 arbitrary fied for comment
    * @return String return response for credit
    * @throws com.dravavik.brick.payment.TransactionException for unsuccessful
    *         txn or communication failure.
    */
   public String credit(String txId, CcType cctype, Money amt, String comment, String comment2)
      throws TransactionException;


    /**
     * One step transaction which debits the payer instantaneously upon txn
     * completion.  This involves the actuall debit and credit of payer
     * and payee accounts.
     *
     * @param amt the amount the payer should be charged
     * @param comment arbitrary fied for comment
     * @param comment2 arbitrary fied for comment
     * @return String transaction id from vendor
     * @throws com.dravavik.brick.payment.TransactionException for unsuccessful
     *         txn or communication failure.
     */

     public String sale(CreditCard cc, Money amt, String comment, String comment2)
        throws TransactionException;

        /**
         * return authorization code
         *
         * @return String authorization code
         * @throws com.dravavik.brick.payment.TransactionException for unsuccessful
         *         txn or communication failure.
         */

     public String getAuthCode()
       throws TransactionException;

       /**
        * return result code
        *
        * @return String result code
        * @throws com.dravavik.brick.payment.TransactionException for unsuccessful
        *         txn or communication failure.
        */

     public String getResult()
       throws TransactionException;

   /**
     * return result message
     *
     * @return String result msg
     * @throws com.dravavik.brick.payment.TransactionException for unsuccessful
     *         txn or communication failure.
     */
   public String getRespmsg()
     throws TransactionException;

}
