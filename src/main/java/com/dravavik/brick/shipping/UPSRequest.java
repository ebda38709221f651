/*
 * Holds the fields of one rate request as strings with defaults and joins them into an
 * '&'-separated name=value query string. Callers set the weight, dimensions and postal codes, then
 * call getRequestString; UPSCarrier builds a fresh instance for each item. Values are concatenated
 * without URL encoding, so they must already be fit for a query string.
 */
package com.dravavik.brick.shipping;

public class UPSRequest {

// Set any defaults here

	private String AppVersion = "1.2";
	private String AcceptUPSLicenseAgreement = "Yes";
	private String ResponseType = "application/x-ups-rss";
	private String ActionCode = "4";
	private String ServiceLevelCode = "1DM";
	private String RateChart = "Regular+Daily+Pickup";
	/**
	 * Sent as "00000" whenever no postal code is set.
	 */
	private String ShipperPostalCode = "00000";
	private String ConsigneePostalCode = "00000";
	private String ConsigneeCountry = "US";
	private String PackageActualWeight = "0";
	private String DeclaredValueInsurance = "1";
	private String Length = "0";
	private String Width = "0";
	private String Height = "0";
	private String OversizeInd = "0";
	private String CODInd = "0";
	private String HazMat = "0";
	private String AdditionalHandlingInd = "0";
	private String CallTagARSInd = "0";
	private String SatDeliveryInd = "0";
	private String SatPickupInd = "0";
	private String DCISInd = "0";
	private String VerbalConfirmationInd = "0";
	private String SNDestinationInd1 = "0";
	private String SNDestinationInd2 = "0";
	private String ReturnLabelInd = "0";
	private String ResidentialInd = "0";
	private String PackagingType = "00";



 // set methods

 	public void setShipperPostalCode(String pc) {
		ShipperPostalCode = pc;
	}

	public void setConsigneePostalCode(String pc) {
		ConsigneePostalCode = pc;
	}

	public void setPackageActualWeight(String paw) {
		PackageActualWeight = paw;
	}

	public void setLength(String l) {
		Length = l;
	}
		
	public void setWidth(String wi) {
		Width = wi;
	}

	public void setHeight(String h) {
		Height = h;
	}

	public void setResidentialInd() {
	}

	public void setPackagingType() {
	}



// this method returns a dynamically built request string containing only non-default elements (except for those required for every request);
	public String getRequestString () {
		// These eight fields are sent on every request, whatever their values.
		String request = "AppVersion="
						 + AppVersion
						 + "&AcceptUPSLicenseAgreement="
						 + AcceptUPSLicenseAgreement
						 + "&ResponseType="
						 + ResponseType
						 + "&ActionCode="
						 + ActionCode
						 + "&ServiceLevelCode="
						 + ServiceLevelCode
						 + "&RateChart="
						 + RateChart
						 + "&ShipperPostalCode="
						 + ShipperPostalCode
						 + "&ConsigneePostalCode="
						 + ConsigneePostalCode
						 + "&ConsigneeCountry="
						 + ConsigneeCountry;

		// An optional field is appended only when its text differs exactly from its default. With
		// weight "2.5" and all else default, the string ends
		// "&ConsigneeCountry=US&PackageActualWeight=2.5&ResidentialInd=0&PackagingType=00".
		if (!(PackageActualWeight.equals("0")))
			request += ("&PackageActualWeight=" + PackageActualWeight);
		// This field's default is "1", so it is compared with "1" rather than "0".
		if (!(DeclaredValueInsurance.equals("1")))
			request += ("&DeclaredValueInsurance=" + DeclaredValueInsurance);
		if (!(Length.equals("0")))
		  	request += ("&Length=" + Length);
		if (!(Width.equals("0")))
			request += ("&Width=" + Width);
		if (!(Height.equals("0")))
			request += ("&Height=" + Height);
		if (!(OversizeInd.equals("0")))
			request += ("&OversizeInd=" + OversizeInd);
		if (!(CODInd.equals("0")))
			request += ("&CODInd=" + CODInd);
		if (!(HazMat.equals("0")))
			request += ("&HazMat=" + HazMat);
		if (!(AdditionalHandlingInd.equals("0")))
			request += ("&AdditionalHandlingInd=" + AdditionalHandlingInd);
		if (!(CallTagARSInd.equals("0")))
			request += ("&CallTagARSInd=" + CallTagARSInd);
		if (!(SatDeliveryInd.equals("0")))
			request += ("&SatDeliveryInd=" + SatDeliveryInd);
		if (!(SatPickupInd.equals("0")))
			request += ("&SatPickupInd=" + SatPickupInd);
		if (!(DCISInd.equals("0")))
			request += ("&DCISInd=" + DCISInd);
		if (!(VerbalConfirmationInd.equals("0")))
			request += ("&VerbalConfirmationInd=" + VerbalConfirmationInd);
		if (!(SNDestinationInd1.equals("0")))
			request += ("&SNDestinationInd1=" + SNDestinationInd1);
		if (!(SNDestinationInd2.equals("0")))
			request += ("&SNDestinationInd2=" + SNDestinationInd2);
		if (!(ReturnLabelInd.equals("0")))
			request += ("&ReturnLabelInd=" + ReturnLabelInd);
		// ResidentialInd and PackagingType are always sent, last and in this order.
		request += ( "&ResidentialInd=" + ResidentialInd + "&PackagingType=" + PackagingType );

		return request;
	}
} // end class
