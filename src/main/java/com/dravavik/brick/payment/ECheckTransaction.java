package com.dravavik.brick.payment;

import com.dravavik.util.commerce.Money;
import com.dravavik.util.user.Person;

/**
 * Specifies interfaces for processing eCheck transactions.
 */
public interface ECheckTransaction
{
    /**
     *  This involves the actuall debit and credit of payer and payee
     * accounts.
     *
     * @param amt the amount the payer should be charged
     * @param comment arbitrary fied for comment
     * @param comment2 arbitrary fied for comment
     * @param customerKey customer identifier
     * @return String transaction Id from vendor
     * @throws com.dravavik.brick.payment.TransactionException for unsuccessful
     *         txn or communication failure.
     */
  public String sale(Money amt, String comment, String comment2,
                     Person customerKey, String checkNum)
      throws TransactionException;
}
