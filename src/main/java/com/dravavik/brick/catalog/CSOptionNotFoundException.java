/*
 * Exception type extending BrickException, built with or without a message.
 */
package com.dravavik.brick.catalog;

import com.dravavik.brick.BrickException;

public class CSOptionNotFoundException extends BrickException {
       public CSOptionNotFoundException () {
          super();
       }

       public CSOptionNotFoundException ( String msg ) {
         super (msg) ;
       }

   }
