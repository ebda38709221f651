/*
 * Swing window for browsing catalogs: the user picks a vertical and a level, loads the matching
 * catalog names into a drop-down, then opens one of them as a tree of categories. Show Catalogs
 * fills the catalog drop-down, and Go builds the category tree, where each category without
 * subcategories gets a placeholder child so that it can be expanded. Expanding a category fetches
 * its items through a CatalogItemPager and adds them as item nodes; selecting an item node looks
 * it up by SKU and opens an ItemDetails window. The catalog opened by Go is kept in a field that
 * both tree listeners read. Every ChatException or DataException from the catalog calls prints a
 * message and ends the process with status -1.
 */
package com.dravavik.brick.catalog;

import com.dravavik.mortar.ChatException;
import com.dravavik.mortar.DataException;
import com.dravavik.util.auxil.Context;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class Frame1 extends JFrame
{
	/**
	 * Text of the placeholder child under each category that has no subcategories; expansion
	 * checks for it to tell a category whose items have not been loaded yet.
	 */
	private static String BLANK_ITEM = "-----";
	private JPanel contentPane;
	private JMenuBar menuBar1 = new JMenuBar();
	private JMenu menuFile = new JMenu();
	private JMenuItem menuFileExit = new JMenuItem();
	private JMenu menuHelp = new JMenu();
	private JMenuItem menuHelpAbout = new JMenuItem();
	private BorderLayout borderLayout1 = new BorderLayout();
	private JPanel myTopPanel = new JPanel();
	private JComboBox myVerticalCB, myLevelCB;
	private JButton myShowCatalogsBTN = new JButton( "Show Catalogs" );
	private Context myContext = Context.getDefaultContext();
	private JComboBox myCatalogCB;
	private JPanel myControlPanel = new JPanel();
	private JPanel myCatalogControlPanel = new JPanel();
	private JButton myGoBTN = new JButton("Go");
	private JTree myTree;
	private JScrollPane myScrollPane;
	/**
	 * Set by each Go press and read later by the tree listeners, so expansions and selections
	 * always use the most recently opened catalog.
	 */
	private Catalog myCatalog;
	/**
	 * Replaced on every Go press and on every expansion; only the newest pager is kept.
	 */
	private CatalogItemPager myCIP;
	public static void main(String[] args)
	{
		new Frame1().setVisible(true);
	}
	//Construct the frame
	public Frame1()
	{
	   // Without this mask, processWindowEvent would not receive window events, and closing the
	   // window would not end the process.
	   enableEvents(AWTEvent.WINDOW_EVENT_MASK);
	   try
	   {
	      jbInit();
	   }
	   catch(Exception e)
	   {
	      // A failed jbInit is only printed, so the frame can still be shown half built.
	      e.printStackTrace();
	   }
	}
	//Component initialization
	private void jbInit() throws Exception  
	{
		contentPane = (JPanel) this.getContentPane();
		contentPane.setLayout(borderLayout1);
		this.setSize(new Dimension(400, 526));
		this.setTitle("Catalog Viewer");
		menuFile.setText("File");
		menuFileExit.setText("Exit");
		menuFileExit.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				fileExit_actionPerformed(e);
			}
		});
		menuHelp.setText("Help");
		menuHelpAbout.setText("About");
		menuHelpAbout.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				helpAbout_actionPerformed(e);
			}
		});
		Vector lVerticalVec = new Vector();
		myShowCatalogsBTN.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				myShowCatalogsBTN_actionPerformed(e);
			}
		});
		myGoBTN.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				myGoBTN_actionPerformed(e);
			}
		});
		//Construct the default UI
		//Construct the drop-down with choice (vertical)s
		lVerticalVec.add(  "IND" );
		lVerticalVec.add( "HPA" );
		myVerticalCB = new JComboBox( lVerticalVec );
		myControlPanel.add(new JLabel("Vertical: "), null);
		myControlPanel.add(myVerticalCB, null);
		//Construct the drop down with choices (levels)
		Vector lLevelVec = new Vector();
		lLevelVec.add( "0" );
		lLevelVec.add("1");
		lLevelVec.add("2");
		lLevelVec.add("3");
		lLevelVec.add("4");
		myLevelCB = new JComboBox(lLevelVec);	
		myControlPanel.add(new JLabel("Level: "), null);
		myControlPanel.add(myLevelCB, null);
		myControlPanel.add(myShowCatalogsBTN, null );
		myTopPanel.add(myControlPanel, null);
		Vector tempVec = new Vector();
		tempVec.add("*** Catalogs will appear here ***");
		myCatalogCB = new JComboBox( tempVec );
		myCatalogControlPanel.add(myCatalogCB, null );
		myCatalogControlPanel.add(myGoBTN, null);
		myTopPanel.add(myCatalogControlPanel, null);
		menuFile.add(menuFileExit);
		menuHelp.add(menuHelpAbout);
		menuBar1.add(menuFile);
		menuBar1.add(menuHelp);
		contentPane.add(myTopPanel, BorderLayout.CENTER);
		this.setJMenuBar(menuBar1);
	}
	//File | Exit action performed
	public void fileExit_actionPerformed(ActionEvent e)
	{
		System.exit(0);
	}
	//Help | About action performed
	public void helpAbout_actionPerformed(ActionEvent e)
	{
		// The dialog is centred on the frame, e.g. a 400x526 frame at (100,50) with a 300x200
		// dialog gives (400-300)/2+100 = 150 and (526-200)/2+50 = 213.
		Frame1_AboutBox dlg = new Frame1_AboutBox(this);
		Dimension dlgSize = dlg.getPreferredSize();
		Dimension frmSize = this.getSize();
		Point loc = this.getLocation();
		dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
		dlg.setModal(true);
		dlg.show();
	}
	//Overridden so we can exit when window is closed
	protected void processWindowEvent(WindowEvent e)
	{
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING)
		{
			// The event is not used by fileExit_actionPerformed, so null is passed.
			fileExit_actionPerformed( null );
		}
	}
	
	void myShowCatalogsBTN_actionPerformed(ActionEvent e)
	{
		try
		{ 
			// The level list holds only "0" to "4", so this parse does not fail.
			int catalogLevel = Integer.parseInt( (String) myLevelCB.getSelectedItem() );
			Vector catalogVec = Catalog.getCatalogs( (String) myVerticalCB.getSelectedItem(), catalogLevel, myContext );
			// The old drop-down is replaced by a new one rather than refilled.
			myCatalogControlPanel.remove( myCatalogCB ); 
			// An empty or null result still gives a one-entry drop-down that holds a message
			// instead of a catalog name.
			if (( catalogVec == null ) || ( catalogVec.size() == 0 ))
			{
				if ( catalogVec == null )
				{
					catalogVec = new Vector();
				}
				catalogVec.add("*** No Catalogs found ***");
			}
			myCatalogCB = new JComboBox( catalogVec);
			// Index 0 keeps the drop-down ahead of the Go button in the panel.
			myCatalogControlPanel.add( myCatalogCB, 0);
			myCatalogControlPanel.repaint();
			myTopPanel.repaint();
			// validate lays the panel out again after the child was removed and added.
			this.validate();
		}
		catch ( ChatException ce  )
		{
			System.err.println("Couldn't perfrom some action; exiting" );
			System.exit( -1 );
		}
		catch ( DataException sse  )
		{
			System.err.println("Couldn't perfrom some action; exiting" );
			System.exit( -1 );
		}
	}
	
	void myGoBTN_actionPerformed(ActionEvent e)
	{	    
		try
		{
			 
			int level = Integer.parseInt( ( String) myLevelCB.getSelectedItem()  );
			String vertical = (String) myVerticalCB.getSelectedItem() ;
			String catalogName = (String) myCatalogCB.getSelectedItem();
			myCatalog = Catalog.makeCatalog( catalogName , vertical , level , myContext );
			// This pager, built with an empty path and 0, supplies the categories that become the
			// root's children.
			myCIP = new CatalogItemPager( myCatalog, "", 0 );
			Vector categoryVec = myCIP.getCategories();
			DefaultMutableTreeNode root = new DefaultMutableTreeNode( catalogName );
			for ( int i = 0; i < categoryVec.size(); i++)
			{
				Category category = (Category) categoryVec.elementAt( i );
				DefaultMutableTreeNode categoryNode = 
					buildCategoryNode( new DefaultMutableTreeNode( category.getName() ), category );
				root.add( categoryNode );
			}
			// On a second Go press the old tree's scroll pane is removed, so the new tree replaces
			// it.
			if ( myScrollPane != null )
			{
				myTopPanel.remove( myScrollPane );
			}
			myTree = new JTree( root );
			myTree.setMinimumSize( new Dimension( 400, 400));
			myTree.addTreeSelectionListener(
				new TreeSelectionListener()
				{
					public void valueChanged (TreeSelectionEvent event ) 
					{
						TreePath path = event.getPath();
						String pathString = "";	 
						// The path runs from component 1 to count-2, which skips the root and the
						// selected leaf, e.g. root > Tools > Saws > item has count 4 and gives
						// "Tools,Saws".
						for ( int i = 1; i < path.getPathCount() - 1; i ++ )
						{
							pathString += path.getPathComponent( i );
							if ( i != ( path.getPathCount() - 2 ))
							{	
								pathString += ",";
							}
						}
						DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
						// Only leaves can be items, because every category node has either
						// subcategories or a placeholder child until it is expanded; an expanded
						// category without items and a catalog root without categories are
						// leaves too, but hold a plain name.
						if ( node.isLeaf() && node.getUserObject() instanceof CatalogItemInfo )
						{
							CatalogItemInfo cii = (CatalogItemInfo) node.getUserObject();
							try
							{
								String sku = (String) cii.get("sku");
								CatalogSearchOptions cso = new CatalogSearchOptions();
								cso.setMfgSKU( sku );
								// The category path of the selection and the SKU narrow the
								// search, and getItemBySKU then picks the item out of the result.
								cso.setTopCategory( pathString );
								CatalogItem ci = 
									myCatalog.findItem( cso ).getItemBySKU( sku );
								ItemDetails details = new ItemDetails( myCatalog, ci );
								details.show();
								// pack runs after show, so the window is sized to its content once
								// it is visible.
								details.pack();
							}
							catch ( ChatException ce )
							{
								System.out.println("Chat exception occured: " + ce );
								System.exit( -1 );
							}
							catch ( DataException sse )
							{
								System.out.println("Data exception occured: " + sse );
								System.exit( -1 );
							}
							catch ( Exception ex )
							{
								System.out.println("exception" );
								System.exit( -1 );
							}
						}
					}
				});
			myTree.addTreeExpansionListener(
				new TreeExpansionListener()
				{
					public void treeExpanded (TreeExpansionEvent event ) 
					{
						System.out.println("Tree Expanded" );
						System.out.println( event.getPath() );
						TreePath path = event.getPath();
						String pathString = "";	
						// Unlike selection, the expanded node itself is part of the path, e.g.
						// expanding Saws under root > Tools gives count 3 and "Tools,Saws", the
						// same string a selection of one of its items builds.
						for ( int i = 1; i < path.getPathCount(); i++ )
						{
							pathString += path.getPathComponent( i );
							if ( i != ( path.getPathCount() - 1 ))
							{
								pathString += ",";
							}
						}
						System.out.println("Requesing items for path:  " +  pathString );
						System.out.println("items will be added to: " +
							path.getLastPathComponent()  );
						DefaultMutableTreeNode node 
							= (DefaultMutableTreeNode) path.getLastPathComponent(); 
						// Only a node with children can be expanded, so child 0 exists here.
						DefaultMutableTreeNode firstItemInNode = 
							(DefaultMutableTreeNode) node.getChildAt(0);
						if ( firstItemInNode.toString().equals ( BLANK_ITEM ))
						{ 
							// Taking the placeholder out before the items are added leaves the
							// items as the only children of a category that has no subcategories.
							node.remove(0);
						}
						// Items loaded by an earlier expansion come last; they are not loaded again.
						else if ( ((DefaultMutableTreeNode) node.getLastChild()).getUserObject() instanceof CatalogItemInfo )
						{
							return;
						}
						try
						{
							// Items for the comma-joined category path are requested through a new
							// pager built with 10.
							myCIP = new CatalogItemPager( myCatalog, pathString, 10);
							Vector itemVec = myCIP.getItems();
							for ( int i = 0; i < itemVec.size(); i++ )
							{
								CatalogItem ci = (CatalogItem) itemVec.elementAt( i );
								// Only the name and, below, the SKU of each item are kept in the
								// node; the selection listener later uses the SKU to fetch the
								// full item again.
								CatalogItemInfo cii = new CatalogItemInfo( ci.getName());
							
								cii.put("sku", ci.getMfgSKU());
								DefaultMutableTreeNode tempNode = 
									new DefaultMutableTreeNode( cii);
								node.add( tempNode );
							}
							((DefaultTreeModel) myTree.getModel()).nodeStructureChanged( node );
						}
						catch ( ChatException ce )
						{
							System.out.println("Chat exception occured: " + ce );
							System.exit( -1 );
						}
						catch ( DataException sse )
						{
							System.out.println("Data exception occured: " + sse );
							System.exit( -1 );
						}
					}
					// Collapsing only logs; the loaded items stay in the tree, and the last-child
					// check above keeps them from being loaded again on the next expansion.
					public void treeCollapsed (TreeExpansionEvent event ) 
					{
						System.out.println("Tree Collapsed" );
						System.out.println( event.getPath() );
					}
				});
			// The tree is wrapped in a new scroll pane each time, and the validate and repaint
			// calls that follow lay out the panel again with it.
			myScrollPane = new JScrollPane( myTree );
			myTopPanel.add( myScrollPane );
			myScrollPane.repaint();
			myScrollPane.validate();
			myTopPanel.validate();
			myTopPanel.repaint();
			this.validate();
		}
		catch ( ChatException ce )
		{
			System.out.println("Chat exception occured: " + ce );
			System.exit( -1 );
		}
		catch ( DataException sse )
		{
			System.out.println("Data exception occured: " + sse );
			System.exit( -1 );
		}
		catch ( Exception ex )
		{
			System.out.println("Exception occured:  " + ex );
			System.exit( -1 );
		}
	}
				
	// Leaf categories get a placeholder child so they can be expanded to load their items
	private DefaultMutableTreeNode buildCategoryNode( DefaultMutableTreeNode node, Category category )
	{
		 // Recursion stops at a category without subcategories; for example, A with subcategories
		 // B and C, where neither has subcategories of its own, gives A > B > "-----" and A > C >
		 // "-----".
		 if ( category.getCategories().size() == 0 )
		 {
			 	CatalogItemInfo cii = new CatalogItemInfo( BLANK_ITEM );
			 	DefaultMutableTreeNode item = new DefaultMutableTreeNode( cii);
			 	node.add( item );
			 	return node;
		 } 
		Vector categoryVec = category.getCategories();
		for ( int i = 0; i < categoryVec.size(); i++ )
		{
			// The parameter is reused as the loop variable; the vector being walked was read
			// before the loop, so this does not change it.
			category = (Category) categoryVec.elementAt( i );
			node.add( buildCategoryNode(  new DefaultMutableTreeNode( category.getName(), true ), category )); 
		}
		// The node passed in is returned, now with its subtree attached, so callers can add it to
		// a parent in one step.
		return node;
	}
}
