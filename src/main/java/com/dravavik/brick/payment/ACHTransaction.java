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
     * @param acct account number
     * @param route transit route number
     * @param accntType account type
     * @param name customer name
     * @return String transaction Id from vendor
     * @throws com.dravavik.brick.payment.TransactionException for unsuccessful
     *         txn or communication failure.
     */
  public String sale(Money amt, String acct, String route,
                     char accntType, String name)
      throws TransactionException;
}
