/*
 * Exercises the billing classes end to end against a database. setup loads a driver class and an
 * environment file into a default Context. main then prints the bill cycles and fee types, lists
 * plans, builds a BillingProfile from one retrieved plan, attaches a card, inserts the profile and
 * reads it back to print it. Each step catches its own exceptions and prints the message. Failures
 * before the profile exists end the run; later ones let it continue.
 */
package com.dravavik.brick.billing;

import com.dravavik.util.auxil.Context;
import com.dravavik.util.auxil.Environment;
import com.dravavik.util.auxil.ID;
import com.dravavik.util.commerce.CreditCard;
import com.dravavik.util.commerce.CreditCardException;
import com.dravavik.util.commerce.MoneyException;
import com.dravavik.util.commerce.PmtMethod;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
 * 
 * This class is here simply to test the billing classes.  It doesn't 
 * belong in the production environment under any circumstances.
 *
 */

public class BillingTest {

    private void printVector (Vector v) {

	// A null or empty vector prints nothing, so callers need no check of their own.
	if (v == null || v.isEmpty()) {
	    return;
	}

	Enumeration e = v.elements();
	while (e.hasMoreElements()) {
	    System.out.println ("   " + e.nextElement());
	}
    }

    private Context setup() {

	// Load the database driver class

	try {
	    // Loads the driver class so its static initialisation runs before any connection is
	    // requested; a missing class is only reported.
	    Class.forName ("com.dravavik.util.sql.InowDriver");
	}

	catch (ClassNotFoundException exp) {
	    System.out.println ("Whoops!!!");
	}

	Environment env = new Environment();

	// try-with-resources closes the stream; if the file is missing or unreadable, the Environment
	// stays as constructed and a context is still returned.
	try (FileInputStream envFile =
		new FileInputStream ("/opt/inow/etc/environment.xml")) {
	    env.load (envFile);
	}

        catch (FileNotFoundException exp) {
	    System.out.println ("Can't find the environment.xml file");
	    }

        catch (IOException exp) {
	    System.out.println ("Can't read the environment.xml file");
	}

	return (Context.getDefaultContext (env));
    }

    public static void main (String[] args) {


	BillingTest test = new BillingTest();
	Context context = test.setup();


	System.out.println ("The available bill cycles:");
	test.printVector (BillCycle.getAvailableCycles());

	System.out.println ("The available fee types:");
	test.printVector (FeeType.getAvailableTypes());

	Hashtable plans = PricePlan.getAvailablePlans ("Miller", context);

	String planId = new String();
	String planName = new String();

	System.out.println ("********* Available Plans *********");
	Enumeration e = plans.keys();
	while (e.hasMoreElements()) {
	    planId = (String)e.nextElement();
	    planName = (String)plans.get(planId);
	    System.out.println ("   " + planId);
	    System.out.println ("   " + planName);
	}

	PricePlan plan;

	try {
	    plan = PricePlan.retrieve ("MLRSTDALL", context);
	}
	catch (SQLException exp) {
	    System.out.println (exp.getMessage());
	    return;
	}

	ID id = new ID ("TestStore");
	BillingProfile prof;

	try {
	    // The constructor queries BILL_PROFILE for this store and visibility and throws if a row
	    // exists, so a run after a successful insert stops here; otherwise it adds one monthly,
	    // card-billed feature per plan fee.
	    prof = new BillingProfile (id, plan, context);
	}
	catch (ProfileExistsException exp) {
	    System.out.println (exp.getMessage());
	    return;
	}
	catch (SQLException exp) {
	    System.out.println (exp.getMessage());
	    return;
	}

	CreditCard cc = new CreditCard();

	try {
	    cc.setNumber ("4111-1111-1111-1111");
	    // 02 is an octal literal, equal to 2.
	    cc.setExpDate (02, 2002);
	    cc.setName ("Sam Sample");
	}
	catch (CreditCardException exp) {
	    System.out.println (exp.getMessage());
	}

	prof.setPrimaryCC (cc);
	// The same card object fills both slots, so insert writes two BILL_CC rows, one with
	// PRIMARY_FLAG 'T' and one with 'F'.
	prof.setSecondaryCC (cc);

	// Set the billing basics for the features 

	Vector features = prof.getFeatures();
	Enumeration e1 = features.elements();

	while (e1.hasMoreElements()) {
	    BillableFeature bf = (BillableFeature)e1.nextElement();
	    bf.setPmtMethod (PmtMethod.CC);
	    bf.setBillCycle (BillCycle.MONTH);
	    bf.setBillTime (BillTime.START);
	}

	prof.setFeatures (features);

	try {
	    prof.insert (context);
	}
	catch (SQLException exp) {
	    System.out.println (exp.getMessage());
	}
	catch (MoneyException exp) {
	    System.out.println (exp.getMessage());
	}

	// Runs even if insert failed; retrieve returns null when no BILL_PROFILE row is found.
	try {
	    BillingProfile newProf = BillingProfile.retrieve (id, context);
	    if (newProf != null) {

		System.out.println ("************************************** ");
		System.out.println ("The Store ID: " + newProf.getStoreId());
		System.out.println ("The primary CC: ");
		// retrieve always sets a CreditCard, left empty when no primary row exists, so this call
		// has an object to use.
		System.out.println ("   " + newProf.getPrimaryCC().getExpString());
		System.out.println ("The price plan: " + newProf.getPricePlan());

		Vector newFeats;
		BillableFeature bf;
		double amt = 0.0;

		newFeats = newProf.getFeatures();
		System.out.println ("Billable features: ");
		Enumeration e2 = newFeats.elements();
		while (e2.hasMoreElements()) {
		    bf = (BillableFeature)e2.nextElement();
		    amt = 0.0;
		    try {
			amt = bf.getFee().getAmount().getAmount (Locale.US);
		    }
		    catch (MoneyException exp) {
			System.out.println ("Oh shit");
		    }
		    System.out.println ("   " + bf.getPmtMethod().toString());
		    System.out.println ("   " + bf.getBillCycle().toString());
		    System.out.println ("   " + bf.getBillTime().toString());
		    System.out.println ("   " + bf.getPayee());
		    System.out.println ("   " + bf.getFee().getFeeType().toString());
		    System.out.println ("   " + amt);
		    System.out.println ("------------------------------");
		}
	    }
	    else {
		System.out.println ("Unable to retrieve Biling Profile");
	    }
	}
	catch (SQLException exp) {
	    System.out.println (exp.getMessage());
	}
    }
}
