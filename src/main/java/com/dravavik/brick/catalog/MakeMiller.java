/*
 * Runs once from the command line. It picks a catalog class by catalogLevel, inflates it from a
 * file and prints its XML. It then inserts a newly named reseller location catalog, followed by
 * the built catalog with that XML and a null parent. The prompts are printed, but the values they
 * label are set in the code.
 */
package com.dravavik.brick.catalog;

import com.dravavik.util.auxil.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class MakeMiller {
	public static void main (String argv[] ) {
		int catalogLevel = 0;
		String catalogName = null;
		String vertical = null;
		String filename = null;
		
		new BufferedReader(new InputStreamReader(System.in));
		
		System.out.print("Catalog level: ");
		catalogLevel = 3;
		
		System.out.print("Vertical Market: ");
		vertical = "IND";
		
		System.out.print("Filename: ");
		filename = "/home/jdoe/sample.xml";

		Catalog cat = null;

		System.out.println("Checking:  " + filename );
		Context cxt = Context.getDefaultContext();
		String xml = null;
		String parent = null;

		// The loop body runs exactly once. cat is reset at the start of the pass, so any failure
		// is reported by the catch below for that pass alone.
		for( int i=0; i<1; i++) {
			try { 
				catalogName = "SmallCatalog";
				System.out.println("Processing " + catalogName );
				cat = null;

				// A level that matches none of the cases leaves cat null. The inflate call then
				// throws a NullPointerException, which the catch below prints.
				switch ( catalogLevel ) {
					case Catalog.MFG_CATALOG:
						cat = new MfgCatalog("none", vertical, cxt);	
						break;
					case Catalog.IND_CATALOG:
						cat = new IndMasterCatalog("none", vertical, cxt);
						break;
					case Catalog.RM_CATALOG:
						cat = new ResellerMasterCatalog("none", vertical, cxt);
						break;
					case Catalog.RL_CATALOG:
						cat = new ResellerLocationCatalog("none", vertical, cxt);
						break;
					case Catalog.CUS_CATALOG:
						parent = null;
						cat = new CustomCatalog( "none", vertical, cxt, parent);
						break;
				}

				System.gc();
				System.out.println("open " +  filename);
				File fn = new File( filename );
				System.out.println("Inflating catalog...");
				cat.inflate( fn );

				System.out.println("Naming catalog: " + catalogName );

				System.out.println("creating XML...");
				xml = cat.toXML();

				System.out.println(xml);

				// try to insert a catalog
				System.out.println("Inserting catalog");
				ResellerLocationCatalog rlc = new ResellerLocationCatalog("HUSKERS_RULE", "IND", cxt);
				rlc.insert();
				cat.insert( xml, parent );
			} catch (Exception e) {
				System.out.println( e );
			}
		}
	}
}
