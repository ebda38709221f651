/*
 * Exercises a reseller location catalog and a CatalogItemPager from main. It prints whether each
 * object came back null, then pages forward, backward and to a given page. Each stage catches and
 * prints its own exceptions, so a failure in one stage still lets the later stages run.
 */
package com.dravavik.brick.catalog;

import com.dravavik.mortar.ChatException;
import com.dravavik.mortar.DataException;
import com.dravavik.util.auxil.Context;

import java.util.EmptyStackException;

public class PageTest{

    public static void main(String[] args) {
        new PageTest();
        Context cxt = Context.getDefaultContext();
        if(cxt==null){
            System.out.println("Null context - that's bad.");
        }else{
            System.out.println("Not Null context - that's good.");
        }//end if
        // A constructor call never yields null, so this check always takes the else branch.
        ResellerLocationCatalog rlc = new ResellerLocationCatalog( "Reseller Master", "IND", cxt);
        if(rlc==null){
            System.out.println("Null catalog - that's bad.");
        }else{
            System.out.println("Not Null catalog - that's good.");
        }//end if
        CatalogItemPager cip = null;
        Catalog categories = null;
        
        /* get some items */
        try{
            categories = rlc.fetchCategories();
            if(categories == null){
                System.out.println("Null fetchCategories - that's bad.");
            }else{
                System.out.println("Not Null fetchCategories - that's good.");
            }
            // A null categories makes this throw, and control skips straight to the catch blocks.
            System.out.println(categories.toXML());
    	    // If fetchCategories or the print before this line throws, cip stays null. The paging
    	    // code below then hits a NullPointerException, which is caught separately for each
    	    // direction.
    	    cip = new CatalogItemPager( rlc, "ACCESSORIES,MILLER", 5 );
            if(cip == null){
                System.out.println("Null catalogItemPager - that's bad.");
            }else{
                System.out.println("Not Null catalogItemPager - that's good.");
            }
        }catch(DataException sse){
            System.out.println("DataException");
        }catch(ChatException ce){
            System.out.println("ChatException"+ce);
        }catch(Exception e){
            System.out.println(e);
        }//end try
        /* page through the catalog */
        System.out.println(cip);
        try{
    		System.out.println("Going forward through the catalog...\n\n");
            try{
     			// Each page is printed until nextPage returns false.
     			while ( cip.nextPage() ) {
      	        	System.out.println(cip);
        		}
            }catch(NullPointerException npe){
                System.out.println("Null pointer - hard to go forward...\n\n");
            }//end try
            try{
		 		System.out.println("Going backwards through the catalog...\n\n");
                while (cip.prevPage() ){
                    System.out.println(cip);
                }
            }catch(EmptyStackException ese){
                System.out.println("Empty stack - hard to go back...\n\n");
            }catch(NullPointerException npe){
                System.out.println("Null pointer - hard to go back...\n\n");
            }//end catch
    		System.out.println("Jump to page 3 of the catalog...\n\n");
			// This call sits outside the inner try blocks, so a null cip here lands in the outer
			// catch, which prints a stack trace to standard error.
			cip.jumpToPage(3,5);
        	System.out.println(cip);
        }catch(Exception e){
            System.err.println("Caught an exception..\n\n");
            e.printStackTrace();
        }//end try.../catch
   	}//end main
}
