package com.dravavik.brick.map;

import java.io.Serializable;
import java.util.Map;

/**
 * base class for different types of marker classes that can be placed on
 * a StreetMap. For specifying the style of a marker, set the style attributes
 * on a subclass that inherits from MappableMarker
 *
 * @see CoordinateMarker CoordinateMarker
 * @see PixelMarker PixelMarker
 * @see PushPin
 * @see StreetMap
 */
public abstract class Marker implements Serializable

{
    /**
     * Package-visible, so subclasses in this package read it directly.
     */
    String image;
    /**
     * Null means the marker produces no area tag.
     */
    PushPin pin=null; 

    /**
     * returns the filename of the marker image
     */
    public String getGif()
    {
        return image;
    }


    public void setGif(String p)
    {
        this.image=p;
    }


    /**
     * Marker objects optionally have a pushpin.
     *
     * @return The Marker's PushPin object link
     * @see PushPin
     */
    public PushPin getPushPin()
    {
        return this.pin;
    }


    /**
     * Setter for the PushPin object link
     *
     * @param p pushpin to associate with the marker
     * @see PushPin
     */
    public void setPushPin(PushPin p)
    {
        this.pin=p;
    }


    /**
     * Adds a marker into the given key/value mapping,
     * adding all the required marker information (GIF, etc) but *NOT* the
     * marker text - use addText() to do that. The base implementation adds
     * nothing.
     *
     * @param m a key/value mapping to place marker parameters in
     * @param num an integer to demarcate this marker from other markers
     * @returns true if the marker was added; false if there was a problem
     * @see #addText
     */
    public boolean addMarker(Map m, int num)
    {
        // False tells the caller that no keys were written.
        return false;
    }


    /**
     * Adds text to the given key/value map.  Specify the style attributes
     * by calling 'setStyleAttributes' on the *SUBCLASS Marker* - i.e. MappableMarker.
     * The base implementation adds nothing.
     *
     * @param m a key/value mapping to place marker parameters in
     * @param num an integer to demarcate this marker from other markers
     * @returns true if the marker text was added; false if there was a problem
     * @see #addMarker
     * @see MappableMarker
     */
    public boolean addText(Map m, int num)
    {
        return false;
    }


    /**
     * The base marker adds no area tag and returns false.
     */
    public boolean addImageMap(StringBuffer sb, StreetMap map, int xPixel, int yPixel) { return false; }


    /**
     * Returns a string representation of the marker's styling information.  Marker's are
     * not required to have styling, in which case null is returned.
     *
     * @return the styling string in MGSS format
     * @see #addText
     */
    private String getStyleStr()
    {
        return null;
    }
}
