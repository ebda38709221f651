package com.dravavik.brick.map;

/**
 * internal interface to support logic for visiting a marker and
 * reacting to it based on its type
 */
interface MarkerVisitor
{
   /**
    * One callback per concrete marker type, so a visitor can react to each marker by its type.
    */
   public void visitCoordinateMarker(CoordinateMarker cm);
   public void visitPixelMarker(PixelMarker pm);
   public void visitInvisibleMarker(InvisibleMarker im);
}
