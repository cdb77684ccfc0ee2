import java.util.Vector;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;

final class InquiryListener implements DiscoveryListener
{
	/*
	 * Devices found during a Bluetooth inquiry.
	 */
	public Vector	devices	= new Vector();

	public InquiryListener()
	{
		// No initialisation required
	}

	public final void deviceDiscovered(RemoteDevice d, DeviceClass cod)
	{
		// Vector.contains compares with equals, so a device reported twice is stored once.
		if (devices.contains(d)) { return; }
		devices.addElement(d);
	}

	public final void servicesDiscovered(int transID, ServiceRecord[] servRecord)
	{
	}

	public final void serviceSearchCompleted(int transID, int respCode)
	{
	}

	/*
	 * Wakes the threads waiting on this listener once the inquiry is
	 * complete.
	 */
	public final void inquiryCompleted(int discType)
	{
		synchronized (this)
		{
			// notifyAll() wakes every thread waiting on this object's monitor.
			notifyAll();
		}
	}
}
