/*
 * Records which kinds of tax apply as a set of bit flags in one int, with a yes/no query, a setter
 * and a display label for each kind. Setters OR their flag in, queries AND it out, and toString
 * turns the whole set into one label per line.
 */
package com.dravavik.brick.catalog;

import java.io.Serializable;

public class TaxType implements Serializable {
	public final String CT_TAX_EXEMPT = "EXEMPT FROM TAX";
	public final String CT_BASE_TAX = "BASE TAX FOR ORDER";
	public final String CT_CITY_TAX = "CITY TAX";
	public final String CT_COUNTY_TAX = "COUNTY TAX";
	public final String CT_STATE_TAX = "STATE TAX";
	public final String CT_COUNTRY_TAX = "COUNTRY TAX";
	public final String CT_TARIFF_TAX = "TARIFF OR DUTY TAX";
	public final String CT_LUXURY_TAX = "LUXURY TAX";
	public final String CT_USE_TAX = "USE TAX";
	public final String CT_DAILY_TAX = "DAILY TAX";
	public final String CT_TRANSPORT_TAX = "TRANSPORTATION TAX";
	public final String CT_SPECIAL_TAX = "SPECIAL TAX";
	/**
	 * Exemption is the value 0 rather than a bit; every other code is a distinct power of two (1
	 * up to 1024), so any mix can be combined with OR without overlap.
	 */
	public final int TAX_EXEMPT = 0;
	public final int BASE_TAX = 1;
	public final int CITY_TAX = 2;
	public final int COUNTY_TAX = 4;
	public final int STATE_TAX = 8;
	public final int COUNTRY_TAX = 16;
	public final int TARIFF_TAX = 32;
	public final int LUXURY_TAX = 64;
	public final int USE_TAX = 128;
	public final int DAILY_TAX = 256;
	public final int TRANSPORT_TAX = 512;
	public final int SPECIAL_TAX = 1024;
	/**
	 * Starts at 0, so a new object reports taxExempt() as true until some tax is set.
	 */
	private int taxTypes = 0;

	/**
	  * Returns the taxes set in this object.
	  *
	  * @return the taxes set in this object.
	  */
	public int getTaxes() {
		return taxTypes;
	}
	public boolean taxExempt() {
		// Equality is needed here because masking with 0 is always 0; exempt just means no flag is
		// set, so any other tax flag makes this false.
		return (taxTypes == TAX_EXEMPT);
	}
	public boolean baseTax() {
		return (taxTypes & BASE_TAX) != 0;
	}
	public boolean cityTax() {
		return (taxTypes & CITY_TAX) != 0;
	}
	public boolean countyTax() {
		return (taxTypes & COUNTY_TAX) != 0;
	}
	public boolean stateTax() {
		return (taxTypes & STATE_TAX) != 0;
	}
	public boolean countryTax() {
		return (taxTypes & COUNTRY_TAX) != 0;
	}
	public boolean tariffTax() {
		return (taxTypes & TARIFF_TAX) != 0;
	}
	public boolean luxuryTax() {
		return (taxTypes & LUXURY_TAX) != 0;
	}
	public boolean useTax() {
		return (taxTypes & USE_TAX) != 0;
	}
	public boolean dailyTax() {
		return (taxTypes & DAILY_TAX) != 0;
	}
	public boolean transportTax() {
		return (taxTypes & TRANSPORT_TAX) != 0;
	}
	public boolean specialTax() {
		return (taxTypes & SPECIAL_TAX) != 0;
	}

	public void clearTaxes() {
		taxTypes = 0;
	}
	/**
	 * Has the same effect as clearTaxes(): every flag set before is dropped.
	 */
	public void setTaxExempt() {
		taxTypes = TAX_EXEMPT;
	}
	/**
	 * OR adds this flag and keeps the others; calling it twice changes nothing.
	 */
	public void setBaseTax() {
		taxTypes |= BASE_TAX;
	}
	public void setCityTax() {
		taxTypes |= CITY_TAX;
	}
	public void setCountyTax() {
		taxTypes |= COUNTY_TAX;
	}
	public void setStateTax() {
		taxTypes |= STATE_TAX;
	}
	public void setCountryTax() {
		taxTypes |= COUNTRY_TAX;
	}
	public void setTariffTax() {
		taxTypes |= TARIFF_TAX;
	}
	public void setLuxuryTax() {
		taxTypes |= LUXURY_TAX;
	}
	public void setUseTax() {
		taxTypes |= USE_TAX;
	}
	public void setDailyTax() {
		taxTypes |= DAILY_TAX;
	}
	public void setTransportTax() {
		taxTypes |= TRANSPORT_TAX;
	}
	public void setSpecialTax() {
		taxTypes |= SPECIAL_TAX;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		// With no flag set only the exempt label is written; otherwise each set flag adds its
		// label in the fixed order below, e.g. setCityTax() then setStateTax() gives taxTypes 2|8
		// = 10 and "CITY TAX\nSTATE TAX\n".
		if (taxTypes == TAX_EXEMPT) {
			sb.append(CT_TAX_EXEMPT+"\n");
		} else {
			if ((taxTypes & BASE_TAX) != 0) {
				sb.append(CT_BASE_TAX+"\n");
			}
			if ((taxTypes & CITY_TAX) != 0) {
				sb.append(CT_CITY_TAX+"\n");
			}
			if ((taxTypes & COUNTY_TAX) != 0) {
				sb.append(CT_COUNTY_TAX+"\n");
			}
			if ((taxTypes & STATE_TAX) != 0) {
				sb.append(CT_STATE_TAX+"\n");
			}
			if ((taxTypes & COUNTRY_TAX) != 0) {
				sb.append(CT_COUNTRY_TAX+"\n");
			}
			if ((taxTypes & TARIFF_TAX) != 0) {
				sb.append(CT_TARIFF_TAX+"\n");
			}
			if ((taxTypes & LUXURY_TAX) != 0) {
				sb.append(CT_LUXURY_TAX+"\n");
			}
			if ((taxTypes & USE_TAX) != 0) {
				sb.append(CT_USE_TAX+"\n");
			}
			if ((taxTypes & DAILY_TAX) != 0) {
				sb.append(CT_DAILY_TAX+"\n");
			}
			if ((taxTypes & TRANSPORT_TAX) != 0) {
				sb.append(CT_TRANSPORT_TAX+"\n");
			}
			if ((taxTypes & SPECIAL_TAX) != 0) {
				sb.append(CT_SPECIAL_TAX+"\n");
			}
		}
		return sb.toString();
	}
} // TaxType
