package com.dravavik.brick.geocode;

import com.dravavik.util.auxil.Coordinate;
import com.dravavik.util.user.PostalAddress;

import java.io.Serializable;

/**
 * The class Candidate represents a candidate when Geocoding and
 * is a wrapper class for a Coordinate, an address, and the score
 */

public class Candidate implements Serializable {
   private Coordinate coordinate;
   private PostalAddress address;
   private PostalAddress normAddress;
   private double score;
   private int quality;
   /**
    * Defaults to empty, never null, unless set so.
    */
   private String displayName = "";

   /**
    * This form leaves normAddress null.
    */
   public Candidate(Coordinate c, PostalAddress a, double s, int q) {
      this.coordinate = c;
      this.address = a;
      this.score = s;
      this.quality = q;
   }

   public Candidate(Coordinate c, PostalAddress a, PostalAddress n, double s, int q) {
      this.coordinate = c;
      this.address = a;
      this.normAddress = n;
      this.score = s;
      this.quality = q;
   }

   public Coordinate getCoordinate () {
      return coordinate;
   }

   public PostalAddress getAddress () {
      return address;
   }

   /**
    * normAddress is the PostalAddress returned by the geocoding engine in
    * its geocoded result and may hold more accurate information than the
    * address held by the address variable
    */
   public PostalAddress getNormAddress () {
      return normAddress;
   }

   public double getScore () {
      return score;
   }

   public int getQuality () {
      return quality;
   }

   public String getDisplayName() {
      return displayName;
   }

   public void setDisplayName(String displayName ) {
      this.displayName = displayName;
   }

   /**
    * Compares coordinate, address, score and quality only; normAddress and displayName are
    * ignored. coordinate and address must be non-null here and in hashCode.
    */
   public boolean equals (Object ob) {
      if (!(ob instanceof Candidate))
         return false;
      Candidate c = (Candidate)ob;
      return coordinate.equals(c.coordinate) && address.equals(c.address)
         && score == c.score && quality == c.quality;
   }

   public int hashCode() {
      // Built from the same fields as equals, so equal candidates hash alike. Score 0.5 adds 9911
      // (0.5 × 19823.1029385 = 9911.55, truncated), and quality 12 adds 0.
      return coordinate.hashCode() + address.hashCode() +
         (int)(score * 19823.1029385) + (quality - 12);
   }
 
   public String toString() {
      return ("candidate at " + coordinate);
   }

}
