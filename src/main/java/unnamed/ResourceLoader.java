/*
 * Static text helpers: split cuts a string at every occurrence of a character, fetchText reads an
 * HTTP response body as text, and readResourceText reads a bundled resource and passes its bytes
 * through Cipher.decrypt before returning them as a String.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class ResourceLoader {

	/**
	 * Empty pieces are kept: "a,,b" split on ',' gives a, an empty string and b, and a trailing
	 * separator gives a final empty piece; with no separator the input comes back alone.
	 */
	public final  static String[] split(String str, char c) {
        if (str.indexOf(c) == -1) {
            String[] toret = new String[1];
            toret[0] = str;
            return toret;
        }
        Vector v = new Vector();
        while (str.indexOf(c) != -1) {
            v.addElement(str.substring(0, str.indexOf(c)));
            str = str.substring(str.indexOf(c) + 1);
        }
        v.addElement(str);
        return toArray(v);
    }
	
	private static String[] toArray(Vector vec)
	{
		String[] result = new String[vec.size()];
		for(int i = 0; i < vec.size(); i++)
		{
			result[i] = (String)vec.elementAt(i);
		}
		return result;
	}
	
	public static String fetchText(String url) {
        try {
            HttpConnection conn = (HttpConnection) Connector.open(url);
            InputStream is = conn.openInputStream();
            StringBuffer buf = new StringBuffer();

            int i;
            // Each byte becomes one char with a value of 0–255, with no charset decoding.
            while ((i = is.read()) != -1) {
                buf.append((char) i);
            }
            is.close();
            conn.close();

            return buf.toString();
        } catch (Throwable t) {
            // pass the failure on to the caller unchanged
            throw rethrow(t);
        }
    }

	// return the decrypted text data of a resource
	// throws IOException if reading the resource fails
	public static String readResourceText(String path)
	throws IOException
	{
		// get input stream
		final InputStream in = ResourceLoader.class.getResourceAsStream(path);

		// read the raw data into a ByteArrayOutputStream
		int ch;
		ByteArrayOutputStream buffer=new ByteArrayOutputStream();
		while((ch = in.read()) != -1) {
			buffer.write(ch);
		}
		in.close();
		buffer.close();
		// The key is the byte form of that literal in the platform default encoding, and the
		// decrypted bytes are turned into text with the default encoding too.
		Cipher cipher=new Cipher("RESOURCE_KEY".getBytes());
		byte[] data=buffer.toByteArray();
		data=cipher.decrypt(data);
		// return text data
		return new String(data);
	}

	/**
	 * T is inferred as RuntimeException at the call site and the cast is erased at run time, so
	 * any Throwable, checked or not, leaves fetchText unchanged without being declared; the return
	 * type only lets the caller write throw.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}
