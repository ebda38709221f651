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
     * @param micr MICR line of the check
     * @param chknum check number
     * @param customer customer paying by check
     * @return String transaction Id from vendor
     * @throws com.dravavik.brick.payment.TransactionException for unsuccessful
     *         txn or communication failure.
     */
  public String sale(Money amt, String micr, String chknum,
                     Person customer, String dl)
      throws TransactionException;
}
