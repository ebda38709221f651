/*
 * Sorts a StreetMap's markers by type once, at construction, into lists that callers then read.
 * separateMarkers tests each marker with instanceof and calls the matching visit method.
 * Coordinate and pixel markers go into both their own list and the mappable list; invisible
 * markers go only into their own list.
 */
package com.dravavik.brick.map;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class SeparatingVisitor implements MarkerVisitor, Serializable
   
{
   private List coordinateMarkers = new ArrayList();
   private List pixelMarkers = new ArrayList();
   private List invisibleMarkers = new ArrayList();
   /**
    * Holds coordinate and pixel markers in map order, e.g. [coordinate, invisible, pixel] yields
    * [coordinate, pixel].
    */
   private List mappableMarkers = new ArrayList();

   public SeparatingVisitor(StreetMap m)
   {
      separateMarkers(m.getMarkers());
   }

   public void visitCoordinateMarker(CoordinateMarker cm)
   {
      coordinateMarkers.add(cm);
      mappableMarkers.add(cm);
   }

   public void visitPixelMarker(PixelMarker pm)
   {
      pixelMarkers.add(pm);
      mappableMarkers.add(pm);
   }

   public void visitInvisibleMarker(InvisibleMarker im)
   {
      invisibleMarkers.add(im);
   }

   private void separateMarkers(List markers)
   {
      Iterator e = markers.iterator();
      while (e.hasNext())
      {
         Marker m = (Marker)e.next();
         // A marker matching none of the three types is not added to any list.
         if (m instanceof CoordinateMarker)
         {
            visitCoordinateMarker((CoordinateMarker)m);
         }
         else if (m instanceof PixelMarker)
         {
            visitPixelMarker((PixelMarker)m);
         }
         else if (m instanceof InvisibleMarker)
         {
            visitInvisibleMarker((InvisibleMarker)m);
         }
      }
   }

   public List getCoordinateMarkers()
   {
      // The getters return the internal lists themselves, so a caller's changes alter this
      // visitor's contents.
      return coordinateMarkers;
   }

   public List getPixelMarkers()
   {
      return pixelMarkers;
   }

   public List getInvisibleMarkers()
   {
      return invisibleMarkers;
   }

   public List getMappableMarkers()
   {
      return mappableMarkers;
   }
}
