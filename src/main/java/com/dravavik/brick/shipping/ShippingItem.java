package com.dravavik.brick.shipping;

import com.dravavik.util.auxil.Distance;
import com.dravavik.util.auxil.Weight;
import com.dravavik.util.commerce.Money;

/**
 * The ShippingItem interface defines the properties required to use a line item object for shipping.
 **/
public interface ShippingItem 
{
	/** Returns the weight of this ShippingItem.
	 * @return Returns the weight of this item.
	 **/
	public Weight getWeight();	
	/** Returns the height of this ShippingItem.
	 * @return Returns the height of this item.
	 **/
	public Distance getHeight();
	/** Returns the length of this ShippingItem.
	 * @return Returns the length of this item.
	 **/
	public Distance getLength();
	/** Returns the width of this ShippingItem.
	 * @return Returns the width of this item.
	 **/
	public Distance getWidth();
	/** Returns the cost of this ShippingItem.
	 * @return Returns the cost of this item.
	 **/
	public Money getCost();
	
}
