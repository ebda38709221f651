/*
 * Rates an address by its state, accepting a full state name or a lower-case code. It refuses an
 * address without a city with "Insufficient address data", and one in a country with no rate with
 * "No tax rate for CO, CAN".
 */
package com.dravavik.brick.tax;

import com.dravavik.brick.TestContext;
import com.dravavik.util.user.PostalAddress;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

public class TaxCalculatorTest
{
    @Test
    void ratesAnAddressByItsStateAndRefusesWhatItCannotRate() throws Exception
    {
        TaxCalculator tc = TaxCalculator.getInstance(TestContext.get());
        // Colorado by name gives 2.9, and New York given as "ny" gives 4.0.
        assertEquals(2.9, tc.calcTax(new PostalAddress("1 Main St", "Denver", "Colorado", "USA", "80202")));
        assertEquals(4.0, tc.calcTax(new PostalAddress("1 Broadway", "New York", "ny", "USA", "10004")));

        assertEquals("Insufficient address data", assertThrows(TaxCalculatorException.class,
            () -> tc.calcTax(new PostalAddress("1 Main St", "", "CO", "USA", "80202"))).getMessage());
        assertEquals("No tax rate for CO, CAN", assertThrows(TaxCalculatorException.class,
            () -> tc.calcTax(new PostalAddress("1 Main St", "Denver", "CO", "CAN", "80202"))).getMessage());
    }
}
