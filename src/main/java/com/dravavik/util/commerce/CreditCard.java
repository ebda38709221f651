package com.dravavik.util.commerce;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A credit card: holder, number and expiry. The brand follows from the number.
 */
public class CreditCard implements Serializable
{
    private String myName;
    private String myNumber;
    private Calendar myExpDate;

    public void setName(String name)
    {
        myName = name;
    }

    public String getName()
    {
        return myName;
    }

    /**
     * Keeps the digits of the number; spaces and dashes are dropped.
     * @throws CreditCardException if the digits fail the card check digit
     */
    public void setNumber(String number) throws CreditCardException
    {
        String digits = number == null ? "" : number.replaceAll("[ -]", "");
        if (!digits.matches("[0-9]{12,19}")) {
            throw new CreditCardException("Invalid credit card number: " + number);
        }
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            }
            sum += d;
        }
        if (sum % 10 != 0) {
            throw new CreditCardException("Invalid credit card number: " + number);
        }
        myNumber = digits;
    }

    public String getNumber()
    {
        return myNumber;
    }

    /**
     * @param month 1 to 12
     * @param year four digits
     */
    public void setExpDate(int month, int year) throws CreditCardException
    {
        if (month < 1 || month > 12) {
            throw new CreditCardException("Invalid expiration month: " + month);
        }
        myExpDate = Calendar.getInstance();
        myExpDate.clear();
        myExpDate.set(year, month - 1, 1);
    }

    public Calendar getExpDate()
    {
        return myExpDate;
    }

    /**
     * @return the expiry as MMYY, or null if it is not set
     */
    public String getExpString()
    {
        if (myExpDate == null) {
            return null;
        }
        return String.format("%02d%02d", myExpDate.get(Calendar.MONTH) + 1,
                             myExpDate.get(Calendar.YEAR) % 100);
    }

    /**
     * @return the brand of the number, or null if it is unknown or unset
     */
    public CcType getType()
    {
        if (myNumber == null) {
            return null;
        }
        if (myNumber.startsWith("4")) {
            return CcType.VISA;
        }
        if (myNumber.matches("5[1-5].*")) {
            return CcType.MC;
        }
        if (myNumber.matches("3[47].*")) {
            return CcType.AMEX;
        }
        if (myNumber.matches("(6011|65).*")) {
            return CcType.DISCOVER;
        }
        if (myNumber.matches("(30[0-5]|36|38).*")) {
            return CcType.DINERS;
        }
        if (myNumber.startsWith("35")) {
            return CcType.JCB;
        }
        return null;
    }
}
