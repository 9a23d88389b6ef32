package dorladex.dorladex.ftp;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.util.StringTokenizer;

public class FTPUtil {

   /* Given a line from the host returning PASV level information,
	retrieves the port upon which the client should connect. */

	public static int getPortFromPasvResponse(String response) {
		
		// In "227 ... (h1,h2,h3,h4,p1,p2)" the last two comma fields are the port bytes.
		StringTokenizer strTkn = new StringTokenizer(response, ",");

		String
			port1 = null, // port component 1
			port2 = null;	// port component 2

		int port=-1;

		while(strTkn.hasMoreElements()) {
			// port1 trails one token behind, so after the loop it holds the second-to-last field.
			port1 = port2;
			port2 = strTkn.nextToken();
		}
		
		//Remove intervening ')' chars from port tokens
		port1 = removeNonInt( port1 );
		port2 = removeNonInt( port2 );

		/* Port is formed: first byte is top 8 port bits, second is low 8.
		Therefore, shift first by 8 and AND 65280 (0xFF00), then AND second
		by 255 (0xFF) */

		port = ( ( (Integer.parseInt(port1) << 8) ) & 65280 )
				| ( (Integer.parseInt(port2)) & 255);

		return port;
	}

	/* Takes the three-digit response string from a FTP reply and returns true
	 * if that response has a 1 or 2 for its first digit. */

	public static boolean isGood(String response) {
		// 1xx (preliminary) and 2xx (completion) count as good; everything else does not.
		if( (response.charAt(0) != '2') && (response.charAt(0) != '1') ) {
			return false;
		} else return true;
	}

	/* Reads a line from the server, skipping leading line breaks.
	 * Returns null if the read times out before any character is read;
	 * a timeout later on returns the characters read so far. */

	public static String readLine(InputStreamReader isr) throws IOException {
		int len = 0;
		char buffer[] = new char[120];
		char last1='a';
		int c;

		try {
			// preprocess past all the slop
			do {
				c = isr.read();
				if(c == -1) return null;
				last1 = (char)c;
			} while((last1 == '\r') || (last1 == '\n'));
		} catch(InterruptedIOException iioe) {
			return null;
		}

		buffer[0] = last1;
		len = 1;

		try {
			// A line longer than 120 characters is cut, and the rest stays in the stream.
			while(len < buffer.length) {
				c = isr.read();
				if(c == -1) break;
				buffer[len] = (char)c;
				last1 = buffer[len];

				// The line terminator is not included in the result.
				if((last1 == '\n') || (last1 == '\r')) break;
				else len++;
			}

			//return the line we like to see
			return new String(buffer, 0, len);
		} catch(InterruptedIOException iioe) {
			//return whatever we have
			return new String(buffer, 0, len);
		}
	}

	/* Look for and remove characters that can't be converted with Integer.parseInt,
	 * such as ')' and whitespace */

	public static String removeNonInt(String s) {
		StringBuffer sb = new StringBuffer(s);

		for(int i=0; i < sb.length(); i++) {
			if(!Character.isDigit(sb.charAt(i))) {
				// The index steps back so the character shifted into place is checked too. "137)"
				// becomes "137".
				sb = sb.deleteCharAt(i--);
			}
		}
	
		return sb.toString();
	}

}
