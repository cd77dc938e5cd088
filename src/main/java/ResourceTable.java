/*
 * Parses a text resource into key and value pairs held at the same index of two Vectors. An entry
 * starts at '#'; its key runs to ':', a newline or '#', and is trimmed and lowercased; its value
 * runs to the next '#' without newline bytes. Entries with a blank key are skipped.
 */
import java.io.DataInputStream;
import java.util.Vector;

public final class ResourceTable 
{
	private Vector keys = new Vector();
	private Vector values = new Vector();

	public ResourceTable(String fileName) 
	{
		DataInputStream dis = null;
		try 
		{
			dis = new DataInputStream(getClass().getResourceAsStream(fileName));
			// read() gives -1 at the end of the stream and the byte cast keeps it -1, but a 0xFF
			// byte in the file also casts to -1 and ends the parse.
			byte b = (byte)dis.read();
			while (b != -1) 
			{ // check for EOF
				String option = "";
				String value = "";
				while (b != -1 && b != '#') 
				{ 
					b = (byte)dis.read(); 
				}
				b = (byte)dis.read();
				while (b != -1 && b != ':' && b != 10 && b != '#') 
				{
					option = option + (char)(b & 0xff);
					b = (byte)dis.read();
				}
				if (option.trim().length() > 0) 
				{
					while ((b = (byte)dis.read()) != -1 && b != '#') 
					{
						if (b != 10) { value += (char)(b & 0xff); }
					}
					keys.addElement(option.toLowerCase().trim());
					values.addElement(value.trim());
				}
			}
		
		} 
		catch (Exception e) 
		{
		} 
		finally 
		{
			try 
			{
				dis.close();
			} 
			catch (Exception e) 
			{
			}
		}
	}

	/**
	 * Returns null for an unknown key, because indexOf gives -1 and the resulting elementAt
	 * exception is caught.
	 */
	public final String lookup(String key) 
	{
		String v = null;
		try 
		{
			v = (String)this.values.elementAt(this.keys.indexOf(key.toLowerCase()));
		} 
		catch (Exception e) 
		{
		}
		return v;
	}
}
