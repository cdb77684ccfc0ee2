/*
 * Joins a hosted game over Bluetooth as a client on a single background thread. The singleton's
 * start() launches run() once. run() searches for nearby devices and looks on each for a service
 * with a fixed UUID. If it finds a service record, it connects and sends its own id, then reads
 * UTF messages in a loop and passes each one, by its prefix, to the static game state in
 * GangAttack. Inquiry and service search are made blocking by waiting on the listener's monitor
 * until the listener is notified. All messages go through sendMessage and readMessage, which poll
 * and pause in steps of 200 ms.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public final class BluetoothSync implements Runnable {
	/**
	 * Once this is set by the first start(), later start() calls return at once, so only one
	 * worker thread ever runs.
	 */
	private Thread m_workThread = null;

	private static BluetoothSync b_instance = new BluetoothSync(); 
	
	private BluetoothSync() { }

	public static BluetoothSync getInstance() { return b_instance; }

	public final void start() { 
		if (null != m_workThread) return;
		m_workThread = new Thread(this);
		m_workThread.start();
		return;
	}
	  
	public final void run() {
		String s_btName = "";
		LocalDevice localDevice;
        DataInputStream ins = null;
        DataOutputStream outs = null;
        StreamConnection conn = null;

        try
        {
        	localDevice = LocalDevice.getLocalDevice();
        	s_btName = localDevice.getBluetoothAddress();
        	// Keeps the last five characters of the local address as a short device id; for
        	// example, "0123456789AB" becomes "789AB".
        	s_btName = s_btName.substring(s_btName.length()-5);

        	DiscoveryAgent discoveryAgent = localDevice.getDiscoveryAgent();
        
        	// FIND MY ENEMY		
			localDevice.setDiscoverable(DiscoveryAgent.GIAC);
          	InquiryListener s_listener = new InquiryListener();
        	// The thread holds the listener's monitor while it starts the inquiry and then waits,
        	// so it blocks until the listener notifies it that the inquiry is done.
        	synchronized(s_listener) {
				discoveryAgent.startInquiry(DiscoveryAgent.GIAC, s_listener);
				try{ s_listener.wait(); } catch (InterruptedException e) { }
        	}
		
        	Enumeration devs_e  = s_listener.devices.elements();
		      		
        	// FIND MY SERVICE ATTRIBUTE
        	UUID[] uuidSet = {new UUID("BAE0D0C0B0A000955570605040302010", false)};
        	int[] attrSet = new int[1];
        	attrSet[0] = 0x100;

        	ServiceSearchListener searchListener = new ServiceSearchListener();
        	// Searches each discovered device in turn and blocks on each search the same way as
        	// the inquiry.
        	while(devs_e.hasMoreElements()) {
	        	synchronized(searchListener) {
    	      		discoveryAgent.searchServices(attrSet, uuidSet, (RemoteDevice)devs_e.nextElement(), searchListener);
        			try{ searchListener.wait(); } catch (InterruptedException e) { }
	        	}				
    	    }
        	if (null != searchListener.serviceRecord) {
        		String connectionURL = searchListener.serviceRecord.getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
        		conn = (StreamConnection)Connector.open(connectionURL);
        		outs = new DataOutputStream(conn.openDataOutputStream());
        		ins = new DataInputStream(conn.openDataInputStream());
    			// The join message is the five-character device id followed directly by the player
    			// name; INIT handling later matches this same string to find our own slot.
    			sendMessage(outs, s_btName + GangAttack.myName);
        	}
        } catch (Exception e) { }

		for (;true;) {
			if (null == ins) { // if failed to map the BT socket connection, this message listener will close.
				GangAttack.start_form.lblD[0].setText("Unable to join game");
				GangAttack.start_form.refresh();
				break;
			}
			String s_recv = readMessage(ins);
			// readMessage returns an empty string when a read fails, which is taken as the link
			// being lost.
			if (s_recv.length() == 0) break; // the link to the host is lost
			if (s_recv.startsWith("INIT")) {
				// Player slots are the text between consecutive "/" characters, and the first slot
				// starts right after "INIT". For two players, "INIT789ABAl//" gives slot 0 the
				// name "789ABAl", while slot 1 is empty (e_idx - s_idx == 1) and stays inactive.
				byte s_idx = 3;
				byte e_idx;

				// set player state and BT id
				for (byte i = 0; i < GangAttack.temp_player_num; i++) {
					e_idx = (byte)s_recv.indexOf("/", s_idx+1);
					if (e_idx-s_idx > 1) {
						try { 
							GangAttack.player[i].active = true;
							GangAttack.player[i].name = s_recv.substring(s_idx+1, e_idx);
							// The name that equals our own join string marks this device's player
							// number.
							if (GangAttack.player[i].name.equals(s_btName+GangAttack.myName)) {
								GangAttack.myPlayerNum = i;
							}
							GangAttack.cell[GangAttack.player[i].cellIndex].owner = i;
							GangAttack.cell[GangAttack.player[i].cellIndex].occupied = true;
							// substring(5) drops the five-character device id, so the label shows
							// only the player name.
							GangAttack.start_form.lblD[i].setText(GangAttack.player[i].name.substring(5));
							GangAttack.start_form.lblD[i].getStyle().setColor(GangAttack.player[i].color);
							GangAttack.start_form.lblD[i].getStyle().setBgTransparency(100,false);
							GangAttack.start_form.refresh();
						} catch (Exception e) { }
					}
					s_idx = e_idx;
				}
			}
			else if (s_recv.startsWith("PIEC") || s_recv.startsWith("SAVE")) {
				System.gc();
				GangAttack.showGrid();
				GangAttack.process_piec(s_recv);
				sendMessage(outs,"ACK");
			}
			else if (s_recv.startsWith("TURN")) {
				// A reply goes back to the host only when this device is the current player.
				String message = GangAttack.process_turn(s_recv);
				if (GangAttack.myPlayerNum == GangAttack.mCurrentPlayer)
					sendMessage(outs, message);
			}
			else if (s_recv.startsWith("MOV")) {
				// If process_mov returns true, the current cell is refreshed and, after a 500 ms
				// pause, cell_flash is called again and again. Otherwise ACK is sent so the host
				// goes on.
				if (GangAttack.process_mov(s_recv)) {
					GangAttack.cell[GangAttack.player[GangAttack.mCurrentPlayer].cellIndex].refresh();
					try { Thread.sleep(500);} catch(Exception e){} 
					while (true)
						GangAttack.cell_flash();
				}
				else 
					sendMessage(outs,"ACK");
			}
		}
		// Each close has its own try, so a null or failing stream does not skip the closes after
		// it.
		try { outs.close(); } catch (Exception e) { }
		try { ins.close(); } catch (Exception e) { }
		try { conn.close(); } catch (Exception e) { }
	}

	/**
	 * Waits 200 ms before each write, and I/O errors are swallowed, so the caller never learns
	 * whether a send failed.
	 */
	private static void sendMessage(DataOutputStream outs, String s_msg) {
		try { 
			try { Thread.sleep(200);} catch(Exception e) {} 
			outs.writeUTF(s_msg); 
			outs.flush(); 
		}
		catch(IOException ioe){}
		return;
	}

	private static String readMessage(DataInputStream ins) {
		String s_ret = "";
		int bytesToRead = 0;
		try {
			// Polls available() every 200 ms until bytes are waiting, so that readUTF is only
			// called once data has arrived.
			for (bytesToRead = 0; bytesToRead == 0; bytesToRead = ins.available()) {
				try { Thread.sleep(200);} catch(Exception e){} 
			}
			s_ret = ins.readUTF();
		}
		catch(IOException ioe) { }

		return s_ret;
	}	
}
