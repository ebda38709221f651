package com.dravavik.brick.proximity;

/**
 * ValsRow reads positions as zero-based array indexes.
 */
interface Row {

  /**
  * Get the column at a given position from the row.
  * @return The column at a given position of this row.
  */
  Object get(int position);
  
}
