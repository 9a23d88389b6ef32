/*
 * Holds the saved record for one managed server: name, type, family, platform code, firmware
 * version, a dotted IP string, the last login and two passwords, all serialized, while the Swing
 * label and icon are transient and rebuilt on demand. init fills the core fields, resolves the
 * name to a zero-padded IP string and builds the label, and readObject rebuilds the label after
 * deserialization. Passwords pass through the static charTab lookup table in the setters and again
 * in the getters, so only the mapped strings are stored. The label's icon comes from getIcon,
 * which falls back to a placeholder image.
 */
package dorladex.tablet;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;

import dorladex.dorladex.Debug;
import dorladex.dorladex.NoSuchImageException;
import dorladex.dorladex.Script;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class ServerObject implements Serializable  {

   /**
    * Compile-time false, so debug prints nothing unless this value is changed.
    */
   private final boolean DEBUG = false;

   /**
    * Transient fields are not serialized; readObject recreates the label, and icon stays null
    * after deserialization until setIcon is called.
    */
   private transient JLabel label = null;
   private transient ImageIcon icon = null;

   private LoginDate lastLogin; // last time logged into
   private String name;         // symbolic name
   private String type;          // server type
   private String family;        // family name
   private String platformCode;  // platform code
   private String firmwareVersion;  // version of firmware
   private String ipaddr = null; // ip address
   /**
    * Held in the form produced by encrypt; getPrivPassword maps it back through the same table.
    */
   private String privPassword;
   private String loginPassword;

   private void debug(String msg) {
      if (DEBUG) {
         System.err.println(msg);
      }
   }

   /**
    * Fixed so the serialization stream check does not depend on a compiler-computed default.
    */
   static final long serialVersionUID = -1524092357694506387L;

   public ServerObject() {}

   /**
    * Delegates to init, so this path does a name lookup and builds the label; the no-arg
    * constructor leaves every field null.
    */
   public ServerObject(String name, String type,
		       Date lastLogin, String version) {
      init(name, type, lastLogin, version);
   }

   /**
    * 256-entry lookup table filled by the static initializer, indexed by an unsigned byte value.
    */
   private static int[] charTab;

   /**
    * Replaces each byte with charTab at its unsigned value; the & 0xff turns a negative byte such
    * as -1 into 255, keeping the index within 0..255.
    */
   private void _decrypt(byte[] cipherText, int cipherOff, 
			 byte[] clearText, int clearOff, int len) {
      for (int i=0; i<len; i++) {
         clearText[clearOff + i] = 
            (byte) charTab[((int) (cipherText[cipherOff + i]) & 0xff)];
      }
   }

   /**
    * Performs the same lookup as _decrypt, over the same table.
    */
   private void _encrypt(byte[] clearText, int clearOff,
			 byte[] cipherText, int cipherOff, int len) {
      for (int i=0; i<len; i++) {
	  cipherText[cipherOff + i] = 
	      (byte) charTab[((int) (clearText[clearOff + i]) & 0xff)];
      }
   }

   /**
    * in must be non-null; the result string is built from the mapped bytes with the platform
    * default charset.
    */
   private String decrypt(String in) {
      byte[] data = fetchBytes(in);
      byte[] rv = new byte[data.length];
      _decrypt(data, 0, rv, 0, data.length);
      return new String(rv);
   }

   private String encrypt(String in) {
      byte[] data = fetchBytes(in);
      byte[] rv = new byte[data.length];
      _encrypt(data, 0, rv, 0, data.length);
      return new String(rv);
   }

   /**
    * Casting each char to byte keeps only its low 8 bits, giving exactly one byte per char.
    */
   private byte[] fetchBytes(String in) {
      byte[] data = new byte[in.length()];
      for (int i=0; i<data.length; i++) {
         data[i] = (byte) in.charAt(i);
      }
      return data;
   }

   static {
      // Filled in a local array and assigned to charTab only once complete.
      int tab[];
      tab = new int[256];
      tab[1] = 1;
      tab[2] = 2;
      tab[3] = 3;
      tab[4] = 4;
      tab[5] = 5;
      tab[6] = 6;
      tab[7] = 7;
      tab[8] = 8;
      tab[9] = 9;
      tab[10] = 10;
      tab[11] = 11;
      tab[12] = 12;
      tab[13] = 13;
      tab[14] = 14;
      tab[15] = 15;
      tab[16] = 16;
      tab[17] = 17;
      tab[18] = 18;
      tab[19] = 19;
      tab[20] = 20;
      tab[21] = 21;
      tab[22] = 22;
      tab[23] = 23;
      tab[24] = 24;
      tab[25] = 25;
      tab[26] = 26;
      tab[27] = 27;
      tab[28] = 28;
      tab[29] = 29;
      tab[30] = 30;
      tab[31] = 31;
      tab[32] = 32;
      tab[33] = 33;
      tab[34] = 34;
      tab[35] = 35;
      tab[36] = 36;
      tab[37] = 37;
      tab[38] = 38;
      tab[39] = 39;
      tab[40] = 40;
      tab[41] = 41;
      tab[42] = 42;
      tab[43] = 43;
      tab[44] = 44;
      tab[45] = 45;
      tab[46] = 46;
      tab[47] = 47;
      tab[48] = 48;
      tab[49] = 49;
      tab[50] = 50;
      tab[51] = 51;
      tab[52] = 52;
      tab[53] = 53;
      tab[54] = 54;
      tab[55] = 55;
      tab[56] = 56;
      tab[57] = 57;
      tab[58] = 58;
      tab[59] = 59;
      tab[60] = 60;
      tab[61] = 61;
      tab[62] = 62;
      tab[63] = 63;
      tab[64] = 64;
      tab[65] = 78;
      tab[66] = 79;
      tab[67] = 80;
      tab[68] = 81;
      tab[69] = 82;
      tab[70] = 83;
      tab[71] = 84;
      tab[72] = 85;
      tab[73] = 86;
      tab[74] = 87;
      tab[75] = 88;
      tab[76] = 89;
      tab[77] = 90;
      tab[78] = 65;
      tab[79] = 66;
      tab[80] = 67;
      tab[81] = 68;
      tab[82] = 69;
      tab[83] = 70;
      tab[84] = 71;
      tab[85] = 72;
      tab[86] = 73;
      tab[87] = 74;
      tab[88] = 75;
      tab[89] = 76;
      tab[90] = 77;
      tab[91] = 91;
      tab[92] = 92;
      tab[93] = 93;
      tab[94] = 94;
      tab[95] = 95;
      tab[96] = 96;
      tab[97] = 110;
      tab[98] = 111;
      tab[99] = 112;
      tab[100] = 113;
      tab[101] = 114;
      tab[102] = 115;
      tab[103] = 116;
      tab[104] = 117;
      tab[105] = 118;
      tab[106] = 119;
      tab[107] = 120;
      tab[108] = 121;
      tab[109] = 122;
      tab[110] = 97;
      tab[111] = 98;
      tab[112] = 99;
      tab[113] = 100;
      tab[114] = 101;
      tab[115] = 102;
      tab[116] = 103;
      tab[117] = 104;
      tab[118] = 105;
      tab[119] = 106;
      tab[120] = 107;
      tab[121] = 108;
      tab[122] = 109;
      tab[123] = 123;
      tab[124] = 124;
      tab[125] = 125;
      tab[126] = 126;
      tab[127] = 127;
      tab[128] = 128;
      tab[129] = 129;
      tab[130] = 130;
      tab[131] = 131;
      tab[132] = 132;
      tab[133] = 133;
      tab[134] = 134;
      tab[135] = 135;
      tab[136] = 136;
      tab[137] = 137;
      tab[138] = 138;
      tab[139] = 139;
      tab[140] = 140;
      tab[141] = 141;
      tab[142] = 142;
      tab[143] = 143;
      tab[144] = 144;
      tab[145] = 145;
      tab[146] = 146;
      tab[147] = 147;
      tab[148] = 148;
      tab[149] = 149;
      tab[150] = 150;
      tab[151] = 151;
      tab[152] = 152;
      tab[153] = 153;
      tab[154] = 154;
      tab[155] = 155;
      tab[156] = 156;
      tab[157] = 157;
      tab[158] = 158;
      tab[159] = 159;
      tab[160] = 160;
      tab[161] = 161;
      tab[162] = 162;
      tab[163] = 163;
      tab[164] = 164;
      tab[165] = 165;
      tab[166] = 166;
      tab[167] = 167;
      tab[168] = 168;
      tab[169] = 169;
      tab[170] = 170;
      tab[171] = 171;
      tab[172] = 172;
      tab[173] = 173;
      tab[174] = 174;
      tab[175] = 175;
      tab[176] = 176;
      tab[177] = 177;
      tab[178] = 178;
      tab[179] = 179;
      tab[180] = 180;
      tab[181] = 181;
      tab[182] = 182;
      tab[183] = 183;
      tab[184] = 184;
      tab[185] = 185;
      tab[186] = 186;
      tab[187] = 187;
      tab[188] = 188;
      tab[189] = 189;
      tab[190] = 190;
      tab[191] = 191;
      tab[192] = 192;
      tab[193] = 206;
      tab[194] = 207;
      tab[195] = 208;
      tab[196] = 209;
      tab[197] = 210;
      tab[198] = 211;
      tab[199] = 212;
      tab[200] = 213;
      tab[201] = 214;
      tab[202] = 215;
      tab[203] = 216;
      tab[204] = 217;
      tab[205] = 218;
      tab[206] = 193;
      tab[207] = 194;
      tab[208] = 195;
      tab[209] = 196;
      tab[210] = 197;
      tab[211] = 198;
      tab[212] = 199;
      tab[213] = 200;
      tab[214] = 201;
      tab[215] = 202;
      tab[216] = 203;
      tab[217] = 204;
      tab[218] = 205;
      tab[219] = 219;
      tab[220] = 220;
      tab[221] = 221;
      tab[222] = 222;
      tab[223] = 223;
      tab[224] = 224;
      tab[225] = 238;
      tab[226] = 239;
      tab[227] = 240;
      tab[228] = 241;
      tab[229] = 242;
      tab[230] = 243;
      tab[231] = 244;
      tab[232] = 245;
      tab[233] = 246;
      tab[234] = 247;
      tab[235] = 248;
      tab[236] = 249;
      tab[237] = 250;
      tab[238] = 225;
      tab[239] = 226;
      tab[240] = 227;
      tab[241] = 228;
      tab[242] = 229;
      tab[243] = 230;
      tab[244] = 231;
      tab[245] = 232;
      tab[246] = 233;
      tab[247] = 234;
      tab[248] = 235;
      tab[249] = 236;
      tab[250] = 237;
      tab[251] = 251;
      tab[252] = 252;
      tab[253] = 253;
      tab[254] = 254;
      tab[255] = 255;
      charTab = tab;
   }

   public String getFamily() {
       return family;
   }

   public String getFirmwareVersion() {
      return firmwareVersion;
   }

   public String getIPAddr() {
      return ipaddr;
   }

   /**
    * Returns a placeholder "Unknown" image, loaded anew on each call, whenever icon, type or
    * platformCode is null or empty, so a set icon is not returned until type and platformCode are
    * both non-empty. If the image lookup fails, the stack trace is printed and null is returned.
    */
   public ImageIcon getIcon() {
      if ((icon == null) || (type == null)
                         || (type.equals(""))
			 || (platformCode == null)
	                 || (platformCode.equals(""))) {
	 ImageIcon rv = null;
         try {
             rv = 
	       new ImageIcon(Script.pictureManager.getImage("tablet",
							    "Unknown"));
	     rv.setDescription("Unknown");
	 } catch (NoSuchImageException nes) {
	     Debug.printStackTrace(nes);
	     return null;
	 }
	 return rv;
      } else {
         return icon;
      }
   }

   /**
    * Builds the label lazily, for example on an instance made with the no-arg constructor.
    */
   public JLabel getLabel() {
      if (label == null) {
         initLabel();
      }
      return label;
   }

   public Date getLastLogin() {
      return lastLogin;
   }

   /**
    * Null means the password was never set; otherwise the stored string is mapped back through
    * charTab.
    */
   public String getLoginPassword() {
     if (loginPassword == null) {
       return null;
     } else {
       return decrypt(loginPassword);
     }
   }

   public String getName() {
      return name;
   }

   public String getPlatformCode() {
       return platformCode;
   }

   public String getPrivPassword() {
     if (privPassword == null) {
       return null;
     } else {
       return decrypt(privPassword);
     }
   }

   public String getType() {
      return type;
   }

   /**
    * A non-null lastLogin must already be a LoginDate, because the cast throws ClassCastException
    * for a plain Date, whereas setLastLogin wraps its argument instead; null becomes a new
    * LoginDate.
    */
   public void init(String name, String type, Date lastLogin, String version) {
      this.debug("init: name = " + name);
      this.name = name;
      this.type = type;
      this.lastLogin = (lastLogin == null) ? new LoginDate() :
                                            (LoginDate) lastLogin;
      this.firmwareVersion = version;
      {
	 String addr = "";
	 try {
	    // The lookup may block on DNS; if it fails, the address becomes "UNKNOWN".
	    InetAddress iaddr = InetAddress.getByName(name);
	    byte ipbytes[] = iaddr.getAddress();
	    for (int i=0; i<ipbytes.length; i++) {
	       if (i>0) {
		  addr += ".";
	       }
	       int b = (int) ipbytes[i] & 255;
	       if (b < 10 ) {
		  addr += "00" + b;
	       } else if (b < 100) {
		  addr += ("0" + b);
	       } else {
		  addr += b;
	       }
	    }
	 } catch (UnknownHostException e) {
	    addr = "UNKNOWN";
	 }
         this.debug("init: ipaddr = " + addr);
	 setIPAddr(addr);
      }
      // Rebuilt so the label text matches the name just set.
      initLabel();
   }

   /**
    * Creates a new JLabel on every call, so a caller holding the previous label keeps the old one;
    * its icon goes through getIcon's placeholder rule.
    */
   private void initLabel() {
      label = new JLabel(name);
      label.setVerticalTextPosition(JLabel.BOTTOM);
      label.setHorizontalAlignment(JLabel.LEFT);
      // The name goes under the icon: an icon-view cell is only as wide as the icon.
      label.setHorizontalTextPosition(JLabel.CENTER);
      label.setIcon(getIcon());
   }

   /**
    * Restores the serialized fields, then rebuilds the transient label; icon is null at this
    * point, so the label gets the placeholder.
    */
   private void readObject(ObjectInputStream ois)
      throws IOException, ClassNotFoundException {
      ois.defaultReadObject();
      initLabel();
   }

   public void setFamily(String family) {
       this.family = family;
   }

   public void setFirmwareVersion(String fv) {
      this.firmwareVersion = fv;
   }

   public void setIPAddr (String addr) {
      ipaddr = addr;
   }

   /**
    * When a label already exists, the icon is set on it directly, bypassing getIcon's type and
    * platformCode check; when it does not, initLabel applies that check.
    */
   public void setIcon(ImageIcon icon) {
      this.icon = icon;
      if (label == null) {
         initLabel();
      } else {
         label.setIcon(icon);
      }
   }

   /**
    * Wraps d in a new LoginDate, unlike init, which casts.
    */
   public void setLastLogin(Date d) {
      lastLogin = new LoginDate(d);
   }

   /**
    * pw must be non-null, because fetchBytes calls length on it.
    */
   public void setLoginPassword(String pw) {
      loginPassword = encrypt(pw);
   }

   /**
    * Does not refresh the label; only initLabel sets its text.
    */
   public void setName(String name) {
      this.name = name;
   }

    public void setPlatformCode(String pc) {
	this.platformCode = pc;
    }

   public void setPrivPassword(String pw) {
      privPassword = encrypt(pw);
   }

   public void setType(String type) {
      this.type = type;
   }

   public String toString() {
      return name;
   }

   /**
    * Writes just the name, as a single line.
    */
   public void writeAsciiObject(PrintWriter pw) {
      pw.println(name);
   }

}
