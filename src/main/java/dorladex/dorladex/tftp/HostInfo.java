/*
 * Pairs the stream to be served to one host with the callbacks for that transfer; the server keys
 * these by host address.
 */
package dorladex.dorladex.tftp;

import java.io.InputStream;

public class HostInfo
{

// +=================+
// | Member  Methods |
// +=================+

    //------------------
    // HostInfo
    //------------------
    public HostInfo(InputStream is, TftpIface i)
    {
        istream = is;
        iface   = i;
    }


// +================+
// | Public Members |
// +================+
    public InputStream 	istream = null;
    public TftpIface 	iface   = null;


} // End of HostInfo
