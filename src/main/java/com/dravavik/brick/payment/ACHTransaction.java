package com.dravavik.brick.payment;

import com.dravavik.util.commerce.Money;

/**
 * Specifies interfaces for processing ACH transactions.
 */
public interface ACHTransaction
{
    /**
     *  This involves the actuall debit and credit of payer and payee
     * accounts.
     *
     * @param amt the amount the payer should be charged
     * @param comment arbitrary fied for comment
     * @param comment2 arbitrary fied for comment
     * @param accntType account type
     * @param accntNum account number
     * @return String transaction Id from vendor
     * @throws com.dravavik.brick.payment.TransactionException for unsuccessful
     *         txn or communication failure.
     */
  public String sale(Money amt, String comment, String comment2,
                     char accntType, String accntNum)
      throws TransactionException;
}
