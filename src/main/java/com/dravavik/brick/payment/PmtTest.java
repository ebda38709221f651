package com.dravavik.brick.payment;

import com.dravavik.util.auxil.Context;
import com.dravavik.util.auxil.Environment;
import com.dravavik.util.auxil.ID;
import com.dravavik.util.commerce.CcType;
import com.dravavik.util.commerce.CreditCard;
import com.dravavik.util.commerce.CreditCardException;
import com.dravavik.util.commerce.Money;
import com.dravavik.util.commerce.PmtMethod;
import com.dravavik.util.commerce.Specie;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InvalidClassException;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

/**
 * This is a testing class that tests the functionality of the Payment package.
 * The program walks through creating the objects in this package and
 * attempts an authorization transaction over the actual network
 */
public class PmtTest
{
  /**
   * prints a vector of things from the class
   * @param v vector of PmtMethods, CcTypes, or PaymentVendors
   */
  private void printVector(Vector v)
  {
    // Null and empty lists print nothing, so a missing vector shows only its heading.
    if (v == null || v.isEmpty())
      return;

    Enumeration e = v.elements();
    while (e.hasMoreElements())
      System.out.println("   " + e.nextElement());
  }

  public static void main(String [] args)
  {
    PmtTest test = new PmtTest();

    //create an instance of the Pmt vendor
    System.out.println("");
    System.out.println("********************************");
    System.out.println("Available vendors");
    test.printVector(PmtVendor.availableVendors());

    PmtVendor vendor = VeriSignPmt.getInstance('T');//Verisign class's singleton is accessed for instance

    System.out.println("");
    System.out.println("********************************");
    System.out.println("Available VeriSign payment methods");
    test.printVector(vendor.availablePmtMethods());

    System.out.println("");
    System.out.println("********************************");
    System.out.println("Available VeriSign credit cards");
    test.printVector(vendor.availableCCs());

    try
    {
      // Class.forName runs the class's static initialisation, the usual way a JDBC driver
      // registers itself; a failure only prints a message and the run continues.
      Class.forName("com.dravavik.util.sql.InowDriver");
    }
    catch (ClassNotFoundException exp)
    {
      System.out.println("Whoops!!!");
    }

    //create an instance of profile with the store id
    ID id = new ID("TestStore");
    PmtProfile prof = new PmtProfile(id);

    // The vendor must be set before PmtTransactionFactory is built, since its constructor reads
    // the vendor's name.
    prof.setPmtVendor(vendor);
    Vector ccs = new Vector();
    Vector pmt = new Vector();
    Vector log = new Vector();

    ccs.add(CcType.VISA);
    ccs.add(CcType.MC);
    ccs.add(CcType.AMEX);

    pmt.add(PmtMethod.CC);
    pmt.add(PmtMethod.PO);

    VendorLogin visa  = new VendorLogin(id, "<user>", "<password>", CcType.VISA);
    VendorLogin mc    = new VendorLogin(id, "<user>", "<password>", CcType.MC);
    VendorLogin amex  = new VendorLogin(id, "<user>", "<password>", CcType.AMEX);
    log.add(visa);
    log.add(mc);
    log.add(amex);
    try
    {
      // Each setter checks only the first element's type, and the profile keeps copies of these
      // vectors.
      prof.setLogins(log);
      prof.setPmtMethods(pmt);
      prof.setCCsAccepted(ccs);
    }
    catch (InvalidClassException exp)
    {
      System.out.println("ERROR:  can't set vectors in profile.");
    }

    //test inserting the profile into the database
    //load up the environment specifications
    Environment env = new Environment();
    try (FileInputStream envFile = new FileInputStream("/opt/inow/etc/environment.xml"))
    {
      env.load(envFile);
    }
    catch (FileNotFoundException exp)
    {
      System.out.println("Can't find the environment.xml file");
    }
    catch (IOException exp)
    {
      System.out.println("Can't read the environment.xml file");
    }

    // If the environment file could not be read, the run still continues with whatever the
    // Environment holds.
    Context context = Context.getDefaultContext(env);
    PmtTransactionFactory factory = new PmtTransactionFactory(prof,context);
    try
    {
      prof.insert(context);
    }
    catch (SQLException exp)
    {
      System.out.println(exp.getMessage());
    }
    //now see if we can pull the profile out of the DB
    try
    {
      // Read back under the same context, so the same visibility is used for both the write and
      // the read.
      PmtProfile newProf = PmtProfile.retrieve(id, context);
      if (newProf != null)
      {
        test.printVector(newProf.getCCsAccepted());
        test.printVector(newProf.getPmtMethods());
        test.printVector(newProf.getLogins());
        System.out.println(newProf.getPmtVendor().getName());
      }
      else
        System.out.println("Unable to retrieve Payment Profile");
    }
    catch (SQLException exp)
    {
      System.out.println(exp.getMessage());
    }
    //now see if you can make the actual connection to the payment vendor
    //for the CCs

  //first try the authorization process
    CreditCard cc = new CreditCard();
    try
    {
      cc.setNumber("4111-1111-1111-1111");
      cc.setExpDate(2,2002);
    }
    catch(CreditCardException exp)
    {
     System.out.println(exp.getMessage());
    }
    String orderId = new String();
    //now what is the order number/ID listing
    CCTransaction trans = factory.getCCTransaction();
    // trans is non-null here only because the vendor is VeriSign; the factory returns null for
    // other vendors.
    try
    {
      System.out.println("");
      System.out.println("********************************");
      System.out.println("       AUTHORIZATION");

      Money amt = new Specie(54.62,Locale.US);
      //now comments for the CC
      orderId = trans.authorize(cc,amt,"this is a comment","    ");
      System.out.println("The order id is " + orderId);
      System.out.println("The Auth Code is " + trans.getAuthCode());
      System.out.println("The Result is " + trans.getResult());
      System.out.println("The Result msg is " + trans.getRespmsg());
      System.out.println("");

    }
    catch (TransactionException exp)
    {
      System.out.println(exp.getMessage());
    }
  }
}
