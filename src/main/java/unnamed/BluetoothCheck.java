package unnamed;

/**
 * Checks the Bluetooth API availability.
 */
public final class BluetoothCheck
{
	/**
	 * Checks the Bluetooth API availability by trying to locate the LocalDevice class
	 * @return Bluetooth present on the device
	 */
	public static boolean isBluetoothAvailable()
	{
		try
		{
			Class.forName("javax.bluetooth.LocalDevice");
		}
		catch (ClassNotFoundException ex)
		{
			return false;
		}
		return true;
	}
}
