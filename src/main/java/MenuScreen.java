import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class MenuScreen extends BaseScreen {

	private Owner theText; // For user tag input
			
	private int	  iScreenKey;  // Key code remembered at tag entry, used as the start and redraw key
	
	// Below are the menu objects
	private Button    btnA; 
	private Button    btnB; 
	private Button    btnC;
	private Button    btnD;
	private Button    btnE;
	private Button    btnF;
	
	// Status label on the south form and the "Exit" label shown while waiting for players
	private Label     lblStatus;
	private Label     lblX;
	
	public Label lblD[];
	
	// Forms to hold the components
	private Container frmCenter;
	private Container frmSouth;	
	
	// Information text for the unlock and SMS screens
	private TextArea lblHelp;
	
	// Current menu state
	private byte choice;	
	
	// Set when this player hosts the game
	private boolean isHost;
	
	private final GangAttack midlet;
		
	/*
	 *  Class constructor sent parent class (GangAttack) instance
	 */
	private MenuScreen( final GangAttack parentMidlet, final byte flag )
	{				
		super();
		
		// Store midlet instance
		midlet = parentMidlet;
		
		// Init fields and call init ui method
		this.iScreenKey 	= 0;   
		
		// Init forms and text objects
		this.theText = null;
		
		// init menu items
		this.btnA = null; 
		this.btnB = null; 
		this.btnC = null;
		this.btnD = null;
		this.btnE = null;
		this.btnF = null;
		
		// init labels
		this.lblStatus = null;
		this.lblX = null;		
			
		// init. frames
		this.frmCenter = null;
		this.frmSouth = null;	
		
		// init. help text
		this.lblHelp = null;
		
		// init menu state
		this.choice = 0;
		
		// init host flag
		this.isHost = false;		
		
		this.initUi();
	}
			
	/*
	 * Key press processing for the menu screen
	 */
	public final void keyPressed( int keyCode )
	{		
		// Map key value
		int action = GangAttack.getAppUtil().getGameAction( keyCode );
		
		if ( choice == 0 ) // main menu 	
		{
			// Up (1) and down (6) only browse the menu
			if ( action != 1 && action != 6 )
			{			
				try 
				{	
					// Typing into the tag field
					if( this.theText.isFocused() )
					{
						super.keyPressed( keyCode );
												
						// Limit tag to ten chars
						if ( this.theText.getText().length() > 10 )
							this.theText.setText( this.theText.getText().substring( 0, 10 ) );
						
						// Any "/" in the tag clears the whole field.
						if ( this.theText.getText().indexOf( "/" ) > -1 )
							this.theText.setText( "" );
					}				
					else if ( this.btnA.isFocused() )	
					{
						if ( action == 8 ) // fire
						{
							// Check that tag has some length
							if ( this.theText.getText().length() == 0 ) 
							{
								GangAttack.playSoundEffect( "/sx.wav" );
								return;
							}
							
							// Accepting hides the field and the button and takes Accept out of
							// focus. A later key then falls to the branch that finishes tag entry.
							this.lblStatus.setText( "Next" );		
							this.theText.setVisible( false );							
							this.btnA.setVisible( false );
							this.btnA.setFocusable( false );
							
							this.refresh();
						}
					}
					else if ( this.btnF.isFocused() )	
					{
						if ( action == 8 ) 
							if ( this.btnF.getText().equals( "Exit" ) )
								this.exitGame();
							else
							    this.showMainMenu();
									
					}
					else
					{
						// Save key pressed
						this.iScreenKey = keyCode;
						
						// Have we a valid tag??
						GangAttack.myName = this.theText.getText();
						// An empty tag becomes "Player" so a name is always saved.
						if ( GangAttack.myName.length() == 0 ) 
							GangAttack.myName = "Player";
						
						this.frmCenter.removeAll();
						this.theText = null;
						
				    	// Clear status label on south form
				    	this.lblStatus.setText( "" );
						
						// Saving here stores both the new screen key and the tag.
						this.saveSettings();
						
						System.gc();
						this.showMainMenu();	
					}
					return;
				} 
				catch( Exception e ) {}		
			}
		}
		
		if ( choice == 1 ) // main menu after tag entry
		{
			if ( action == 8 )
			{				
				try	
				{
					// Prompt to buy if trial game count exceeded
					String platform = System.getProperty( "microedition.platform" );
					if ( platform == null || platform.length() == 0 ) platform = "NONE";
					
					// The game counts as unlocked when the stored licence code equals three times
					// the length of the platform name. A missing platform gives "NONE", so the
					// code is 12. Only Join and Host New use up a trial game, and Host Saved is
					// never checked.
					if ( ( GangAttack.getLicenseCode() != ( platform.length() * 3 ) ) && ( this.btnA.isFocused() || this.btnB.isFocused() ) )
					{
						// The difficulty value holds the trial games left. At zero the unlock
						// screen opens in its expired form instead of the game.
						if ( GangAttack.getDifficulty() == 0 )
						{
							this.showUnlockScreen(true);
							return;
						}
						else
						{
							// Trial games left, count one down and carry on
							GangAttack.setDifficulty( ( byte ) ( GangAttack.getDifficulty() - 1 ) );
							this.saveSettings();
						}
					}
					
					// Join a game
					if ( this.btnA.isFocused() )
					{
						this.showPlayerList();
						GangAttack.getBluetoothSync(midlet).start();			
					}
					else if ( this.btnB.isFocused() )
					{
						// Set host flag to true and host a new game
						this.isHost = true;
						this.showPlayerList();		
						GangAttack.startThread(midlet);
					}
					else if ( this.btnC.isFocused() )
					{						
						// Set host flag to true and host a saved game, resume flag set to true
						this.isHost = true;
						GangAttack.setResumed(true);
						
						// Load the saved game
						RecordStore saveR = null;
						try 
						{
							saveR = RecordStore.openRecordStore( "gangsave", false );
							
							byte[] rec;				
							rec = saveR.getRecord( 1 );
							
							// The current player is stored as decimal text. A parse failure lands
							// in the catch below.
							GangAttack.mCurrentPlayer = ( byte ) Integer.parseInt( GangAttack.decodeUtf(midlet, rec ) );
							
							for ( byte index = 0; index < GangAttack.temp_player_num; index++ )
							{															
								rec = saveR.getRecord( index + 2 );
								GangAttack.player[ index ].name = GangAttack.decodeUtf(midlet, rec );
							}
												
							// Each cell takes two records from record 6 on, owner at 6 + 2*index
							// and piece index at 7 + 2*index. Cell 0 uses records 6 and 7 and cell
							// 24 uses records 54 and 55.
							for ( byte index = 0; index < 25; index++ )
							{
								final byte fix = ( byte ) ( index << 1 );
								
								rec = saveR.getRecord( 6 + fix );
								GangAttack.cell[ index ].owner = ( byte ) Integer.parseInt( GangAttack.decodeUtf(midlet, rec ) );
												
								rec = saveR.getRecord( 7 + fix );
								CellUtil.setPieceIndex( GangAttack.cell[ index ], ( byte ) Integer.parseInt( GangAttack.decodeUtf(midlet, rec ) ) );
							}
									
							saveR.closeRecordStore();	
						} 
						catch(Exception e)
						{
							try { saveR.closeRecordStore(); } catch ( Exception ce ) {}
						}
						
						this.showPlayerList();
						GangAttack.startThread(midlet);
					}
					else if ( this.btnD.isFocused() )
					{
						// Show option to change tag name, no exit option function
						this.showTagEntry(false);						
					}
					else if ( this.btnE.isFocused() )
					{
						this.showHelpMenu();
					}
					else if ( this.btnF.isFocused() )
						this.exitGame();
					return;
				}
				catch ( Exception e ){}				
			}
		}
		
		// While the player list or start prompt shows, any key other than the four directions,
		// fire or the remembered screen key leaves the game.
		if(( choice == 2 || choice == 3) && keyCode != this.iScreenKey)	// player list/initialising game menu 
		{	
			// Any key other than up, left, right, down or fire leaves the game
	    	if( action != 1
	    		&& action != 2
	    		&& action != 5
	    		&& action != 6
	    		&& action != 8 )
				this.exitGame();
		}					
	
		// Start button hit
		if ( choice == 3 && keyCode == this.iScreenKey && isHost )
		{
	    	// Clear status label from south form object and refresh screen
			this.lblStatus.setText( "" );
			// This assumes lblD has at least five entries, which needs temp_player_num to be 4 or
			// more.
			this.lblD[ 4 ].setText( "Please Wait ..." );
			this.refresh();
			
	    	// Running stops first and there is a short pause before the notifier is closed. The
	    	// second pause gives the close time to finish before the key handler returns.
	    	GangAttack.stopRunning(midlet, false);
						
			try { Thread.sleep( 200 ); } catch ( Exception e ){}
			
			// Stop the notifier
			if ( GangAttack.getNotifier(midlet) != null )
			{
				try
				{
					GangAttack.getNotifier(midlet).close();
					GangAttack.clearNotifier(midlet, null);
				}
				catch ( IOException fe ) {}
				catch ( Exception fe ) {}
			}
			
			// Wait for close
			try { Thread.sleep( 200 ); } catch ( Exception e ){}
			
			return;
		}
		
		if ( choice == 4 ) // pause menu 		
		{
			try	
			{				
				if ( action == 8 )
				{
					if ( this.btnA.isFocused() )
					{								
						// Delete any existing save game
						try { RecordStore.deleteRecordStore( "gangsave" ); } catch ( Exception e ) {}
						
						// Write the settings
						RecordStore settingsR = null;		
						try 
						{
							settingsR = RecordStore.openRecordStore( "gangsave", true );	
							byte[] rec;
							
							// Save current player
							rec = GangAttack.encodeUtf( Integer.toString( GangAttack.mCurrentPlayer ) );		
							settingsR.addRecord( rec, 0, rec.length );
							
							for ( byte index = 0; index < GangAttack.temp_player_num; index++ )
							{											
								// Save player name
								rec = GangAttack.encodeUtf( GangAttack.player[ index ].name );		
								settingsR.addRecord( rec, 0, rec.length );
							}
							
							for ( byte index = 0; index < 25; index++ )
							{
								// Save cell values
								rec = GangAttack.encodeUtf( Integer.toString( GangAttack.cell[ index ].owner ) );		
								settingsR.addRecord( rec, 0, rec.length );
								
								// Save cell flags
								rec = GangAttack.encodeUtf( Integer.toString( CellUtil.getPieceIndex( GangAttack.cell[ index ] ) ) );		
								settingsR.addRecord( rec, 0, rec.length );
							}
							
							if ( settingsR != null )
								settingsR.closeRecordStore();					
						} 
						catch( Exception e )
						{
							try { settingsR.closeRecordStore(); } catch ( Exception ce ) {}
						}						
						
						this.exitGame();					
					}
					else if ( this.btnB.isFocused() )
					{
						// Backlight 0 means off. Turning it on starts the refresh timer, turning
						// it off cancels and clears it, and the button text always names the next
						// action.
						if ( GangAttack.getBacklight() == 0 )
						{
							// Start backlight refresh timer
							GangAttack.startRefreshTimer(midlet);
							this.btnB.setText( "Do Not Keep Backlight On" );
							GangAttack.setBacklight( ( byte ) 1 );
						}
						else
						{
							// Stop backlight refresh timer
							GangAttack.getRefreshTimer(midlet).cancel();
							GangAttack.clearRefreshTimer(midlet, null);
							
							this.btnB.setText( "Keep Backlight On" );
							GangAttack.setBacklight( ( byte ) 0 );
						}
						
						// Show changes
						this.refresh();
						this.saveSettings();
					}
					else if ( this.btnC.isFocused() )
					{	
						// Volume cycles 0, then 100, then 50, then back to 0. The button text
						// names the next state, matching the labels set in showPausedMenu.
						if ( GangAttack.getVolume() == 0 )
						{
							// Set sound to full
							GangAttack.setVolume( ( byte ) 100 );
							this.btnC.setText( "Sound On - Half" );
						}
						else if ( GangAttack.getVolume() == 100 )
						{
							// Set sound to half
							GangAttack.setVolume( ( byte ) 50 );
							this.btnC.setText( "Sound Off" );
						}
						else
						{
							// Set sound to off
							GangAttack.setVolume( ( byte ) 0 );
							this.btnC.setText( "Sound On - Full" );
						}
						
						this.refresh();				
						this.saveSettings();
					}
					else if ( this.btnF.isFocused() )
						this.exitGame();		
				}
				else if ( keyCode == this.iScreenKey )
				{
					// The saved key re-draws the current game screen
					System.gc();
					GangAttack.getGameScreen().repaint();			
				}
				return;
			}
			catch ( Exception e ){}	
		}
			
	    if ( choice == 10 ) // Help menu		
		{			
			try 
			{					
				if( action == 8 )
				{
					if ( this.btnA.isFocused() ) 				
						this.showHelpPage((byte) 0);
					else if ( this.btnB.isFocused() ) 				
						this.showHelpPage((byte) 1);
					else if ( this.btnC.isFocused() ) 				
						this.showHelpPage((byte) 2);
					else if ( this.btnD.isFocused() ) 				
						this.showUnlockScreen(false);
					else if ( this.btnE.isFocused() )	
					{
						// The SMS screen is built inline here and handled under choice 15. Its
						// field takes digits only.
						this.choice = 15;
						this.frmCenter.removeAll();
						
				    	// Set label object text
						final Label lbl = new Label(midlet, "Enter Mobile Phone Number:" );
				    	
				    	this.frmCenter.add( lbl );
						
				    	// Phone number entry field
						this.theText = new Owner( "" );
						this.theText.getStyle().setColor( 0xFFFFFF );
						this.theText.getStyle().setBgColor( 0x000000 );
						this.theText.setInputMode( "123" );
						this.theText.setFocusable( true );
						this.frmCenter.add( this.theText );
						
						this.btnA = new Button( midlet, "Send SMS" );
						
						this.frmCenter.add( this.btnA );
						
						this.btnF = new Button( midlet, "Return" );
						this.frmCenter.add( this.btnF );
						
						this.lblHelp = new TextArea( midlet, "Send an SMS with a link to the trial version of Gang Attack.", 4 );
						

						this.frmCenter.add( this.lblHelp );
						
						this.refresh();	
					}
					else if ( this.btnF.isFocused() ) 				
						this.showMainMenu();	
				}
				return;
			}
			catch ( Exception e ){}
		}			
		
	    if ( choice == 11 ) // Help page menu		
		{
			try 
			{					
				if( action == 8 )
				{
					if ( this.btnF.isFocused() )
					{
						// Restore help menu with initUi 
						this.frmCenter.removeAll();
						
				    	this.initUi();
				    	
				    	// Show help menu
				    	this.showHelpMenu();
					}
				}
				return;
			}
			catch ( Exception e ){}			
		}	
	    
	    if ( choice == 14 && action != 1 && action != 6)
	    {	   	
			try 
			{	
				if( this.theText.isFocused() )
				{
					// Call Owner method
					super.keyPressed( keyCode );
				}	
				else if ( this.btnA.isFocused() )	
				{
					if ( action == 8 ) 
					{
						// Text entry field has something
						if ( this.theText.getText().length() > 0 )
						{
							// "NILL" stays in place whenever the request fails, throws or returns
							// a non-OK status. All of those cases are reported as unable to
							// unlock.
							String password = "NILL";
							final String noticeTxt = "Send email to info@gamestudio.example";
							
							// Start unlock process
							this.lblHelp.setText( "Connecting ..." );
							
					        final Gauge2 status = new Gauge2( "Connecting ..." );
					    	status.setRange( 1 );					    
				    		status.setBounds( 0, 0, 0, 0, true );			    		
					    		
						    // Platform name is sent with the unlock request
							String platform = System.getProperty( "microedition.platform" );
							if ( platform == null || platform.length() == 0 ) platform = "NONE";
							
							try
							{			
								HttpConnection conn = null;
								InputStream is = null;
								
								try 
								{		
									String url = "http://www.gamestudio.example/ga1_val.php?email=" + this.theText.getText() + "&cname=" + platform + "&ver=" + "v1.0";
									
									conn = (HttpConnection) Connector.open( url );
	
									conn.setRequestMethod( HttpConnection.GET );
									conn.setRequestProperty( "Content-Type", "//text plain" );
									conn.setRequestProperty( "Connection", "close" );
									
									if ( conn.getResponseCode() == HttpConnection.HTTP_OK )
									{
										is = conn.openInputStream();
										
										final ByteArrayOutputStream os = new ByteArrayOutputStream();
										int r = 0;
								        // The body is read one byte at a time until the stream
								        // returns -1 at its end.
								        while ( (r = is.read()) != -1 )
								          os.write( r );    
								        
								        password = new String( os.toByteArray() );
										
								        // Close byte array stream
								        os.close();		
									}						
								} 
								catch ( IOException ioe ) 
								{
								} 
								finally 
								{			
						           if ( is != null ) 
						        	   try { is.close(); } catch ( Exception e ) {}
						        
						           if ( conn != null )
						        	   try { conn.close(); } catch ( Exception e ) {}
						        }
							} 
							catch ( Exception e ) {}
							
							// "XX" and "XXXXX" are failure replies. Any other response body is
							// taken as a successful unlock.
							if ( password.equals( "XX" ) )
								this.lblHelp.setText( "Error - No record of purchase. " + noticeTxt );
	
								// Unable to unlock
							else if ( password.equals( "XXXXX" ) || password.equals( "NILL" ) )
								this.lblHelp.setText( "Error - unable to unlock. " + noticeTxt );
							else
							{
								// Update user license code
								this.lblHelp.setText( "Unlock successful - Full by Tamsin!.." );
								// The unlock is stored as the same platform-derived number that
								// the main menu checks. The platform name has already been
								// defaulted to "NONE" above, so both values agree.
								GangAttack.setLicenseCode( platform.length() * 3 );
								this.saveSettings();
							}			
						}
					}
				}	
				else if ( this.btnF.isFocused() )
				{
					if ( action == 8 ) 
					{
						this.theText        = null;
						this.lblHelp = null;
					
						this.showHelpMenu();
					}
				}
				return;
			}
			catch ( Exception e ){}	    
	    }	
		
	    if ( choice == 15 && action != 1 && action != 6)
	    {
			try 
			{	
				if( this.theText.isFocused() )
				{
					// Call Owner method
					super.keyPressed( keyCode );
				}	
				else if ( this.btnA.isFocused() )	
				{
					if ( action == 8 ) 
					{
						// Text entry field has something
						if ( this.theText.getText().length() > 0 )
						{
							// The status is set before sending and replaced if the send throws.
							this.lblHelp.setText( "SMS sent" );
							
							MessageConnection smstcon = null;
							try 
							{
	
								String addr = "sms://" + this.theText.getText() ; 
						        smstcon = ( MessageConnection ) Connector.open(addr); 
						        TextMessage txtmessage = ( TextMessage ) smstcon.newMessage( MessageConnection.TEXT_MESSAGE ); 
						        txtmessage.setPayloadText( "www.gamestudio.example/wga1/" ); 
						        smstcon.send( txtmessage );
							}
							catch ( Exception me ) 
							{
								this.lblHelp.setText( "Unable to send SMS" );
								return;
							}
							finally
							{
								try { smstcon.close(); } catch ( Exception ce ) {}
							}					
						}
					}
				}	
				else if ( this.btnF.isFocused() )
				{
					if ( action == 8 ) 
					{
						this.theText        = null;
						this.lblHelp = null;
					
						this.showHelpMenu();
					}
				}
			}
			catch ( Exception e ){}	    	
	    }
	}

	/* The following should be included in menu screen initialisation 
	 * code to default menu settings and setup the base objects*/
	private void initUi()
	{
		// Set layout manager
		this.setLayout(new FlowLayout());
		
		// Make title bar in-visible
		this.setTitleVisible( false );
		
	    // Load background (opening) image
		try { this.setBackgroundImage( Image.loadImage( "/start.jpg" ) ); } 
		catch ( Exception e ) {}
		
		// Menu at top of the screen
		final Menu mnu = new Menu();
		mnu.getStyle().setBgTransparency( 0, false );
		// Integer division runs before the multiply. A height of 330 gives 330 / 20 = 16, times 9
		// = 144 pixels, not 148.5.
		mnu.setSize( new Dimension( getWidth(), getHeight() / 20 * 9 ) );
		
		// Add menu to top of form
		this.addRegion( "North", mnu );			
		
		// Second level menu at center of the screen
		this.frmCenter = new Container( new GridLayout( 2 ) );
		this.addRegion( "Center", this.frmCenter );
		
		// Toolbar at bottom of the screen
		this.frmSouth = new Container( new FlowLayout() );
		this.lblStatus = new Label(midlet,  "" );
		this.frmSouth.addRegion( "East", this.lblStatus );
		
		// Add SOUTH form to bottom of the display
		this.addRegion( "South", this.frmSouth );	
	}
	
	/**
	 * Choice 0 routes keys to tag entry. The second button reads "Exit" when exiting is offered
	 * and "Reject" otherwise, and keyPressed exits only on "Exit".
	 */
	private void showTagEntry(boolean showExit)
	{		
		this.choice = 0;
		this.frmCenter.removeAll();
		
    	// Set label object text
		final Label lbl = new Label(midlet, "Enter your gamer tag:" );
    	
    	this.frmCenter.add( lbl );
		
    	// Tag entry field
		this.theText = new Owner( "" );
		this.theText.getStyle().setColor( 0xFFFFFF );
		this.theText.getStyle().setBgColor( 0x000000 );
		this.theText.setInputMode( "ABC" );
		this.theText.setFocusable( true );
		this.frmCenter.add( this.theText );
		
		this.btnA = new Button( midlet, "Accept" );
		
		this.frmCenter.add( this.btnA );
		
		if ( showExit )
			this.btnF = new Button( midlet, "Exit" );
		else
			this.btnF = new Button( midlet, "Reject" );
		
		this.frmCenter.add( this.btnF );
		
		this.refresh();			
	}
	
	/* Show main menu
	 */
	private void showMainMenu()
	{
		this.choice = 1;
    	this.frmCenter.removeAll();

		this.btnA = new Button(midlet,  "Join Game" );
		
		this.frmCenter.add( this.btnA );
		
		this.btnB = new Button( midlet, "Host New Game" );
		
		this.frmCenter.add( this.btnB );
		
		this.btnC = new Button( midlet, "Host Saved Game" );	
		
		// Test to see if there is a saved game
		RecordStore saveR = null;
		
		try 
		{
			// With create set to false, opening only succeeds if a saved game exists. Host Saved
			// is offered only in that case.
			saveR = RecordStore.openRecordStore( "gangsave", false );
			
			// Saved game exists, offer to host it
			this.frmCenter.add( this.btnC );
			
			if ( saveR != null )
				saveR.closeRecordStore();
		} 
		catch(Exception e){}		
		

		this.btnD = new Button( midlet, "Change Tag - " + GangAttack.myName );
		
		this.frmCenter.add( this.btnD );
		
		this.btnE = new Button( midlet, "Help" );
		
		this.frmCenter.add( this.btnE );
				
		this.btnF = new Button( midlet, "Exit" );
		
		this.frmCenter.add( this.btnF );
		
		this.btnA.requestFocus();
		
    	// Get number of trial games left
    	if ( GangAttack.getLicenseCode() == 0 )
    	{
			final Label lblX = new Label(midlet,  "TRIAL GAMES REMAINING - " + GangAttack.getDifficulty() );
			lblX.getStyle().setColor( 4 );
			
			this.frmCenter.add( lblX );
    	}
    	
		this.refresh();    		
	}
	
	/*
	 * Show list of players to join
	 */
	private void showPlayerList()
	{
    	this.choice = 2;
    	this.frmCenter.removeAll();
    	
		// Only D and E are dropped. A, B, C and F are kept because the pause menu relabels and
		// reuses them.
		this.btnD = null;
		this.btnE = null;
				
		// Entry 0 holds the status text, and each player gets one further label.
		this.lblD = new Label[ GangAttack.temp_player_num + 1 ];
		
		// Set player labels
		for ( byte index = 0; index < GangAttack.temp_player_num + 1; index++ )
		{
			this.lblD[ index ] = new Label(midlet,  "" );
			this.lblD[ index ].getStyle().setBgTransparency( 0, false ); 
			
			this.frmCenter.add( this.lblD[ index ] );
		}
		
		// Set first status label in list
		this.lblD[ 0 ].setText( "Please Wait ..." );
		// This label is later removed by showPausedMenu, so it must exist before the pause menu is
		// shown.
		this.lblX = new Label(midlet,  "Exit" );
		this.frmSouth.addRegion( "West", this.lblX );		    	
			    	
    	this.refresh();	
	}
	
	/*
	 * Show pause gameMenu
	 */
	static void showPausedMenu(final MenuScreen obj)
	{
    	// The pause menu reuses the buttons left over from the main menu and only changes their
    	// text. This needs showMainMenu and showPlayerList to have run first.
    	obj.choice = 4;
    	obj.frmCenter.removeAll();
    	
		for ( byte index = 0; index < GangAttack.temp_player_num + 1; index++ )
			obj.lblD[ index ] = null;
		
		// Init pause menu
		obj.btnA.setText( "Save Game and Exit" );
		
        // If the backlight was left on, the refresh timer is started again so the setting takes
        // effect.
        if ( GangAttack.getBacklight() == 0 )
        	obj.btnB.setText( "Keep Backlight On" );
        else
        {
        	obj.btnB.setText( "Do Not Keep Backlight On" );
        	GangAttack.startRefreshTimer(obj.midlet);
        }
        
        if ( GangAttack.getVolume() == 0 )
        	obj.btnC.setText( "Sound On - Full" );
        else if ( GangAttack.getVolume() == 100 )
        	obj.btnC.setText( "Sound On - Half" );
        else
        	obj.btnC.setText( "Sound Off" );							

		// The button from the main menu goes in first and takes focus, so it is the default choice
		// in the pause menu.
		obj.frmCenter.add( obj.btnF );

		obj.frmCenter.add( obj.btnA );
		obj.frmCenter.add( obj.btnB );
		obj.frmCenter.add( obj.btnC );
				
		obj.btnF.requestFocus();
		
		// Remove "Exit" label from south form object
		obj.frmSouth.remove( obj.lblX );
		obj.lblX = null;		
    	
    	obj.lblStatus.setText( "Resume" );
    	obj.lblStatus.setHighlight( true );
	}
	
	/*
	 * Show the start prompt
	 */
	static void startGame(final MenuScreen mainMenu)
	{
		// Choice 3 makes the remembered screen key start the game for the host.
		mainMenu.choice = 3;	
    	
		mainMenu.lblStatus.setText( "Start" );
    	mainMenu.refresh();	
    	
	}
	
	/*
	 * Show help menu
	 */
	private void showHelpMenu()
	{
		this.choice = 10;
    	this.frmCenter.removeAll();
    	
    	// Help menu options
		this.btnA = new Button( midlet, "Overview" );
			
		this.frmCenter.add( this.btnA );
		
		this.btnA.requestFocus();
		
		this.btnB = new Button( midlet, "The Pieces" );				
		this.frmCenter.add( this.btnB );		
		
		this.btnC = new Button( midlet, "Moving & Attacking" );
		
		this.frmCenter.add( this.btnC );	

		// Offer to unlock if trial mode on
		this.btnD = new Button( midlet, "Unlock Full Version" );

		// Add unlock only if in trial mode
		if ( GangAttack.getLicenseCode() == 0 )
			this.frmCenter.add( this.btnD );
		
		this.btnE = new Button( midlet, "Send to a Friend" );
		
		this.frmCenter.add( this.btnE );			
		
		this.btnF = new Button( midlet,  "Return" );
		
		this.frmCenter.add( this.btnF );
    	
		this.refresh();			
	}
	
	/*
	 * Show help page
	 */
	private void showHelpPage(final byte type )
	{
		// This replaces the screen's background and regions and sets a grid layout. Leaving the
		// page must rebuild them through initUi.
		this.choice = 11;
    	this.frmCenter.removeAll();		
		
    	// Remove the background and the screen content
    	this.setBackgroundImage( null );
    	this.removeAll();
		
		this.setLayout( new GridLayout( 2 ) );
    	
		// Return button for all
		this.frmCenter.setCentered( true );
		this.btnF = new Button( midlet, "Return" );				
		this.frmCenter.add( this.btnF );			
		
		this.btnF.setVisible( true );
		this.btnF.setFocusable( true );		
		
		// Page content by type
		if ( type == 0 )
		{
			final TextArea help = new TextArea( midlet, "The game is played by 2 to 4 players on a 5x5 city grid. One player acts as 'Host' (Bluetooth set 'Visible to All') - other players 'Join' the game.\n" +
					"The 'Host' starts the game then players move pieces from their colour Corner Base square and attack other players.\n" +
					"The first player to move their 'Boss' piece onto the centre square from their colour side street wins the game.\n" +
					"Any player may save the game from the 'Pause' menu, restart and Host the saved game.", 13 );
			
			this.frmCenter.add( help ); 
			
    	    Image grid = null;
    	    
    	    try
    	    {
    	    	grid = Image.loadImage( "/city.jpg" );
    	    	grid = grid.scale( this.getWidth() * 7 / 8 );
    	    }
    	    catch ( Exception e ){}
			
    		final Menu menu = new Menu( grid );
    		menu.setColumns( 4 );
    		menu.setVisible( true );
		
    		frmCenter.add( menu );
		}
		else if ( type == 1 )
		{
			Image gridX = null;
    	    
    	    try
    	    {
    	    	gridX = Image.loadImage( "/p30.jpg" );
    	    	gridX = gridX.scale( this.getWidth() / 8 );
    	    }
    	    catch ( Exception e ){}
    	    
			final Label boss = new Label( midlet, " BOSS - Rank 1" );
			boss.setIcon( gridX );
			
			this.frmCenter.add( boss ); 
			
			try
			{
				gridX = Image.loadImage( "/p20.jpg" );
				gridX = gridX.scale( this.getWidth() / 8 );
			}
    	    catch ( Exception e ){}

    	    final Label bomb = new Label( midlet, " BOMB - Rank 2" );		
    	    bomb.setIcon( gridX );   		
			
    		this.frmCenter.add( bomb ); 
			
			try
			{
				gridX = Image.loadImage( "/p10.jpg" );
				gridX = gridX.scale( this.getWidth() / 8 );
			}
    	    catch ( Exception e ){}

    	    final Label car = new Label( midlet, " CAR - Rank 3" );
    	    car.setIcon( gridX );	

    		this.frmCenter.add( car );
			
    	    try
    	    {
    	    	gridX = Image.loadImage( "/p00.jpg" );
    	    	gridX = gridX.scale( this.getWidth() / 8 );
    	    }
    	    catch ( Exception e ){}

    	    final Label gun = new Label( midlet, " GUN (x3) - Rank 4" );    		
    	    gun.setIcon( gridX );	

    		this.frmCenter.add( gun );
     	    
			final TextArea help = new TextArea( midlet, "Use the device's D-pad directional buttons to select a piece to move then the D-pad fire button to start the move. The selection border colour turns turqoise for pieces coming into play and crimson for pieces already in play. " +
					"Move the piece with the directional buttons then hit fire to end the move.\n" +
					"Pieces can move 1 space except the CAR which can move along multiple empty squares in one direction. Pieces cannot move diagonally.\n" +
					"Only the Boss can move to the centre square and pieces can move to their own Base square only if empty. Only one piece can occupy a square.\n" +
					"Pieces already in play can attack opponents pieces of the same rank or less with the attacked piece being removed. " +
					"However the BOSS can be attacked by any piece. The attacked BOSS returns to it\u2019s Base Square moving any piece there out of play and the attacking piece is removed unless the attacker is also a BOSS."
					, 12 );	
			
			this.frmCenter.add( help );
		}
		else if ( type == 2 )
		{
			final TextArea help = new TextArea( midlet, "Use the Dpad directional buttons to select a piece to move then the Dpad fire button to start the move.\n" +
					"Move the piece with the directional buttons then hit fire to end the move." +
					" Pieces cannot move diagonally.\n" +
					"Pieces in play can move 1 space except for the Car which can move along multiple empty spaces in one direction.\n" +
					"Pieces can attack opponents pieces of the same rank or less.\n" +
					"The Boss can also be attacked by all pieces. The attacked Boss returns to its base and the attacking Gun is removed from play." 
					, 20 );	
			
			this.frmCenter.add( help );
		}		
		
		this.add( this.frmCenter );	    	

    	this.refresh();			
	}	

	/**
	 * Input uses lower-case mode for the email address. Choice 14 routes keys here until Return.
	 */
	private void showUnlockScreen( boolean expired )
	{
		this.choice = 14;
    	this.frmCenter.removeAll();
    	
    	// Set label object text
		final Label lbl = new Label(midlet, "Enter Email Address:" );
    	
    	this.frmCenter.add( lbl );
		
    	// Email entry field
		this.theText = new Owner( "" );
		this.theText.getStyle().setColor( 0xFFFFFF );
		this.theText.getStyle().setBgColor( 0x000000 );
		this.theText.setInputMode( "abc" );
		this.theText.setFocusable( true );
		this.frmCenter.add( this.theText );
		
		this.btnA = new Button( midlet, "Unlock" );
		
		this.frmCenter.add( this.btnA );
		
		this.btnF = new Button( midlet, "Return" );
		this.frmCenter.add( this.btnF );
		
		// The expired text is used when the trial count has run out, and the plain one when the
		// screen is opened from help.
		if ( expired )
			this.lblHelp = new TextArea( midlet, "Trial has expired. Please purchase at gamestudio.example", 4 );		
		else
			this.lblHelp = new TextArea( midlet, "Enter the purchase email address. For details visit gamestudio.example", 4 );		

		this.frmCenter.add( this.lblHelp );
		
		this.refresh();
	}
			
	private void saveSettings()
	{
		// Write the settings
		
		// Delete any previous record stores
		try { RecordStore.deleteRecordStore( "gangkey" ); } catch ( Exception e ) {}
				
		RecordStore settingsR = null;		
		try 
		{
			settingsR = RecordStore.openRecordStore( "gangkey", true );						
			
			byte[] rec;
			// Save start key
			rec = GangAttack.encodeUtf( Integer.toString( this.iScreenKey ) );		
			settingsR.addRecord( rec, 0, rec.length );
			
			// Save player name
			rec = GangAttack.encodeUtf( GangAttack.myName );		
			settingsR.addRecord( rec, 0, rec.length );
				
			// Save backlight setting
			rec = GangAttack.encodeUtf( Integer.toString( GangAttack.getBacklight() ) );		
			settingsR.addRecord( rec, 0, rec.length );
			
			// Save volume
			rec = GangAttack.encodeUtf( Integer.toString( GangAttack.getVolume() ) );		
			settingsR.addRecord( rec, 0, rec.length );
			
			// Save trial games remaining
			rec = GangAttack.encodeUtf( Integer.toString( ( int ) GangAttack.getDifficulty() ) );		
			settingsR.addRecord( rec, 0, rec.length );
			
			// Save licence code
			rec = GangAttack.encodeUtf( Integer.toString( ( int ) GangAttack.getLicenseCode() ) );		
			settingsR.addRecord( rec, 0, rec.length );
			
			if ( settingsR != null )
				settingsR.closeRecordStore();					
		} 
		catch( Exception e ){}			
	}
	
	/*
	 * Exit the midlet destroying it's contents
	 */
	private void exitGame()
	{		
		// destroyApp does the midlet's own cleanup. notifyDestroyed then tells the platform that
		// the midlet has finished.
		midlet.destroyApp( true );
		midlet.notifyDestroyed();
	}

	MenuScreen( final GangAttack parentMidlet )
	{
		this(parentMidlet, (byte) 0);
	}
	
	/**
	 * Returns the key it was given.
	 */
	static int setScreenKey(MenuScreen instance, int iScreenKey) {
		instance.iScreenKey = iScreenKey;
		return iScreenKey;
	}
	
	static void goToMainMenu(MenuScreen instance)
	{
		instance.showMainMenu();
	}
	
	static void showTagEntryWithExit(MenuScreen instance, boolean exit)
	{
		instance.showTagEntry(true);
	}
	
	static int getScreenKey(MenuScreen instance)
	{
		return instance.iScreenKey;
	}
}
