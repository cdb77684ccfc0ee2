/*
 * Runs the host side of a Bluetooth grid game for up to four players on a 25-cell board. The
 * constructor builds the cells and player slots. startApp restores settings from a record store
 * and shows the menus. run, started once through startThread, accepts clients, sends the board
 * setup and then loops over turns. All board, player and turn state lives in static fields shared
 * by the game thread and the UI classes, which report a player's choice through setSelectedCell
 * and setMoveResult. Peers exchange writeUTF strings: INIT lists players, PIEC or SAVE sets up the
 * board, TURN names the mover and the active flags, and MOV carries a move that the host
 * rebroadcasts and applies with process_mov.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Timer;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The MIDlet plays as the hosting device and is also the Runnable behind the game thread, so run
 * drives the lobby and the turn loop while UI callbacks use the static accessors below.
 */
public class GangAttack extends MIDlet implements Runnable {

    /**
     * Volatile because the game thread polls it in each of run's wait loops while stopRunning
     * clears it from another thread.
     */
    private volatile boolean running;

    private Thread gameThread = null;
    private BluetoothSync bluetoothSync = null;
    
    private StreamConnectionNotifier btNotifier;
    
    /**
     * Set in startApp and passed to RefreshTask2 when the refresh timer starts.
     */
    private static Bootstrap appUtil = null;
	
    /**
     * Board of 25 cells whose positions run from 0 to 24; cell 12 is the cell that decides a win
     * in process_mov.
     */
    public static CellUtil[] cell;
    
    /**
     * One slot per player number, sized by temp_player_num; slot 0 is the host on a new game.
     */
    public static PlayerSlot[] player;
    
    /**
     * Rebuilt on every process_piec call: six pieces, with piece 0 of type 3, piece 1 of type 2,
     * piece 2 of type 1 and pieces 3 to 5 of type 0.
     */
    public static Piece[] piece;
    
    /**
     * Stays -1 until the first TURN message is processed; run uses -1 to choose a random first
     * mover.
     */
    public static byte mCurrentPlayer = -1;
    
    public static byte myPlayerNum = -1;
    
    /**
     * Set to -1 by waitForCellChoice and changed by the UI through setMoveResult; a turn ends only
     * once it reaches 1.
     */
    private static byte moveResult = 0;
    
    /**
     * Fixed at 4 and used as the size of the player and image arrays and as the bound of every
     * per-player loop.
     */
    public static byte temp_player_num = 4;
    
    /**
     * Cell the local player picked, sent as the second field of MOV and used to choose which cell
     * blinks on later turns.
     */
    private static byte selectedCell = -1;
    
    private static byte turnStage = 0;
    
    /**
     * Reset to -1 after every turn.
     */
    private static int pendingMove = -1;
    
    /**
     * Becomes true when the last unplaced piece goes out; process_mov clears it again when the
     * local home cell loses its piece.
     */
    private static boolean placementDone = false;
    
    /**
     * Third field of the MOV message; reset to -1 after every processed turn.
     */
    private static byte lastMoveFrom = -1;
    
    /**
     * Together with the next three fields, loaded from records 3 to 6 of the "gangkey" store in
     * startApp.
     */
    private static byte backlight = 0;
    
    private static byte volume = 100;
    
    private static byte difficulty = 10;
                
    private static int licenseCode = 0;
    
    private Timer refreshTimer;
    
    /**
     * Switches run to matching returning players by saved name and to sending a SAVE board instead
     * of PIEC.
     */
    private  static boolean resumed = false;
        
    /**
     * Read from record 2; run prefixes it with the last five characters of the Bluetooth address
     * to form the player's tag.
     */
    public static String myName = "";
        
    private static GameView gameScreen;
    
    public static MenuScreen start_form;
    
    /**
     * Indexed [type of piece][player number]; filled by showGrid, and process_turn reads it with
     * the piece's rank.
     */
    private static Image playerImages[][];
    
    /**
     * Builds all 25 cells with indices 0 to 24 and four player slots whose home cells are 0, 24, 4
     * and 20, coloured red, green, yellow and blue.
     */
    public GangAttack() {

        // Fetched here, read through getBluetoothSync.
        bluetoothSync = BluetoothSync.getInstance();
        
        cell = new CellUtil[25];
        
        for(byte i=0; i<25; i++) {
            
            cell[i] = new CellUtil(this);
            
            CellUtil.setCellIndex(cell[i], i);

        }
        
        player = new PlayerSlot[temp_player_num];

        for(byte i=0; i<temp_player_num; i++) player[i] = new PlayerSlot();
        
        player[0].cellIndex = 0;
        player[0].color = 0xff0000;
        player[1].cellIndex = 24;
        player[1].color = 0x00ff00;
        player[2].cellIndex = 4;
        player[2].color = 0xffff00;
        player[3].cellIndex = 20;
        player[3].color = 0x0000ff;
        
    }
        
    
    
    protected void destroyApp(boolean param1) {
        
    }

    protected void pauseApp() { }
    
    /**
     * Shows a full-screen blank screen first, then builds the menu and game screens and tries to
     * restore settings.
     */
    protected void startApp() {
                
        Bootstrap.register(this);
        appUtil = Bootstrap.getInstance();
        
        BaseScreen black = new BaseScreen("");
        Menu blank = new Menu("Example Games");
        blank.getStyle().setMargin(0, 0, 0, 0);
        blank.getStyle().setPadding(0, 0, 0, 0);
        blank.setSize(new Dimension(black.getWidth(), black.getHeight()));
        blank.setWidth(black.getWidth());
        blank.setHeight(black.getHeight());
        blank.getStyle().setColor(0x87ceeb);
        blank.setColumns(4);
        black.add(blank);
        black.show();
        
        start_form = new MenuScreen(this);
        gameScreen = new GameView(this);
        
        start_form.show();
        
        try {
            
            // Opened with create set to false, so a missing store throws; records 1 to 6 each hold
            // one writeUTF string decoded through decodeUtf.
            RecordStore rs = RecordStore.openRecordStore("gangkey", false);
            MenuScreen.setScreenKey(start_form, Integer.parseInt(decodeUtf(rs.getRecord(1))));
            myName = decodeUtf(rs.getRecord(2));
            backlight = (byte) Integer.parseInt(decodeUtf(rs.getRecord(3)));
            volume = (byte) Integer.parseInt(decodeUtf(rs.getRecord(4)));
            difficulty = (byte) Integer.parseInt(decodeUtf(rs.getRecord(5)));
            licenseCode = Integer.parseInt(decodeUtf(rs.getRecord(6)));
            rs.closeRecordStore();
            
            // Reached only when all six records were read and parsed; any failure, including a
            // missing record or a non-numeric value, falls to the catch and shows tag entry
            // instead.
            MenuScreen.goToMainMenu(start_form);
           
        } catch (Exception e) {
            
            MenuScreen.showTagEntryWithExit(start_form, true);
            
        }
                
        try {
            Thread.sleep(100);
        } catch (Exception e) {}
        
    }

    /**
     * Fills the game screen with the 25 cells over a background image, outlines each active
     * player's home cell in that player's colour, shows the grid and then the paused menu after
     * 400 ms.
     */
    public static void showGrid() {
        
        byte i;
        Image cImg = null;

        Highlight highlight = null;

        try {
			cImg = Image.loadImage("/city.jpg");
            gameScreen.setBackgroundImage(cImg);
            gameScreen.setLayout(new Dimension2(5,5));
            gameScreen.getStyle().setColors(Colors.create(0, 0, 8));
            
            for(i=0; i<25; i++) {
                gameScreen.add(cell[i]);
				cell[i].getStyle().setColor(0);
                cell[i].getStyle().setBgTransparency(0, false);
            }
            
            for(i=0; i<temp_player_num; i++) {
                if(player[i].active == true) {
                    highlight = Highlight.create(2, player[i].color);
                    cell[player[i].cellIndex].getStyle().setHighlight(highlight);
                }
            }
            
			// Runs before the screen is shown and the 16 player images are loaded.
			System.gc();

            gameScreen.show();
            try{Thread.sleep(400);} catch(Exception e){}
            MenuScreen.showPausedMenu(start_form);
            
        } catch(Exception e) {}
        
        // Loads 4 times 4 images named from the type and player number, for example j=2, i2=1
        // gives "/p21.jpg", each scaled to the width and height cell 0 has at that point.
        try {
            playerImages = new Image[4][temp_player_num];
            for(byte j=0; j<4; j++) {
                for(byte i2=0; i2<temp_player_num; i2++) {
                    playerImages[j][i2] = Image.loadImage("/p"+Integer.toString(j)+Integer.toString(i2)+".jpg");
                    playerImages[j][i2] = playerImages[j][i2].scale(cell[0].getWidth(), cell[0].getHeight());
                    playerImages[j][i2] = playerImages[j][i2].setFrame(((byte) -1), 0);
                }
            }
        } catch(Exception e){}

    }
    
    /**
     * Sends one UTF string to every active slot except the local player, pausing 200 ms before
     * each; a failing write is ignored so the remaining peers still get the message.
     */
    private static void broadcast(String data) {
        
        for(byte i=0; i<temp_player_num; i++) {
            if(player[i].active == true && i != myPlayerNum) {
                try{Thread.sleep(200);} catch(Exception e){}
                try {
                    PlayerSlot.getOutput(player[i]).writeUTF(data);
                    PlayerSlot.getOutput(player[i]).flush();
                } catch(Exception e){}
            }
        }
        
    }

    
    /**
     * Polls available() up to 15 times 200 ms apart, about 3 seconds, then calls readUTF
     * regardless, which blocks if nothing has arrived yet. Any IOException returns an empty
     * string, and callers treat an empty result as a lost player.
     */
    private static String readString(DataInputStream in) {
        
        String content = "";
        int amount = 0;
        byte loops = 0;
        
        try {
            
            while(amount == 0 && ++loops <= 15) {
                try{Thread.sleep(200);} catch(Exception e){}
                amount = in.available();
            }
            
            content = in.readUTF();
			            
        }
        catch (IOException e) { }
        
        return content;
    }
    
    /**
     * Blocks the game thread until the UI finishes the local player's choice: it focuses the cell,
     * then waits for moveResult to leave -1 and then to reach exactly 1.
     */
    private static void waitForCellChoice(byte pos) {
        
        int style = 2;
        
        Highlight highlight = null;
        
        moveResult = -1;
                
        Thread.yield(); 
        cell[pos].setFocusable(true);
        cell[pos].requestFocus();

        gameScreen.redraw();
		
		// blink the cell border until a choice is made
		while(moveResult == -1) {
            
            // Switching between style 2 and style 5 every pass makes the border blink; each pass
            // checks moveResult three times 200 ms apart, so a choice stops the blinking within
            // about 200 ms.
            if(style == 2) style = 5;
            else style = 2;
            highlight = Highlight.create(style, player[mCurrentPlayer].color);
            cell[pos].getStyle().setHighlight(highlight);
            cell[pos].redraw();
            
            for(byte i=0; i<3; i++) {
                try{Thread.sleep(200);} catch(Exception e){}
                if(moveResult != -1) break;
            }

        }
        
        
        // A value other than 1 keeps this loop waiting in 500 ms steps until the UI sets 1.
        while(moveResult != 1) {
            try{Thread.sleep(500);} catch(Exception e){}
        }        
        
    }
    
    /**
     * Takes about 400 ms per call: it outlines cell 12 in the current player's colour and then in
     * white. run calls it repeatedly after a winning move.
     */
    public static void cell_flash() {
    
        Highlight highlight = null;
        highlight = Highlight.create(5, player[mCurrentPlayer].color);
        cell[12].getStyle().setHighlight(highlight);
        cell[12].redraw();
        try{Thread.sleep(200);}catch(Exception e){}
        highlight = Highlight.create(5, 0x00FFFFFF);
        cell[12].getStyle().setHighlight(highlight);
        cell[12].redraw();
        try{Thread.sleep(200);}catch(Exception e){}
     
    }

    /**
     * Gives MOV its fixed two-character fields: 7 becomes "07" and 12 stays "12", while -1 is
     * already two characters and stays "-1".
     */
    private static String padTwoDigits(byte value) {
        
		String result = "";        
        result = value+"";
        if(result.length()==1) result = "0"+result;        
        return result;
    }
    
    /**
     * Reads back a single writeUTF string; an IOException is rethrown unchecked through
     * sneakyThrow, and startApp's catch of Exception still catches it.
     */
    private static String decodeUtf(byte[] bytes) {

        try {

            ByteArrayInputStream istream = new ByteArrayInputStream(bytes);
            DataInputStream dis = new DataInputStream(istream);
            String s = dis.readUTF();
            dis.close();
            
            return s;
            
        }
        catch (IOException e) {
            throw sneakyThrow(e);
        }
        
    }
    
    /**
     * Does nothing at volume 0. Otherwise it plays a WAV resource at the stored volume and blocks
     * the caller for the whole sound, polling the state every 20 ms until playback ends.
     */
    private static void playSound(String soundName) {
        
        if(volume > 0) {
       
            Player p = null;
            
            try {

                InputStream is = "".getClass().getResourceAsStream( soundName);

                p = Manager.createPlayer(is, "audio/x-wav");

                p.realize();

                p.prefetch(); 

                VolumeControl vc = (VolumeControl)p.getControl("VolumeControl");
                vc.setLevel(volume);

                p.start();

                // the player drops back to PREFETCHED once playback ends
                while(p.getState() != Player.PREFETCHED) {

                    try {Thread.sleep(20);} catch(Exception e){}

                }

                p.stop();

                p.deallocate();
                
                p.close();
                
            }
            
            catch (Exception me) {
                // On any failure only the player is closed, and the caller carries on silently.
                if(p != null) p.close();
            }
        
        }
        
    }
    
    /**
     * Resets all six pieces to unplaced on every call. For a SAVE message it also rebuilds the
     * board from the 50 characters after the "SAVE" prefix. It always returns "ACK".
     */
    public static String process_piec(String message) {
        
        piece = new Piece[6];

        for(byte i=0; i<6; i++) piece[i] = new Piece();
        
        Piece.setType(piece[0], (byte) 3);
        Piece.setType(piece[1], (byte) 2);
        Piece.setType(piece[2], (byte) 1);
        
        for(byte i=3;i<6;i++) {
            Piece.setType(piece[i], (byte) 0);
        }
        
        byte num = 0;
        
        if(message.startsWith("SAVE")) {
            
            for(byte i=0; i<25; i++) {
            
                // Each cell takes two characters, owner then piece, starting after the
                // four-character prefix; for i=3, num is 6, so the owner digit is at index 10 and
                // the piece digit at index 11.
                num = (byte) (i << 1);
            
                cell[i].owner = (byte) Integer.parseInt(message.substring(num + 4, num + 5));
            
                CellUtil.setPieceIndex(cell[i], (byte) Integer.parseInt(message.substring(num + 5, num + 6))); 
            
                // The digit 9 marks an empty field for both owner and piece, matching how run
                // writes the SAVE message.
                if(CellUtil.getPieceIndex(cell[i]) == 9) CellUtil.setPieceIndex(cell[i], ((byte) -1));
            
                if(cell[i].owner == 9) {
                    cell[i].owner = ((byte) -1);
                }
            
                else if(player[cell[i].owner].active == false) {
                    cell[i].owner = ((byte) -1);
                    CellUtil.setPieceIndex(cell[i], ((byte) -1));
                }
            
                else {
                
                    cell[i].refresh();
				
                    // Pieces already on the local player's cells are marked placed, so
                    // process_turn will not place them again.
                    if(cell[i].owner == myPlayerNum) {
                    
                        if(CellUtil.getPieceIndex(cell[i]) != -1) Piece.setPlaced(piece[CellUtil.getPieceIndex(cell[i])], true);
                    
                    }
                }
            } 
		
        }
        
        return "ACK";
        
    }
    
    /**
     * Parses a message shaped like "TURN21110", where index 4 holds the mover (2) and indices 5 to
     * 8 hold one active flag per slot. It updates eliminations and highlights, and on the local
     * player's own turn blocks until a choice is made. It returns a MOV string for the local mover
     * and "ACK" for everyone else.
     */
    public static String process_turn(String message) {
        
        String tempMessage = "ACK";
        byte pieceIndex = -1;
        Random rnd = new Random();
        
        Highlight highlight = null;
        
        // Runs before mCurrentPlayer changes, so it refreshes the previous mover's home cell.
        if(mCurrentPlayer > -1) cell[player[mCurrentPlayer].cellIndex].refresh();
        
        mCurrentPlayer = Byte.parseByte(message.substring(4, 5));
        
        String tempActive = message.substring(5, 9);
        
        // Only a "0" flag for a slot that is still active here causes elimination; a "1" never
        // brings an eliminated slot back.
        for(byte i=0; i<temp_player_num; i++) {
            if(player[i].active==true) {
                if(tempActive.substring(i, i+1).equals("0")) eliminatePlayer(i);
            }
        }
                
        highlight = Highlight.create(5, player[mCurrentPlayer].color);   
        // For another player's turn, their home cell gets the style-5 outline in their colour; the
        // local player's own turn uses the blinking from waitForCellChoice instead.
        if(myPlayerNum != mCurrentPlayer) {
            cell[player[mCurrentPlayer].cellIndex].getStyle().setHighlight(highlight);
            cell[player[mCurrentPlayer].cellIndex].redraw();
        }   
                
        if(myPlayerNum == mCurrentPlayer) {
        
            turnStage = 0;
            
            System.gc();
                        
            // Placement phase: piece 0 goes out first. After that the piece already on the home
            // cell is reused; when the home cell is empty, an unplaced piece is chosen.
            if(!placementDone) {
                                
                int playedPieces = 0;
                
                if(Piece.isPlaced(piece[0]) == false) {
                    pieceIndex = 0;
                    Piece.setPlaced(piece[pieceIndex], true);
                }
                else {
                    pieceIndex = CellUtil.getPieceIndex(cell[player[myPlayerNum].cellIndex]);

                    if(pieceIndex == -1) {
                    
                        // Counts placed pieces and leaves pieceIndex at the highest unplaced
                        // index; with pieces 0 to 4 placed, playedPieces is 5 and pieceIndex is 5.
                        for(byte i=0; i<6; i++) {

                            if(Piece.isPlaced(piece[i])) playedPieces++;
                            else pieceIndex = i;

                        }
			
                        // With two or more unplaced pieces, one is picked at random. Otherwise the
                        // single remaining piece is used and placementDone is set, so later turns
                        // skip placement.
                        if((6 - playedPieces) > 1) {

                            // The seed is divided by the player number plus 2, so the host on slot
                            // 0 divides the clock by 2.
                            rnd.setSeed(System.currentTimeMillis()/(myPlayerNum+2));
                            
                            pieceIndex = (byte) rnd.nextInt(6);
                         
                            // Redraws until it hits an unplaced piece other than 0; for example,
                            // with 3 and 5 unplaced, only 3 or 5 can come out.
                            while(Piece.isPlaced(piece[pieceIndex]) || pieceIndex == 0) {
                                pieceIndex = (byte) rnd.nextInt(6);
                            }

                            Piece.setPlaced(piece[pieceIndex], true);

                        }
                        else {
                            placementDone = true;
                            Piece.setPlaced(piece[pieceIndex], true);
                        }
                    }
                }
				
                CellUtil.setPieceIndex(cell[player[myPlayerNum].cellIndex], pieceIndex);	// change the cell's contents
                // The icon row is the piece's rank and the column is the local player, matching
                // how showGrid filled the image table.
                cell[player[myPlayerNum].cellIndex].setIcon(playerImages[Piece.getRank(piece[pieceIndex])][myPlayerNum]);
                cell[player[myPlayerNum].cellIndex].getStyle().setBgTransparency(50, false);
                cell[player[myPlayerNum].cellIndex].redraw();
                
                waitForCellChoice(player[myPlayerNum].cellIndex);
                
            }
			
			else if(cell[selectedCell].owner == myPlayerNum) {
                
				waitForCellChoice(selectedCell);
				            
            }
            
            else {
                
                waitForCellChoice(player[myPlayerNum].cellIndex);
            
            }
            
            // For example, piece 3, cell 7 and source 2 give "MOV030702"; once placement is done
            // pieceIndex stays -1, giving "MOV-10702", which process_mov accepts.
            tempMessage = "MOV"+padTwoDigits(pieceIndex)+padTwoDigits(selectedCell)+padTwoDigits(lastMoveFrom);
            
        }
		
        // Runs for every player after each TURN, so stale move data never carries into the next
        // turn.
        lastMoveFrom = -1;
		pendingMove = -1;
        
        return tempMessage;
        
    }
        
    /**
     * Marks the slot inactive, frees its home cell and clears ownership and pieces on all 25 cells
     * it owned.
     */
    private static void eliminatePlayer(byte playerNum) {
        
        player[playerNum].active = false;
        cell[player[playerNum].cellIndex].occupied = false;
        
        for(byte k=0; k<25; k++) {

            if(cell[k].owner == playerNum) {
                cell[k].owner = -1;
                CellUtil.setPieceIndex(cell[k], ((byte) -1));
                cell[k].refresh();
                        
            }

        }
        
    }
    
    /**
     * Applies a MOV message whose fields sit at fixed positions (piece at 3 to 4, target at 5 to
     * 6, source at 7 to 8). It returns false for short, non-numeric or out-of-range input and for
     * any move that is not a win. It returns true only when the target ends up holding piece 0 on
     * cell 12.
     */
    public static boolean process_mov(String message) {
    
        if(message == null || message.length() < 9) return false;
        
        byte pieceIndex;
        byte targetCell;
        byte sourceCell;
        
        try {
            pieceIndex = Byte.parseByte(message.substring(3, 5));
            targetCell = Byte.parseByte(message.substring(5, 7));
            sourceCell = Byte.parseByte(message.substring(7, 9));
        } catch (NumberFormatException e) {
            return false;
        }
        
        if(targetCell < 0 || targetCell >= cell.length
                || sourceCell < 0 || sourceCell >= cell.length
                || pieceIndex < -1 || pieceIndex >= piece.length) {
            return false;
        }
        
        byte losingPlayer = -1;
        
        // The sound depends on the rank of the moving piece and plays only on the local player's
        // turn, when the target already held a piece before the move.
        if(CellUtil.getPieceIndex(cell[targetCell]) > -1) {
        
            if(mCurrentPlayer==myPlayerNum) {
        
                if(Piece.getRank(piece[CellUtil.getPieceIndex(cell[sourceCell])])==3)
                    playSound("/s1.wav");
                else if(Piece.getRank(piece[CellUtil.getPieceIndex(cell[sourceCell])])==2)
                    playSound("/s2.wav");
                else if(Piece.getRank(piece[CellUtil.getPieceIndex(cell[sourceCell])])==1)
                    playSound("/s3.wav");			        
                else
                    playSound("/s4.wav");	
                
            }
        
        }

        if(pieceIndex > -1) {
            
            // For another player's move, a reported piece is written onto that player's empty home
            // cell, keeping their placement visible on this board.
            if(mCurrentPlayer!=myPlayerNum && CellUtil.getPieceIndex(cell[player[mCurrentPlayer].cellIndex]) == -1) {
                CellUtil.setPieceIndex(cell[player[mCurrentPlayer].cellIndex], pieceIndex);
                cell[player[mCurrentPlayer].cellIndex].refresh();
            }
                        
        }
        
        // When the target holds piece 0 of another owner, losingPlayer takes the cell index of
        // that owner's home cell, not a player number; if the target owner is slot 1, it becomes
        // 24.
        if(CellUtil.getPieceIndex(cell[targetCell]) == 0) {
            
            if(cell[sourceCell].owner != cell[targetCell].owner) {
            
                losingPlayer = player[cell[targetCell].owner].cellIndex;
                
                if(CellUtil.getPieceIndex(cell[losingPlayer]) > -1) {
                    
                    // If the loser's home cell is the local player's, that piece becomes unplaced
                    // again and placement reopens.
                    if(player[myPlayerNum].cellIndex == losingPlayer) {
                        Piece.setPlaced(piece[CellUtil.getPieceIndex(cell[losingPlayer])], false);
                        placementDone = false;
                    }
                    
                    CellUtil.setPieceIndex(cell[losingPlayer], ((byte)-1));
                    
                }
            
            }
            
        }
        
        // When the target was piece 0 and the attacker is not piece 0, both sides leave the target
        // cell. Otherwise the mover takes it with the source cell's piece.
        if(losingPlayer != -1 && CellUtil.getPieceIndex(cell[sourceCell]) != 0) {
        
            cell[targetCell].owner = -1;
            CellUtil.setPieceIndex(cell[targetCell], ((byte)-1));
        
        }
        else {
        
            cell[targetCell].owner = mCurrentPlayer;
            CellUtil.setPieceIndex(cell[targetCell], CellUtil.getPieceIndex(cell[sourceCell]));
            
        }
        
        // Home cells of active players have occupied set, so they keep their owner after a piece
        // moves off them.
        if(cell[sourceCell].occupied == false)
            cell[sourceCell].owner = -1;
        
        CellUtil.setPieceIndex(cell[sourceCell], ((byte)-1));
        
        cell[sourceCell].refresh();
        cell[targetCell].refresh();
        
        if(CellUtil.getPieceIndex(cell[targetCell])==0 && CellUtil.getCellIndex(cell[targetCell])==12) {
            return true;
        }
        else {
            // On a non-winning move against piece 0, piece 0 is put back on the loser's home cell.
            if(losingPlayer > -1) {
                CellUtil.setPieceIndex(cell[losingPlayer], ((byte)0));
                cell[losingPlayer].refresh();
            }
		}
        
        return false;
		
    }
    
    /**
     * Game thread body: opens the Bluetooth server, fills slots as clients join, waits for the
     * start signal, sends the board setup, then loops over turns until running is cleared or an
     * exception ends it.
     */
    public void run() {
    
        LocalDevice local = null;
        
        String connectionURL = "";
        String message = "";
        String playerId = "";
        String tempMessage = "";
                
        DataInputStream dataIn = null;
        DataOutputStream dataOut = null;
        
        String btAddress0 = "";

        StreamConnection conn = null;

        byte thisPlayer = 0;
        
        byte tempByte = 0;
        
        byte turnPlayer;
        
        int i = 0;
        
        try{
           
            local = LocalDevice.getLocalDevice();
            btAddress0 = local.getBluetoothAddress();
            // Keeps the last five characters of the address, which prefix each player's tag; the
            // lobby labels strip them again with substring(5).
            btAddress0 = btAddress0.substring(btAddress0.length() - 5);
            
            local.setDiscoverable(DiscoveryAgent.GIAC);

            connectionURL = "btspp://localhost:"+new UUID("BAE0D0C0B0A000955570605040302010", false).toString()+";name=Gang Attack;authorize=false";

            btNotifier = (StreamConnectionNotifier) Connector.open(connectionURL);
            
        } catch (Exception e) {}

        myPlayerNum = 0;
        
        // A new game seats the host in slot 0. A resumed game looks for the slot whose saved name
        // matches this device's tag.
        if(!resumed) {
            
            player[myPlayerNum].name = btAddress0 + myName;
            cell[player[myPlayerNum].cellIndex].owner = myPlayerNum;
            
        }
        
        else {
        
            for(i=0;i<temp_player_num;i++) {
                if(player[i].name.equals(btAddress0 + myName)) myPlayerNum = ((byte) i);
            }
            
        }
        
        // Counts seated players, starting at 1 for the host; it doubles as the next free slot on a
        // new game.
        tempByte = 1;
        
        player[myPlayerNum].active = true;
        cell[player[myPlayerNum].cellIndex].occupied = true;
        
        start_form.lblD[myPlayerNum].setText(myName);
        start_form.lblD[myPlayerNum].getStyle().setColor(player[myPlayerNum].color);
        start_form.lblD[myPlayerNum].getStyle().setBgTransparency(100, false);
        
        start_form.redraw();
        
        running = true;
        
        // without a matching licence code only two players can join
        int maxPlayers = 4;
        String appPlatform = System.getProperty("microedition.platform");
        if (appPlatform.length() == 0) appPlatform = "NONE";
        // The stored code must equal a value derived from the length of the platform property; any
        // mismatch caps the lobby at two players.
        if(licenseCode != appPlatform.length()*3) maxPlayers = 2;
        
        while(running && tempByte < maxPlayers) {
        
            // Closes the previous pass's connection each time round.
            try{conn.close();} catch(Exception e){}
            
            conn = null;
            
            try{Thread.sleep(500);} catch(Exception e){}

			try {
                
                conn = (StreamConnection) btNotifier.acceptAndOpen();
          
            } catch (IOException e1) {
                continue;
            } catch (NullPointerException e2) {
                continue;
            }

            if(conn != null) {
                
                thisPlayer = -1;
                
                try {

                    dataOut = conn.openDataOutputStream();
                    dataIn = conn.openDataInputStream();
					
                } catch (Exception e) { continue; }
                                
                // Each client's first message is its tag; readString returns an empty string on
                // failure, which the length check rejects.
                playerId = readString(dataIn);
                
                // a client that sent no tag is dropped; the next accept closes its connection
                if(playerId.length() < 5) continue;
                
                // A new game seats the client in the next free slot. A resumed game seats it in
                // the slot with the same saved name, and a client with no match is skipped because
                // thisPlayer stays -1.
                if(!resumed) {
                
                    thisPlayer = tempByte;
                    
                    player[thisPlayer].name = playerId;
                    
                    cell[player[thisPlayer].cellIndex].owner = thisPlayer;
                    
                }
                
                else {
                    for(i=0; i<temp_player_num; i++) {
                        if(player[i].name.equals(playerId)) thisPlayer = ((byte) i);
                    }
                }
                
                if(thisPlayer > -1) {
                    
                    // Streams are stored only when the slot owns its home cell; on a new game the
                    // owner was set just above, so the check passes.
                    if(cell[player[thisPlayer].cellIndex].owner == thisPlayer) {
                        
                        player[thisPlayer].active = true;
                        cell[player[thisPlayer].cellIndex].occupied = true;
                        PlayerSlot.setInput(player[thisPlayer], dataIn);
                        PlayerSlot.setOutput(player[thisPlayer], dataOut);
                        
                    }
                    
                    start_form.lblD[thisPlayer].setText(player[thisPlayer].name.substring(5));
                    start_form.lblD[thisPlayer].getStyle().setColor(player[thisPlayer].color);
                    start_form.lblD[thisPlayer].getStyle().setBgTransparency(100, false);

                    start_form.redraw();

                    // Lists every slot in order, with a tag only for active slots, each followed
                    // by "/"; with slots 0 and 1 active it gives "INIT" + tag0 + "/" + tag1 +
                    // "///".
                    message = "INIT";

                    for(i = 0; i < temp_player_num; i++){
                        if(player[i].active) message = message + player[i].name;
                        message = message + "/";
                    }
                    
                    broadcast(message);

                    tempByte = ((byte) (tempByte + 1));
                    
                    // The start menu appears as soon as a second player joins; the lobby keeps
                    // accepting until maxPlayers is reached or running is cleared.
                    if(tempByte == 2) {
                        MenuScreen.startGame(start_form);
                    }

                }

            }
        
            try{Thread.sleep(100);} catch(Exception e){}
            
        }
        
        if(maxPlayers == 2) {
            start_form.lblD[2].setText("Trial Version Limit");
            start_form.redraw();
        }
        
        // Holds the thread until the UI calls stopRunning; running is set again below before the
        // turn loop starts.
        while(running) {
            try{Thread.sleep(100);} catch(Exception e){}
        }
        
        if(resumed) {
            
            // Builds "SAVE" plus one owner digit and one piece digit per cell, with 9 for none, in
            // the layout process_piec decodes.
            message = "SAVE";
            
            byte i1;
            
            for(i1=0; i1<25; i1++) {
            
                if(cell[i1].owner == -1) message = message + "9";
                else message = message + Integer.toString(cell[i1].owner);
            
                if(CellUtil.getPieceIndex(cell[i1]) == -1) message = message + "9";
                else message = message + Integer.toString(CellUtil.getPieceIndex(cell[i1]));
            
            }
			
			try {
				RecordStore.deleteRecordStore("gangsave");
			} catch(Exception e) {}
            
        } else {         
            message = "PIEC";
        }
		        
        // Peers get the board setup first; the host then shows its grid and applies the same
        // message locally.
        broadcast(message);

		System.gc();
        
        showGrid();
                    
        process_piec(message);
        
        // Reads and discards one reply from each active client before the first turn.
        for(i = 0; i < temp_player_num; i++) {
            
            if(player[i].active == true) {
                
                if(i != myPlayerNum) tempMessage = readString(PlayerSlot.getInput(player[i]));
                
            }
            
        }
        
        // With no recorded mover, draws random slots from 0 to 3 until an active one comes up; a
        // resumed game keeps the saved mover.
        if(mCurrentPlayer == -1) {
            
            Random rnd = new Random();
            
            rnd.setSeed(System.currentTimeMillis());           
            
            turnPlayer = (byte) rnd.nextInt(4);
            
            while(player[turnPlayer].active!=true) turnPlayer = (byte) rnd.nextInt(4);
            
        }
        else {
            turnPlayer = mCurrentPlayer;
        }
        
        running = true;
        
        try {

            // Each pass broadcasts TURN, applies it locally (blocking on the host's own turn) and
            // reads the remote mover's reply. A MOV reply is rebroadcast and applied, and then one
            // reply is collected from each other active client.
            while(running) {

                try{Thread.sleep(200);} catch(Exception e){}
                
                message ="TURN"+Integer.toString(turnPlayer);
                
                for(byte i1=0;i1<temp_player_num;i1++) {
                    if(player[i1].active) {
                        message+="1";
                    } else {
                        message+="0";
                    }
                }
                
                broadcast(message);

                tempMessage = process_turn(message);
                
                if(turnPlayer!=myPlayerNum) {
                    tempMessage  = readString(PlayerSlot.getInput(player[turnPlayer]));
                    // An empty reply means the read failed or timed out with an IOException, so
                    // that mover is eliminated.
                    if(tempMessage.length()==0) {
                        player[turnPlayer].active = false;
                        eliminatePlayer(turnPlayer); 
                    }
                }
                
			    if(tempMessage.startsWith("MOV")) {
                    
                    broadcast(tempMessage);
                    
                    // A winning move keeps cell 12 flashing until running is cleared, which also
                    // ends the turn loop.
                    if(process_mov(tempMessage)) {
                        
                        cell[player[mCurrentPlayer].cellIndex].refresh();
                        
                        try{Thread.sleep(500);} catch(Exception e){}

                        while(running) {
                            
                            cell_flash();
                            
                        }
                        
					}
                    
                    else {
                        
                        for(byte i1=0; i1 < temp_player_num; i1++){
                    
                            if(player[i1].active == true) {

                                if(i1 != myPlayerNum) {
                                    
                                    // The mover also received the rebroadcast MOV, so every active
                                    // client except the host owes one reply here.
                                    if(readString(PlayerSlot.getInput(player[i1])).length()==0) {
                                        player[i1].active = false;
                                        eliminatePlayer(i1);
                                    }

		                        }
                    
                            }
                    
                        }
	
					}
				
			    }
				
			    // Picks the next active slot above the current mover and wraps to the lowest
			    // active slot; with 0, 1 and 3 active, mover 1 passes to 3 and mover 3 passes to
			    // 0.
			    tempByte = -1;
		        byte firstActive = -1;
                    
                for(byte i1 = 0; i1 < temp_player_num; i1++){
                    
                    if(player[i1].active==true) {
                        
                        if(firstActive == -1) firstActive = i1;

                        if(i1 > turnPlayer) {

                            tempByte = i1;
                            
                            break;
                        
                        }
			            
                    }
                    
                }

		        if (tempByte == -1) tempByte = firstActive;
            
                turnPlayer = tempByte;
                
			} // End While
		    
		}
        catch(Exception e){}

    } // End Run
    
    static byte getMoveResult() {
        return moveResult;
    }
    
    static Bootstrap getAppUtil() {
        return appUtil;
    }
    
    /**
     * Called by the UI; waitForCellChoice returns once this is set to 1.
     */
    static byte setMoveResult(byte value) {
        moveResult = value;
        return moveResult;
    }
    
    static byte setSelectedCell(byte value) {
        selectedCell = value;
        return selectedCell;
    }
    
    static byte getTurnStage() {
        return turnStage;
    }
    
    static byte setTurnStage(byte value) {
        turnStage = value;
        return turnStage;
    }
    
    static void playSoundEffect(String fileName) {
        
        playSound(fileName);
        
    }
    
    static byte setLastMoveFrom(byte value) {
        lastMoveFrom = value;
        return lastMoveFrom;
    }
    
    static byte getLastMoveFrom() {
        return lastMoveFrom;
    }
    
    static byte getSelectedCell() {
        return selectedCell;
    }
    
    static Image[][] getPlayerImages() {
        return playerImages;
    }

    /**
     * Only reset to -1 by process_turn after each turn.
     */
    static int setPendingMove(int value) {
        pendingMove = value;
        return pendingMove;
    }
    
    static int getPendingMove() {
        return pendingMove;
    }
    
    static int setLicenseCode(int value) {
        licenseCode = value;
        return licenseCode;
    }
    
    static int getLicenseCode() {
        return licenseCode;
    }
    
    static byte getBacklight() {
        return backlight;
    }
    
    static byte setBacklight(byte value) {
        backlight = value;
        return backlight;
    }
    
    static BluetoothSync getBluetoothSync(GangAttack midlet) {
        return midlet.bluetoothSync;
    }
    
    /**
     * Creates and starts the game thread at most once per MIDlet instance, so repeated calls do
     * not start a second run loop.
     */
    static void startThread(GangAttack midlet) {
        if (midlet.gameThread == null) {
            midlet.gameThread = new Thread(midlet);
            midlet.gameThread.start();
        }
    }
    
    /**
     * Sets resumed to true whatever value is passed, and always returns true.
     */
    static boolean setResumed(boolean val) {
        resumed = true;
        return true;
    }
    
    static String decodeUtf(GangAttack midlet ,byte[] bytes) {
        return decodeUtf(bytes);
    }
    
    /**
     * Clearing running releases run from the lobby or start wait, or ends the turn loop and the
     * win flashing.
     */
    static boolean stopRunning(GangAttack midlet, boolean val) {
        midlet.running = false;
        return midlet.running;
    }
    
    static StreamConnectionNotifier getNotifier(GangAttack midlet) {
        return midlet.btNotifier;
    }
    
    /**
     * Nulls the stored notifier; with no notifier, acceptAndOpen in the lobby throws a
     * NullPointerException and the lobby skips that pass.
     */
    static StreamConnectionNotifier clearNotifier(GangAttack midlet, StreamConnectionNotifier val) {
        midlet.btNotifier = null;
        return midlet.btNotifier;
    }
    
    /**
     * Counterpart of decodeUtf: writes one string with writeUTF, which stores a two-byte length
     * followed by modified UTF-8, and returns those bytes.
     */
    static byte[] encodeUtf(String title) {

        try {

            ByteArrayOutputStream ostream = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(ostream);
            dos.writeUTF(title);
            dos.close();
            
            return ostream.toByteArray();
            
        }
        catch (IOException e) {
            throw sneakyThrow(e);
        }
        
    }
    
    static byte getDifficulty() {
        return difficulty;
    }
    
    /**
     * The first RefreshTask2 run comes after 2 seconds and later runs follow every 500 ms.
     */
    static void startRefreshTimer(GangAttack midlet) {
        midlet.refreshTimer = new Timer();
        RefreshTask2 task = new RefreshTask2(midlet,appUtil);
        midlet.refreshTimer.schedule(task, 2000L, 500L);
    }
    
    static byte setDifficulty(byte value) {
        difficulty = value;
        return difficulty;
    }
    
    static Timer getRefreshTimer(GangAttack midlet) {
        return midlet.refreshTimer;
    }
    
    static Timer clearRefreshTimer(GangAttack midlet, Timer val) {
        midlet.refreshTimer = null;
        return midlet.refreshTimer;
    }
    
    static byte getVolume() {
        return volume;
    }
    
    static byte setVolume(byte value) {
       volume = value;
       return volume;
    }
    
    static GameView getGameScreen() {
        return gameScreen;
    }
    
    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the checked exception leaves without a throws
        // clause; the RuntimeException return type lets callers write "throw sneakyThrow(e)" so
        // Java sees that branch end.
        throw (T) thrown;
    }
}
