package com.dravavik.util.commerce;

import java.io.Serializable;
import java.util.Locale;

/**
 * An amount of money.
 */
public abstract class Money implements Serializable
{
    /**
     * @param locale the locale whose currency the amount is wanted in
     * @throws MoneyException if the amount is not held in that currency
     */
    public abstract double getAmount(Locale locale) throws MoneyException;

    /**
     * Returns the sum of this and another amount in this amount's currency; null adds nothing.
     * @throws IllegalArgumentException if the other amount is in another currency
     */
    public abstract Money add(Money other);
}
