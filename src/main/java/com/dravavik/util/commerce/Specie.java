/*
 * Holds a double amount tied to a locale. getAmount and add accept only locales with the same
 * currency, and add builds a new Specie rather than changing this one.
 */
package com.dravavik.util.commerce;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * An amount in the currency of a locale.
 */
public class Specie extends Money
{
    private double myAmount;
    private Locale myLocale;

    public Specie(double amount, Locale locale)
    {
        myAmount = amount;
        myLocale = locale;
    }

    public double getAmount(Locale locale) throws MoneyException
    {
        // Currencies are compared, not locales: Locale.FRANCE and Locale.GERMANY both give EUR, so
        // either one can read a French amount.
        if (!Currency.getInstance(locale).equals(Currency.getInstance(myLocale))) {
            throw new MoneyException("The amount " + this + " is not in "
                                     + Currency.getInstance(locale));
        }
        return myAmount;
    }

    public Money add(Money other)
    {
        if (other == null) {
            return this;
        }
        try {
            return new Specie(myAmount + other.getAmount(myLocale), myLocale);
        }
        catch (MoneyException e) {
            // A currency mismatch comes out unchecked, because add declares no checked exception.
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    public String toString()
    {
        return NumberFormat.getCurrencyInstance(myLocale).format(myAmount);
    }
}
