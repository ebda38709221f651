package com.dravavik.brick.cart;

import com.dravavik.brick.catalog.Catalog;
import com.dravavik.brick.catalog.CatalogItem;
import com.dravavik.brick.catalog.CustomCatalog;
import com.dravavik.brick.catalog.IndMasterCatalog;
import com.dravavik.brick.catalog.MfgCatalog;
import com.dravavik.brick.catalog.ResellerLocationCatalog;
import com.dravavik.brick.catalog.ResellerMasterCatalog;
import com.dravavik.util.auxil.Context;
import com.dravavik.util.auxil.ID;
import com.dravavik.util.auxil.IDCreateException;
import com.dravavik.util.commerce.Money;
import com.dravavik.util.commerce.MoneyException;
import com.dravavik.util.commerce.Specie;
import com.dravavik.util.user.PostalAddress;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

/**
  * A Shopping Cart holds items that shoppers place items into during their
  * shopping experiences.  
  * <br>
  * A Cart may be retrieved from the database or it may be created fresh when
  * the cart is created.  Once the cart is retrieved from the database, it may
  * be refreshed with respect to the catalog; thus, any product information
  * that has been changed (including price) will now be reflected in the cart.
  * In addition, any products that are no longer part of the catalog will be
  * removed from the cart.
  * 
  */
public class Cart implements Externalizable
{

    /** The identification for the cart. */
    private ID myId;

    /** Indicates the state of the cart. */
    private String myState = "UNLOCKED";

    /** Cart's promotion code. */
    private String myPromotionCode;

    /** The amount of discount (in percent) to apply to the total cart price. */
    private double myDiscountPercent = 0.0;

    /** Indicates the overall rebate amount of the cart. */
    private double myCartRebateAmount = 0.0;

    /** Buyer's comments about the cart. */
    private String myCustomerComments;

    /** Reseller's comments about the cart. */
    private String myComments;

    /** The Context object that defines the servlet environment. */
    private Context myContext;

    /** ID identifying the shopper that is using this cart. */
    private ID myCustomerId;

    /** An id which identifies the ENterpriseStore. */
    private ID myEStoreId;

    /** An id which identifies the CompanyLocation. */
    private ID myLocationId;

    /** The portal on which the Cart was displayed. */
    private String myPortal;

    /** Vector containing the CartItems. */
    private Vector myCartItems = new Vector();

    /**
      * The iterator for the myCartItems vector; a notion of current position.
      * -1 indicates a position before the vector ensuring the first call to
      * next will return the vector's first element.
      */
    private int myCartItemsIter = -1;

    /** The name of the Catalog used by the Cart. */
    private String myCatalogName;

    /** Indicates the catalog level that the cart is associated with. */
    private int myCatalogLevel = -1;

    /** Keeps track of how many items are out of date defined through an update. */
    private int numDroppedItems = -1;


    // Defines the catalog level parameters of the cart for internal referance
    // only
    private static final int MFG_CATALOG = 0;
    /**
     * These values are stored in myCatalogLevel and written by writeExternal as a plain int, so
     * renumbering them changes the meaning of carts already stored. The value -1 means no level
     * has been set.
     */
    private static final int IND_CATALOG = 1;
    private static final int RM_CATALOG = 2;
    private static final int RL_CATALOG = 3;
    private static final int CUS_CATALOG = 4;


    // The following member variables hold Externalizable type information.

    /**
     * Holds the address to send shipment from.  These two variables
     * are used for shipping purposes.
     */
    private PostalAddress myShipFromAddress;

    /**
     * Holds the address to be shipped to.  These two variables
     * are used for shipping purposes.
     */
    private PostalAddress myShipToAddress;

    /** Holds whether the cart has persistent changes. */
    private boolean hasChanged = false;

    /**
     * Flag used to force a catalog update, even if the cart date is after the
     * catalog date.  This happens if the cart catalog is reset.
     */
    private boolean forceCatalogUpdate = false;

    /** Holds a representation of when the Cart was last updated. */
    private Calendar myDate = null;

    /**
     * Writes the cart; the two comments are written with writeUTF, the other string fields as
     * newline-terminated lines.
     */
    @Override
    public void writeExternal(ObjectOutput out) throws IOException
    {
        // A null string is written as an empty one, so after readExternal it comes back as an
        // empty string, not null. A line value must not contain a newline, because readLine on the
        // reading side ends the field there, and writeBytes keeps only the low eight bits of each
        // char; the comments, typed by people, keep every char and line break through writeUTF.
        if (myState == null)
        {
            out.writeBytes("");
        }
        else
        {
            out.writeBytes(myState);
        }
        out.write('\n');

        if (myPortal == null)
        {
            out.writeBytes("");
        }
        else
        {
            out.writeBytes(myPortal);
        }
        out.write('\n');

        if (myPromotionCode == null)
        {
            out.writeBytes("");
        }
        else
        {
            out.writeBytes(myPromotionCode);
        }
        out.write('\n');

        if (myCustomerComments == null)
        {
            out.writeUTF("");
        }
        else
        {
            out.writeUTF(myCustomerComments);
        }

        if (myComments == null)
        {
            out.writeUTF("");
        }
        else
        {
            out.writeUTF(myComments);
        }

        if (myCatalogName == null)
        {
            out.writeBytes("");
        }
        else
        {
            out.writeBytes(myCatalogName);
        }
        out.write('\n');

        // Fixed-width values follow the six text fields. readExternal reads every value in exactly
        // this order, so a new field must be added at the same position on both sides.
        out.writeInt(myCartItemsIter);
        out.writeInt(myCatalogLevel);
        out.writeInt(numDroppedItems);
        out.writeBoolean(hasChanged);

        // Calendar is written directly because writeObject handles null itself, so no presence
        // flag is needed.
        out.writeObject(myDate);

        // Each optional object is preceded by a presence flag. readExternal reads the flag first
        // and calls readObject only when it is true.
        if (myShipFromAddress == null)
        {
            out.writeBoolean(false);
        }
        else
        {
            out.writeBoolean(true);
            out.writeObject(myShipFromAddress);
        }

        if (myShipToAddress == null)
        {
            out.writeBoolean(false);
        }
        else
        {
            out.writeBoolean(true);
            out.writeObject(myShipToAddress);
        }

        out.writeDouble(myDiscountPercent);
        out.writeDouble(myCartRebateAmount);

        if (myContext == null)
        {
            out.writeBoolean(false);
        }
        else
        {
            out.writeBoolean(true);
            out.writeObject(myContext);
        }

        if (myCustomerId == null)
        {
            out.writeBoolean(false);
        }
        else
        {
            out.writeBoolean(true);
            out.writeObject(myCustomerId);
        }

        if (myEStoreId == null)
        {
            out.writeBoolean(false);
        }
        else
        {
            out.writeBoolean(true);
            out.writeObject(myEStoreId);
        }

        if (myLocationId == null)
        {
            out.writeBoolean(false);
        }
        else
        {
            out.writeBoolean(true);
            out.writeObject(myLocationId);
        }

        if (myId == null)
        {
            out.writeBoolean(false);
        }
        else
        {
            out.writeBoolean(true);
            out.writeObject(myId);
        }

        // The count comes before the items so readExternal knows how many objects to read.
        if (myCartItems == null)
        {
            out.writeInt(0);
        }
        else
        {
            out.writeInt(myCartItems.size());
        }
        for (int i = 0; i < myCartItems.size(); i++)
        {
            CartItem ci = (CartItem) myCartItems.elementAt(i);
            out.writeObject(ci);
        }
    }

    /** Reads the cart in the order written by writeExternal. */
    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        // Each readLine consumes one newline-terminated field written by writeExternal, each
        // readUTF one comment. An empty field yields an empty string.
        myState = in.readLine();
        myPortal = in.readLine();
        myPromotionCode = in.readLine();
        myCustomerComments = in.readUTF();
        myComments = in.readUTF();
        myCatalogName = in.readLine();
        myCartItemsIter = in.readInt();
        myCatalogLevel = in.readInt();
        numDroppedItems = in.readInt();
        hasChanged = in.readBoolean();
        myDate = (Calendar) in.readObject();
        // An object whose flag is false is left at its field default, which is null for each of
        // these.
        boolean isPresent = in.readBoolean();
        if (isPresent)
            myShipFromAddress = (PostalAddress) in.readObject(); // Not re-initialized.  That's OK.
        isPresent = in.readBoolean();
        if (isPresent)
            myShipToAddress = (PostalAddress) in.readObject(); // Not re-initialized.  That's OK.
        myDiscountPercent = in.readDouble();
        myCartRebateAmount = in.readDouble();
        isPresent = in.readBoolean();
        if (isPresent)
            myContext = (Context) in.readObject();
        isPresent = in.readBoolean();
        if (isPresent)
            myCustomerId = (ID) in.readObject();
        isPresent = in.readBoolean();
        if (isPresent)
            myEStoreId = (ID) in.readObject();
        isPresent = in.readBoolean();
        if (isPresent)
            myLocationId = (ID) in.readObject();
        isPresent = in.readBoolean();
        if (isPresent)
            myId = (ID) in.readObject();

        // myCartItems already holds an empty Vector here. Externalizable runs the public no-arg
        // constructor, which runs the field initializers, so the read items are appended to that
        // Vector.
        int numObjs = in.readInt();
        for (int i = 0; i < numObjs; i++)
        {
            CartItem ci = (CartItem) in.readObject(); // Not re-initialized.  That's OK.
            myCartItems.add(ci);
        }
    }

    /**
     * Required by Externalizable. readExternal fills every serialized field after this runs.
     */
    public Cart() {} // no args constructor for Externalizable

    /**
     * Contructor for the cart that assigns a context and a customerId to the
     * newly created cart.  All other values can be set via their accessors.
     * This cart has the default catalog parameters which means that no items
     * will be retrieved from any catalog at the creation of the cart.
     * @param cxt the context of the cart
     * @param customerId id of the customer of the cart
     * @throws IDCreateException Thrown if the underlying ID cannot be created.
     */
    public Cart(Context cxt, ID customerId) throws IDCreateException
    {
        myContext = cxt;
        try
        {
            setId(new ID(ID.Type.CART));
            System.out.println("CART: loading cart " + myId.toString());
        }
        catch (IDCreateException e)
        {
            // Only the message text of the original exception is kept in the rethrown one.
            throw new IDCreateException("Unable to create cart id: " + e.toString());
        }
        myCustomerId = customerId;
        hasChanged = true;
        // Stamping the creation time means updateFromCatalog refreshes this cart only when the
        // catalog change date is at or after this moment.
        myDate = Calendar.getInstance();
        System.out.println("CART: my initial date is: " + myDate.getTime());
    }

    /**
     * Constructor for the cart that assigns a catalog, context, and customerId
     * to the newly created cart.  All other values can be set via their
     * mutators and accessors.  The catalog level is taken from the catalog
     * assigned via the constructor.
     * @param catal the Catalog which will be used for updating the cart.
     * @param cxt the Context of the application.
     * @param customerId the ID of the customer.
     * @throws CartException Thrown if the catalog type is not recognized.
     * @throws IDCreateException Thrown if the underlying ID cannot be created.
     */
    public Cart(Catalog catal, Context cxt, ID customerId) throws IDCreateException, CartException
    {
        // This runs before any other field is set, so an unrecognized catalog fails the
        // constructor before an ID is created.
        setLevel(catal);

        myContext = cxt;
        try
        {
            setId(new ID(ID.Type.CART));
            System.out.println("CART: loading cart " + myId.toString());
        }
        catch (IDCreateException e)
        {
            throw new IDCreateException("Unable to create cart id: " + e.toString());
        }

        setCustomerId(customerId);
        // myDate is left null here, so the first updateFromCatalog call always refreshes.
        // myCatalogName is not set by this constructor.
        hasChanged = true;
    }

    /**
     * Changes the Catalog level property of the cart according to the
     * concrete type of the given catalog.
     * @param catal the Catalog from which the items are fetched.
     * @throws CartException Thrown if the cart does not recognize the Catalog.
     */
    private void setLevel(Catalog catal) throws CartException
    {
        // The tests run in this order and the first match wins.
        if (catal instanceof MfgCatalog)
        {
            myCatalogLevel = Cart.MFG_CATALOG;
        }
        else if (catal instanceof IndMasterCatalog)
        {
            myCatalogLevel = Cart.IND_CATALOG;
        }
        else if (catal instanceof ResellerMasterCatalog)
        {
            myCatalogLevel = Cart.RM_CATALOG;
        }
        else if (catal instanceof ResellerLocationCatalog)
        {
            myCatalogLevel = Cart.RL_CATALOG;
        }
        else if (catal instanceof CustomCatalog)
        {
            myCatalogLevel = Cart.CUS_CATALOG;
        }
        else
        {
            throw new CartException("Unrecognized catalog type passed to the cart.");
        }
    }

    /**
     * Sets the catalog to use for updating the cart.  This catalog can be of a
     * different level than the previously set catalog.  An update is performed
     * automatically.
     * @param inCatalog the Catalog to use for updating the cart
     * @return an integer value of how many items were dropped during the
     *         update.
     * @throws CartException Thrown if the cart does not recognize the Catalog's
     *         level.
     */
    public int setCatalog(Catalog inCatalog) throws CartException
    {
        // setLevel runs first so that an unrecognized catalog throws before the name or the flags
        // change.
        setLevel(inCatalog);
        myCatalogName = inCatalog.getName();

        hasChanged = true;
        // This forces updateFromCatalog to refresh even when the cart date is after the catalog
        // change date. The flag is cleared inside that call.
        forceCatalogUpdate = true;
        return updateFromCatalog(inCatalog);
    }

    /** Returns the name of the catalog used by the Cart. */
    public String getCatalogName()
    {
        return myCatalogName;
    }

    /**
     * Outputs in a human readable format the instance of a cart.
     * @return A commented list of all values contained in the Cart.
     */
    @Override
    public String toString()
    {
        String outputString = new String();

        outputString += "Contents of cart\n";
        outputString += "CartId        = ";
        if (getId() != null)
            outputString += getId().toString();
        outputString += "\n";
        outputString += "PromotionCode = " + getPromotionCode() + "\n";
        outputString += "CustomerComments  = " + getCustomerComments() + "\n";
        outputString += "Comments      = " + getComments() + "\n";
        outputString += "SessionId        = ";
        outputString += "\n";
        outputString += "ResellerId       = ";
        if (getEStoreId() != null)
            outputString += getEStoreId().toString();
        outputString += "\n";
        outputString += "CustomerId       = ";
        if (getCustomerId() != null)
            outputString += getCustomerId().toString();
        outputString += "\n";
        outputString += "Portal        = " + getPortal() + "\n";

        outputString += "Cart Items\n";

        outputString += "getItemCount() = " + getItemCount() + "\n";
        CartItem tempCartItem = null;
        for (int i = 0; i < getItemCount(); i++)
        {
            tempCartItem = (CartItem) myCartItems.get(i);
            if (tempCartItem == null)
            {
                outputString = outputString + "Item Number = " + i + " is null" + "\n";
            }
            else
            {
                outputString = outputString + "Item Number = " + i;
                outputString = outputString + tempCartItem.toString();
                outputString += " \n";
            }
        }
        return outputString;
    }

    /**
     * Updates from the catalog provided that the the catalog was saved last
     * after the cart was modified last.
     * @param inCatalog the source for the update
     * @return An integer indicating how many items were dropped during the
     * update.
     */
    public int updateFromCatalog(Catalog inCatalog)
    {
        // A refresh happens when the cart has no date, when the catalog changed at or after the
        // cart date, or when forced. Calendar.after is false for equal times, so a cart and
        // catalog with the same time still refresh.
        double start = System.currentTimeMillis();
        System.out.println(" catalog date = " + inCatalog.getChangeDate().getTime());
        System.out.println("CART: get dates took " + (System.currentTimeMillis() - start) / 1000d);
        // If there is no new catalog to update to, dont update
        if ((myDate == null || !myDate.after(inCatalog.getChangeDate())) || forceCatalogUpdate)
        {
            // if it was due to a catalog update, reset forceCatalogUpdate
            if (forceCatalogUpdate)
            {
                System.out.println("CART: updating due to changed catalog");
            }
            // The flag is cleared before refreshing so the force applies to one refresh only.
            // myDate is not changed here, so a later call with the same catalog refreshes again
            // unless myDate is moved past the catalog date.
            forceCatalogUpdate = false;
            return updateFromGenericCatalog(inCatalog);
        }
        else return 0;
    }

    /**
     * Updates from the catalog provided regardless of whether the catalog was
     * last modified before the cart.  Therefore, the cart is guaranteed to be
     * "refreshed" according to the inCatalog here given.
     * @param inCatalog the source for the update
     * @return An integer indicating how many items were dropped during the
     * update.
     */
    private int updateFromGenericCatalog(Catalog inCatalog)
    {
        // reset all item references to the catalog based on the new catalog
        double start = System.currentTimeMillis();
        if (myCartItems != null)
        {
            // An empty cart returns 0 without touching myCartItems.
            if (myCartItems.size() == 0)
            { // no items to update, return
                return 0;
            }
            // The old items are copied before clearing, so the cart is rebuilt only from items the
            // catalog still resolves.
            Vector oldItems = new Vector(myCartItems);
            myCartItems.clear();

            int quantity = 0;
            String sku = null;
            CartItem ci = null;
            CatalogItem newItem = null;
            Enumeration e = oldItems.elements();
            try // if there is an exception, return oldItems-newItems
            {
                double loopStart = System.currentTimeMillis();
                // Each surviving item is re-added through addItem with its old quantity. A second
                // old item with the same manufacturer SKU is therefore skipped and counted as
                // dropped.
                while (e.hasMoreElements())
                {
                    ci = (CartItem) e.nextElement();
                    quantity = ci.getQuantity();
                    sku = ci.getMfgSKU();
                    double befFind = System.currentTimeMillis();
                    // newItem contains the most relevant CatalogItem
                    newItem = inCatalog.findItemByMfgSKU(sku).getItemBySKU(sku);
                    System.out.println("CART: time in find item = " + (((double) System.currentTimeMillis() - befFind) / 1000d));
                    // A null CatalogItem drops that item. An exception during a lookup ends the
                    // loop, keeping that item and every later one as they were.
                    if (newItem != null)
                    {
                        addItem(newItem, quantity);
                    }
                    else
                    {
                        System.out.println("CART: Couldn't get " + ci.getMfgSKU());
                    }
                }
                System.out.println("CART: total time in loop = " + (((double) System.currentTimeMillis() - loopStart) / 1000d));
            }
            catch (Exception exc)
            {
                System.out.println("CART EXCEPTION: There was an exception: " + exc.toString());
                myCartItems.add(ci);
                while (e.hasMoreElements())
                    myCartItems.add(e.nextElement());
            }
            // The dropped count is the old size minus the rebuilt size. For example, 5 old items
            // with 3 re-added gives 2.
            return oldItems.size() - myCartItems.size();
        }
        return 0;
    }

    /**
     * Returns the given catalog item unchanged; the options of the older
     * cart item are not applied.
     * @param newCatItem the new CatalogItem
     * @param lastAvailableCatItem the CartItem being replaced
     * @return newCatItem
     */
    private CatalogItem resetOptions(CatalogItem newCatItem, CartItem lastAvailableCatItem)
    {
        return newCatItem;
    }

    /**
     * Method that empties the CartItems vector of all its contents, thus,
     * completely emptying the item list of the Cart.
     */
    public void empty()
    {
        // Marks the cart so the next insert or update writes the empty item list.
        myCartItems.clear();
        hasChanged = true;
    }

    /** Not implemented. */
    public void updateItem(int position)
    {
    }

    /**
     * Sets the ID of the cart.  Note that the ID of the cart should not be
     * set unless it is initially being created/inserted.
     * @param cartId ID to set the cart id to.
     */
    public void setId(ID cartId)
    {
        // Only set if changed
        if (cartId == null)
        {
            // A null ID clears the id.
            myId = null;
        }
        else if (myId == null || !myId.toString().equals(cartId.toString()))
        {
            // Stores a new ID built from the string form, so the caller's object is not kept. An
            // equal id keeps the current object.
            myId = new ID(cartId.toString());
        }
        // This is set even when the id is unchanged, which makes the next insert or update write
        // the cart.
        hasChanged = true;
    }

    /* Returns an ID that uniquely identifies the Cart. */
    public ID getId()
    {
        return myId;
    }

    /**
     * Sets the state of this cart object.  A state of DELETED marks the
     * cart as no longer valid.
     * @param state A String representing the new state of the cart.
     */
    public void setState(String state)
    {
        // hasChanged is set even when the state is unchanged.
        if (!myState.equals(state))
            myState = state;
        hasChanged = true;
    }

    /**
     * Gets the current state of this cart object.
     * @return a String representing the current state of the cart.
     */
    protected String getState()
    {
        return myState;
    }

    public boolean isValid()
    {
        // Only the exact state DELETED makes the cart invalid. A null state counts as valid.
        if (myState != null && myState.equals("DELETED"))
            return false;
        else return true;
    }

    /**
     * Sets the customer id that uniquely identifies the customer.
     */
    public void setCustomerId(ID customerId)
    {
        myCustomerId = customerId;
        hasChanged = true;
    }

    public void setCustomerId(String inStr)
    {
        myCustomerId = new ID(inStr);
        hasChanged = true;
    }

    /**
     * Sets the EStoreId
     * @param inId the new ID of the estore to contains the cart
     */
    public void setEStoreId(ID inId)
    {
        myEStoreId = inId;
        hasChanged = true;
    }

    /**
     * Sets the EStoreId from a String
     * @param inId the String ID of the estore to contains the cart
     */
    public void setEStoreId(String inId)
    {
        myEStoreId = new ID(inId);
        hasChanged = true;
    }

    /**
     * Sets the LocationId
     * @param inId the new ID of the CompanyLocation to contains the cart
     */
    public void setLocationId(ID inId)
    {
        myLocationId = inId;
        hasChanged = true;
    }

    /**
     * Sets the LocationId from a String
     * @param inId the String ID of the CompanyLocation to contains the cart
     */
    public void setLocationId(String inId)
    {
        myLocationId = new ID(inId);
        hasChanged = true;
    }

    /* Sets the portal on which the cart was displayed for the customer */
    public void setPortal(String portal)
    {
        myPortal = portal;
        hasChanged = true;
    }

    /* Sets the current date */
    public void setDate(Calendar inDate)
    {
        myDate = inDate;
        hasChanged = true;
        System.out.println("CART: setting the date");
    }

    /* gets the date ensure you get the time if needed */
    public Calendar getDate()
    {
        return myDate;
    }

    /* Accesses the customer id. */
    public ID getCustomerId()
    {
        return myCustomerId;
    }

    /* The getter for the estore id */
    public ID getEStoreId()
    {
        return myEStoreId;
    }

    /* Gets the CompanyLocation identification */
    public ID getLocationId()
    {
        return myLocationId;
    }

    /* Returns the portal on which the cart was displayed for the customer */
    public String getPortal()
    {
        return myPortal;
    }

    public double getCartDiscountPercent()
    {
        return myDiscountPercent;
    }

    public void setCartDiscountPercent(double discountPercent)
    {
        myDiscountPercent = discountPercent;
        hasChanged = true;
    }

    public Money getCartRebateAmount() throws MoneyException
    {
        // The stored double is wrapped with the US locale regardless of the cart's context.
        return new Specie(myCartRebateAmount, Locale.US);
    }

    public void setCartRebateAmount(double cartRebateAmount)
    {
        myCartRebateAmount = cartRebateAmount;
        hasChanged = true;
    }

    /**
     * Sets the addresses to which to ship the cart items and from which
     * they are shipped.
     */
    public void setShippingAddresses(PostalAddress toAddr, PostalAddress fromAddr)
    {
        myShipToAddress = toAddr;
        myShipFromAddress = fromAddr;
        hasChanged = true;
    }

    /* Returns the shipping to address */
    public PostalAddress getShipToAddress()
    {
        return myShipToAddress;
    }

    /* returns the shipping from address */
    public PostalAddress getShipFromAddress()
    {
        return myShipFromAddress;
    }

    public void setPromotionCode(String promotionCode)
    {
        myPromotionCode = promotionCode;
        hasChanged = true;
    }

    public String getPromotionCode()
    {
        return myPromotionCode;
    }

    public void setCustomerComments(String customerComments)
    {
        myCustomerComments = customerComments;
        hasChanged = true;
    }

    public String getCustomerComments()
    {
        return myCustomerComments;
    }

    public void setComments(String comments)
    {
        myComments = comments;
        hasChanged = true;
    }

    public String getComments()
    {
        return myComments;
    }

    /**
     * Get method to retrieve all the items in the cart as a vector of ID's
     * to those items.  It adds to the vector as the iteration goes through vector.
     * This method can later be used to retrieve the ID of the CartItems.
     */
    public Vector getItemIds()
    {
        Vector cartIds = new Vector();
        for (int itemNumber = 0; itemNumber < myCartItems.size(); itemNumber++)
            cartIds.add(((CartItem) myCartItems.get(itemNumber)).getId());
        return cartIds;
    }

    /**
     * Get method to retrieve all the items in the cart as a vector of CartItems.
     * It adds to the vector as the iteration goes through vector.
     */
    public Vector getItems()
    {
        // The returned Vector is new, but the CartItem objects are shared with the cart, so
        // changing one changes the cart. getCartItems behaves the same way.
        Vector cartItems = new Vector();
        for (int itemNumber = 0; itemNumber < myCartItems.size(); itemNumber++)
            cartItems.add((CartItem) myCartItems.get(itemNumber));
        return cartItems;
    }

    /**
     * Retrieves a copy of the vector containing all the items in the cart.
     */
    public Vector getCartItems()
    {
        return new Vector(myCartItems);
    }

    /**
     * Adds an already created CartItem to the cart.  This method circumvents
     * the process of creating the new item from a catalog item.
     * @param newCartItem  the Cart Item to add
     */
    public void addItem(CartItem newCartItem)
    {
        myCartItems.add(newCartItem);
        hasChanged = true;
    }

    /**
     * Method for adding a new item to the Cart. The item is added to the
     * current Vector, myCartItems, unless an item with the same
     * manufacturer SKU is already in the cart.
     */
    public void addItem(CatalogItem newCatalogItem, int quantity) throws IDCreateException
    {
        double start = System.currentTimeMillis();
        // check if the item is already part of the cart
        String sku = null;
        CartItem carti = null;
        int quant = 0;
        boolean alreadyIn = false;
        // Only the manufacturer SKU decides identity. When it matches, the existing item keeps its
        // quantity and the given quantity is discarded.
        for (int i = 0; i < myCartItems.size(); i++)
        {
            carti = (CartItem) myCartItems.elementAt(i);
            sku = carti.getMfgSKU();
            if (sku.equals(newCatalogItem.getMfgSKU()))
            {
                alreadyIn = true;
                break;
            }
        }

        // The Vector contains a list of items currently in the Shopping
        // Cart.
        if (!alreadyIn)
            myCartItems.add(new CartItem(newCatalogItem, quant + quantity));
        System.out.println("CART: time in addItem = " + (((double) System.currentTimeMillis() - start) / 1000d));
        // This is set even when nothing was added.
        hasChanged = true;
    }

    /**
     * Removes the first item in the cart with the given ID.  Note that the
     * ID is the ID of the CartItem in the cart, not a reference to the
     * reference or Catalog IDs.  If the ID of the CartItem is unknown,
     * findItemByName(name) can be called to retrieve it.
     * @return the CartItem that was removed
     */
    public CartItem deleteItem(String idStr) throws IDCreateException
    {
        // This is set before the lookup, so it stays true even when no item matches.
        hasChanged = true;
        return deleteItem(new ID(idStr));
    }

    /**
     * Removes the first item in the cart with the given ID.  Note that the
     * ID is the ID of the CartItem in the cart, not a reference to the
     * reference or Catalog IDs.  If the ID of the CartItem is unknown,
     * findItemByName(name) can be called to retrieve it.
     * @return the CartItem that was removed
     */
    public CartItem deleteItem(ID inId)
    {
        CartItem cartItem;
        String tempId = null;
        // IDs are compared by string form ignoring case, unlike getItem, which compares exactly.
        // Only the first match is removed, and null is returned when none matches.
        for (int i = 0; i < myCartItems.size(); i++)
        {
            cartItem = (CartItem) myCartItems.get(i);
            tempId = cartItem.getId().toString();
            // The Vector contains a list of items currently in the Shopping
            // Cart.
            if (tempId.equalsIgnoreCase(inId.toString()))
            {
                hasChanged = true;
                return (CartItem) myCartItems.remove(i);
            }
        }
        return null;
    }

    /** 
     * Generic method to return a cart item with the given name.  This is used
     * primarily to retrieve the ID of an item in the cart when its CartItem
     * name is known.  If more than one item has the same name, the first found
     * is returned.  If none is found, null is returned.
     */
    public CartItem findItemByName(String name)
    {
        CartItem tmpItem = null;
        for (int i = 0; i < myCartItems.size(); i++)
        {
            tmpItem = (CartItem) myCartItems.get(i);
            if (tmpItem.getName().equals(name))
            {
                return tmpItem;
            }
        }
        return null;
    }

    /**
     * Retrieves a CartItem object from the cart given the CartItem's ID.  If
     * one is not found, null is returned.
     * @param idStr String ID of the CartItem
     * @return  the CartItem with the ID idStr, null if no item with that ID
     */
    public CartItem getItem(String idStr)
    {
        CartItem tmpItem = null;
        for (int i = 0; i < myCartItems.size(); i++)
        {
            tmpItem = (CartItem) myCartItems.get(i);
            // Exact, case-sensitive comparison of the string forms.
            if (tmpItem.getId().toString().equals(idStr))
            {
                return tmpItem;
            }
        }
        return null;
    }

    /**
     * Overloaded method for getItem(String)
     */
    public CartItem getItem(ID id)
    {
        return getItem(id.toString());
    }

    /**
     * Method to return a cart item with the given manufacturer SKU. If none
     * is found, null is returned.
     */
    public CartItem findItemByMfgSKU(String sku)
    {
        CartItem tmpItem = null;
        for (int i = 0; i < myCartItems.size(); i++)
        {
            tmpItem = (CartItem) myCartItems.get(i);
            if (tmpItem.getMfgSKU().equals(sku))
            {
                return tmpItem;
            }
        }
        return null;
    }

    /**
     * Method to return a cart item with the given reseller SKU. If none is
     * found, null is returned.
     */
    public CartItem findItemByResellerSKU(String sku)
    {
        CartItem tmpItem = null;
        for (int i = 0; i < myCartItems.size(); i++)
        {
            tmpItem = (CartItem) myCartItems.get(i);
            if (tmpItem.getResellerSKU().equals(sku))
            {
                return tmpItem;
            }
        }
        return null;
    }

    /**
     * This method retrieves the number of elements in the myCartItems vector,
     * meaning the number of items in the cart.
     * @return An integer of the number of CartItems held in the cart.
     */
    public int getItemCount()
    {
        return myCartItems.size();
    }

    /**
     * This method inserts the current cart into the database.  The insert will
     * only happen if something has changed about the cart (such as adding an
     * item to its vector of items) since the last insert/update/retrieve.
     * @param cxt the Context which is used for the servlet
     * @return A String of the ID of the cart after the insert
     * @throws IOException if there is a problem serializing the cart document
     * @throws MoneyException if there is a problem serializing the money of
     * the cart
     * @throws SQLException if there is a problem interacting with the
     * database.
     */
    public String insert(Context cxt) throws IOException, MoneyException, SQLException
    {
        // With no changes the server is not called, but the current id is still returned.
        if (hasChanged)
        {
            CartServer tempCartServer = new CartServer();
            try
            {
                // The insert returns a string representation of the ID, and setId
                // uses this representation to create the new ID
                setId(new ID(tempCartServer.insert(cxt, this)));
            }
            catch (IOException e)
            {
                throw new IOException(e.toString());
            }
        }
        // This clear must come after setId, which sets hasChanged itself. If the server call
        // throws, this line is not reached and the cart stays marked as changed for the next call.
        hasChanged = false;
        return getId().toString();
    }


    /**
     * This method updates the current cart document in the database.  The update
     * will only happen if something has changed about the cart (such as adding
     * an item to its vector of items) since the last insert/update/retrieve.
     * @param cxt the Context which is used for the servlet
     * @throws IOException if there is a problem serializing the cart document
     * @throws MoneyException if there is a problem serializing the money of
     * the cart
     * @throws SQLException if there is a problem interacting with the
     * database.
     */
    public String update(Context cxt) throws IOException, MoneyException, SQLException
    {
        if (hasChanged)
        {
            CartServer tempCartServer = new CartServer();
            try
            {
                // The id returned by the server replaces the current one.
                setId(new ID(tempCartServer.update(cxt, this)));
            }
            catch (IOException e)
            {
                throw new IOException(e.toString());
            }
        }
        // Same ordering as in insert: a thrown server call leaves hasChanged true.
        hasChanged = false;
        return getId().toString();
    }

    /**
     * This method retrieves the current cart, given its id, from
     * the database and updates it against the catalog.
     * @param cxt the Context which is used for the servlet
     * @param cartId The identification of the cart to retrieve
     * @param autoUpdate not used; the cart is always updated against the
     * catalog
     * @param inCatalog the Catalog to update against
     * @return The retrieved cart
     * @throws IOException if there is a problem serializing the cart document
     * @throws MoneyException if there is a problem serializing the money of
     * the cart
     * @throws SQLException if there is a problem interacting with the
     * database.
     */
    public static Cart retrieve(Context cxt, ID cartId, boolean autoUpdate, Catalog inCatalog) throws IOException, MoneyException, SQLException
    {
        Cart tempCart = null;
        try
        {
            tempCart = CartServer.retrieve(cxt, cartId);
        }
        catch (IOException e)
        {
            throw new IOException(e.toString());
        }

        // This refresh is subject to the date check in updateFromCatalog. autoUpdate has no
        // effect, and the dropped-item count is discarded.
        tempCart.updateFromCatalog(inCatalog);

        return tempCart;
    }

    /**
     * This method deletes a cart in the database through the CartServer.
     * @param cxt the Context which is used for the servlet
     * @param cartId The identification of the cart to delete
     * @throws IOException if there is a problem serializing the cart document
     * @throws SQLException if there is a problem interacting with the
     * database.
     */
    public static void delete(Context cxt, ID cartId) throws IOException, SQLException
    {
        try
        {
            CartServer.delete(cxt, cartId);
        }
        catch (IOException e)
        {
            throw new IOException(e.toString());
        }
    }
}
