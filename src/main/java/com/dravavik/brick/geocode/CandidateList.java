package com.dravavik.brick.geocode;

import com.dravavik.util.user.PostalAddress;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * This class represents the resolution (or attempted resolution) that the <code>GeoService</code>
 * was able to make of a particular address (or, more generally, where the address is somehow
 * near a point, or a set of points, or a lineage along the earth).
 *
 */
public class CandidateList
    implements Serializable
{

    // -----------------
    // PRIVATE PROPERTIES
    // -----------------

    private List candidates = new ArrayList();

    /**
     * Quality stays 99 when no quality string is supplied, so a real quality of 99 cannot be told
     * apart from one that was never given.
     */
    int myQuality = 99;
    String myDescription = null;
    String myResolution = null;

    /**
     * Never set by a constructor; it stays null until setNormAddr is called.
     */
    PostalAddress normAddr = null;

    // ---------------
    // CONSTRUCTORS
    // ---------------

    /**
     * Default constructor. Candidate list with default, empty settings.
     */
    public CandidateList() {}

    /**
     * Construct a candidate list with a basic quality and description. These can be set
     * by the Map Service to indicate incomplete or otherwise holey data.
     *
     * @param quality a supplemental integer from the GeoServer about the quality or
     *                match type situation.
     * @param descrip an optional description (normally <code>null</code>).
     */
    public CandidateList( String quality, String descrip ) {
        // A null quality keeps the default of 99. An empty, padded or non-numeric string makes
        // Integer.parseInt throw NumberFormatException, so no list is built.
        if( quality != null )
            myQuality = Integer.parseInt( quality );
        myDescription = descrip;
    }

    /**
     * Construct a candidate list with a basic quality and description. These can be set
     * by the Map Service to indicate incomplete or otherwise holey data.
     *
     * @param quality a supplemental integer from the GeoServer about the quality or
     *                match type situation.
     * @param descrip an optional description (normally <code>null</code>).
     * @param resolut an optional resolution (normally <code>null</code>).
     */
    public CandidateList( String quality, String descrip, String resolut ) {
        // Same parsing rule as the two-argument constructor: null keeps 99, and an unparsable
        // string throws NumberFormatException.
        if( quality != null )
            myQuality = Integer.parseInt( quality );
        myDescription = descrip;
        myResolution = resolut;
    }    
    
    // -----------------------
    // EXPOSED INSTANCE METHODS
    // -----------------------

    /**
     * Adds a given candidate to this candidate list.
     *
     * @param c The <code>Candidate</code> to add.
     */
    public void add( Candidate c ) {
        // Nothing here rejects null, but a null entry makes the address and coordinate iterators
        // throw NullPointerException when they reach it.
        candidates.add( c );
    }

    /**
     * Inserts a given candidate to this candidate list.
     *
     * @param i The index at which to add.
     * @param c The <code>Candidate</code> to add.
     */
    public void add( int i, Candidate c ) {
        // The index may run from 0 to size() inclusive; any other value throws
        // IndexOutOfBoundsException.
        candidates.add( i, c );
    }

    /**
     * Removes the candidate at the given position from this list.
     *
     * @param i The index of the candidate to remove.
     * 
     * @throws IndexOutOfBoundsException if this list contains fewer
     *              than <i>i + 1</i> candidates.
     */
    public void remove( int i ) {
        candidates.remove( i );
    }

    /**
     * Returns the candidate at the given position in this list.
     *
     * @param i The index of the desired candidate.
     * 
     * @throws IndexOutOfBoundsException if this list contains fewer
     *              than <i>i + 1</i> candidates.
     */
    public Candidate get( int i ) {
        // The cast holds because the only ways to add entries take a Candidate.
        return (Candidate) candidates.get( i );
    }

    /**
     * Returns the geoservice internal quality of this candidate set. This is
     * typically equivalent to the GeoServer matchType.
     */
    public int getQuality() {
        return myQuality;
    }

    public String getDescription() {
        return myDescription;
    }

    /**
     * Returns the resolution with which the candidates were found. This indicates
     * exactly how much specificity is in each of the candidates (i.e. if it returns
     * to only the street level).
     *
     * @return A string representing the resolution of the candidates.
     */
    public String getResolution() {
        return myResolution;
    }
    /**
     * Removes all of the candidates from this list.
     */
    public void clear() {
        candidates.clear();
    }

    /**
     * Returns the number of candidates in this list.
     */
    public int size() {
        return candidates.size();
    }

    /**
     * Returns <code>true</code> when there are no candidates in this list.
     */
    public boolean isEmpty() {
        return candidates.isEmpty();
    }

    /**
     * Returns an iterator over the candidates in this list.
     */
    public Iterator iterator() {
        // This iterates over the backing list itself, so its remove() deletes candidates from this
        // list.
        return candidates.iterator();
    }

    /**
     * Returns a list iterator over the Candidate objects in this list starting at
     * position zero.
     */
    public ListIterator listIterator() {
        return candidates.listIterator();
    }

    /**
     * Returns a list iterator over the PostalAddress objects in this list starting at
     * position zero.
     */
    public ListIterator addressIterator() {
        // This is a live view over the candidates. Changing the list through add or remove while
        // it is open makes the next step throw ConcurrentModificationException.
        return new ListIterator() {

            ListIterator base = candidates.listIterator();

            public boolean hasNext() { return base.hasNext(); }
            public int nextIndex() { return base.nextIndex(); }
            public Object next() { return ( (Candidate) base.next() ).getAddress(); }

            public boolean hasPrevious() { return base.hasPrevious(); }
            public int previousIndex() { return base.previousIndex(); }
            public Object previous() { return ( (Candidate) base.previous() ).getAddress(); }

            // Removes the whole candidate, not just its address, and shrinks this list by one.
            public void remove() { base.remove(); }
            // set and add would need a Candidate, but this view hands out addresses, so both are
            // refused.
            public void set( Object o ) { throw new UnsupportedOperationException(); }
            public void add( Object o ) { throw new UnsupportedOperationException(); }

        };
    }

    /**
     * Returns a list iterator over the Coordinate objects in this list starting at
     * position zero.
     */
    public ListIterator coordinateIterator() {
        // Same live view as addressIterator, but it yields each candidate's coordinate. remove()
        // deletes the whole candidate.
        return new ListIterator() {

            ListIterator base = candidates.listIterator();

            public boolean hasNext() { return base.hasNext(); }
            public int nextIndex() { return base.nextIndex(); }
            public Object next() { return ( (Candidate) base.next() ).getCoordinate(); }

            public boolean hasPrevious() { return base.hasPrevious(); }
            public int previousIndex() { return base.previousIndex(); }
            public Object previous() { return ( (Candidate) base.previous() ).getCoordinate(); }

            public void remove() { base.remove(); }
            public void set( Object o ) { throw new UnsupportedOperationException(); }
            public void add( Object o ) { throw new UnsupportedOperationException(); }

        };
    }

    // --------------
    // PUBLIC METHODS
    // -------------

    /**
     * Returns true if this list is equal to the specified object. In order for the lists to be
     * equal, the second list is must be a <code>CandidateList</code> containing the exact
     * same candidates.
     */
    public boolean equals( Object ob ) {

        // Only the candidates are compared. Quality, description, resolution and normalized
        // address are ignored, so lists that differ only in those are equal. A null argument fails
        // instanceof and gives false.
        if( ! ( ob instanceof CandidateList ) )
            return false;

        CandidateList cl = (CandidateList) ob;
        return candidates.equals( cl.candidates );
    }

    /**
     * Returns a hash code value for this object. The hashcode is equal to the hashcode of
     * the underlying list of candidates, offset by a constant.
     */
    public int hashCode() {
        // Uses only the candidates, so it stays consistent with equals. For example, an empty list
        // hashes to 1, giving 1 - 128974 = -128973.
        return candidates.hashCode() - 128974;
    }

    /**
     * Returns a string representation of this object. This is currently just a wrapper over
     * list's toString() method.
     */
    public String toString() {
        // An empty list prints as "candlist: []".
        return "candlist: " + candidates;
    }

    /**
     * Returns the postal address, normalized by the GeoServer. This normalization may or may
     * not have normalized all the sub-fields in the PostalAddress object.
     *
     * @return The normalized PostalAddress, or <code>null</code> if none has been set.
     */
    public PostalAddress getNormAddr() {
        return normAddr;
    }

    public void setNormAddr(PostalAddress normAddr) {
        this.normAddr = normAddr;
    }

}
