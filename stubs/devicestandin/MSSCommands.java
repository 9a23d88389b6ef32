/*
 * Part of the MSS device stand-in (see MSSDevice): its settings, kept in memory, and its command
 * interpreter. Every "show" layout is built from the settings, in the shapes the program's parsers
 * read; "change"/"define"/"set" store a setting, so the next "show" reflects it.
 */
package devicestandin;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

class MSSCommands {

	/*
	 * The settings that change/define/set store: the words to type (each may be abbreviated to
	 * two letters), the key, the kind of value, and flags: reboot = "%Info: Must reboot ...",
	 * lat/nw = not on 5g, 485/wl = only on 5h, modem = not on 5d. Kinds: ed (Enabled/Disabled),
	 * int a b, intnone a b, ip, ipnone (none or 0.0.0.0 = undefined), text, textnone, hex, speed,
	 * switch, timer, groups, or a list of choices a|b|c.
	 */
	static final String[][] SETTINGS = {
		{ "buffering", "buffering", "int 100 9999", "" },
		{ "lat identification", "ident", "text", "lat" },
		{ "lat circtimer", "circtimer", "int 30 200", "lat" },
		{ "lat groups", "groups", "groups", "lat" },
		{ "inactive timer", "inactive", "timer", "" },
		{ "loginpass", "loginpass", "text", "" },
		{ "privpass", "privpass", "text", "" },
		{ "name", "name", "text", "" },
		{ "password limit", "pwlimit", "intnone 0 100", "" },
		{ "retransmit limit", "retrans", "int 4 100", "" },
		{ "rlogin", "rlogin", "ed", "" },
		{ "serial delay", "serdelay", "int 10 2000", "" },
		{ "session limit", "sesslimit", "intnone 0 8", "" },
		{ "ipaddress", "ip", "ip", "reboot" },
		{ "subnet mask", "subnet", "ip", "reboot" },
		{ "gateway", "gateway", "ipnone", "reboot" },
		{ "secondary gateway", "gateway2", "ipnone", "reboot" },
		{ "nameserver", "ns", "ipnone", "reboot" },
		{ "secondary nameserver", "ns2", "ipnone", "reboot" },
		{ "domain", "domain", "textnone", "reboot" },
		{ "loadhost", "loadhost", "ipnone", "reboot" },
		{ "secondary loadhost", "loadhost2", "ipnone", "reboot" },
		{ "bootgate", "bootgate", "ipnone", "reboot" },
		{ "netware loadhost", "nwloadhost", "textnone", "reboot nw" },
		{ "software", "software", "text", "reboot" },
		{ "bootp", "bootp", "ed", "reboot" },
		{ "rarp", "rarp", "ed", "reboot" },
		{ "dhcp", "dhcp", "ed", "reboot" },
		{ "silentboot", "silentboot", "ed", "reboot" },
		{ "startup file", "startup", "textnone", "reboot" },
		{ "startup retry", "startupretry", "int 0 1000", "reboot" },
		{ "netware routing", "nwrouting", "ed", "reboot nw" },
		{ "netware internal network", "nwnet", "hex", "nw" },
		{ "netware encapsulation ether_ii", "nw.ether", "ed", "nw" },
		{ "netware encapsulation native", "nw.native", "ed", "nw" },
		{ "netware encapsulation snap", "nw.snap", "ed", "nw" },
		{ "netware encapsulation 802_2", "nw.8022", "ed", "nw" },
		{ "rs485", "rs485", "ed", "485" },
		{ "rs485 txdrive", "rs485.txdrive", "always|auto", "485" },
		{ "rs485 mode", "rs485.mode", "4wire|2wire", "485" },
		{ "rs485 termination", "rs485.term", "ed", "485" },
		{ "80211", "w", "ed", "reboot wl" },
		{ "80211 networkmode", "w.mode", "infrastructure|adhoc", "wl" },
		{ "80211 macaddress", "w.mac", "mss|card", "wl" },
		{ "80211 essid", "w.essid", "textnone", "wl" },
		{ "80211 region", "w.region", "FCC|IC|ETSI|Spain|France|MKK", "wl" },
		{ "80211 channel", "w.channel", "1|2|3|4|5|6|7|8|9|10|11|any", "wl" },
		{ "snmpsetcomm", "snmpcomm", "textnone", "" },
		{ "access", "p.access", "dynamic|local|none|remote", "" },
		{ "autostart", "c.Autostart", "ed", "" },
		{ "backward switch", "p.backward", "switch", "" },
		{ "break", "p.break", "none|local|remote", "" },
		{ "charsize", "p.charsize", "8|7", "" },
		{ "flow control", "p.flow", "none|xon|cts|slowcts|dsr", "" },
		{ "forward switch", "p.forward", "switch", "" },
		{ "inactive logout", "c.Inactive", "ed", "" },
		{ "password incoming", "c.IncPassword", "ed", "" },
		{ "local switch", "p.local", "switch", "" },
		{ "portname", "p.name", "text", "" },
		{ "parity", "p.parity", "none|even|odd|mark|space", "" },
		{ "passflow", "c.PassFlow", "ed", "" },
		{ "password protect", "c.Password", "ed", "" },
		{ "speed", "p.speed", "speed", "" },
		{ "stopbits", "p.stopbits", "1|2", "" },
		{ "telnetpad", "c.Telnet", "ed", "" },
		{ "termtype", "p.term", "text", "" },
		{ "verify", "c.Verify", "ed", "" },
		{ "autobaud", "c.Autobaud", "ed", "modem" },
		{ "dsrlogout", "c.DSR", "ed", "modem" },
		{ "dtrwait", "c.Dtrwait", "ed", "modem" },
		{ "modem control", "p.modem", "ed", "modem" },
		{ "signal check", "c.Signal", "ed", "modem" },
	};
	/** Port characteristics in the order "show port" lists them. */
	static final String[] CHARS = { "DSR", "Dtrwait", "Inactive", "PassFlow", "Password", "Signal",
									"IncPassword", "Autobaud", "Autostart", "Telnet", "Verify" };
	static final String SPEEDS = "300 600 1200 2400 4800 9600 19200 38400 57600 115200 230400";

	final MSSDevice dev;
	final String startIP, startLogin, startPriv;
	Hashtable s;
	Vector ipsec;           // String[] { address, Enabled|Disabled }

	MSSCommands(MSSDevice dev, String ip, String login, String priv) {
		this.dev = dev;
		startIP = ip;
		startLogin = login;
		startPriv = priv;
		factory();
	}

	String get(String key) {
		String v = (String)s.get(key);
		return v == null ? "" : v;
	}

	boolean lat()   { return !dev.id.equals("5g"); }
	boolean is5h()  { return dev.id.equals("5h"); }
	boolean modem() { return !dev.id.equals("5d"); }

	/** The defaults: those of a new unit, with the address and passwords it was started with. */
	synchronized void factory() {
		s = new Hashtable();
		ipsec = new Vector();
		String mac = dev.hwString().replace("-", "");
		String[] d = {
			"buffering", "4096", "ident", dev.typeName + " Server", "circtimer", "80", "groups", "0",
			"inactive", "min 30", "incoming", lat() ? "both" : "telnet", "incpw", "password",
			"loginpass", startLogin, "privpass", startPriv, "name", "MSS_" + mac.substring(6).toUpperCase(),
			"pwlimit", "3", "retrans", "10", "rlogin", "Disabled", "serdelay", "30", "sesslimit", "4",
			"ip", startIP, "subnet", classMask(startIP), "software", dev.typeName.replace("-", "") + ".SYS",
			"bootp", "Enabled", "rarp", "Enabled", "dhcp", "Enabled", "silentboot", "Disabled",
			"startupretry", "3", "nwrouting", "Enabled", "nwnet", mac.substring(4),
			"nw.ether", "Enabled", "nw.native", "Enabled", "nw.snap", "Enabled", "nw.8022", "Enabled",
			"rs485", "Enabled", "rs485.txdrive", "always", "rs485.mode", "4wire", "rs485.term", "Disabled",
			"w", "Enabled", "w.mode", "infrastructure", "w.mac", "mss", "w.region", "FCC", "w.channel", "1",
			"p.access", "dynamic", "p.break", "local", "p.charsize", "8", "p.stopbits", "1", "p.speed", "9600",
			"p.flow", "none", "p.parity", "none", "p.modem", "Disabled", "p.local", "none", "p.forward", "none",
			"p.backward", "none", "p.name", "Port_1", "p.term", "dumb", "p.svctype", "None",
		};
		for (int i = 0; i < d.length; i += 2) s.put(d[i], d[i + 1]);
	}

	static String classMask(String ip) {
		int a = Integer.parseInt(ip.substring(0, ip.indexOf('.')));
		return a < 128 ? "255.0.0.0" : a < 192 ? "255.255.0.0" : "255.255.255.0";
	}

	boolean refusesTelnet() {
		String in = get("incoming");
		return in.equals("none") || in.equals("lat");
	}

	void bootpAssigned(String ip, String subnet, String router, String loadhost, String file) {
		synchronized (dev) {
			s.put("ip", ip);
			if (subnet != null) s.put("subnet", subnet);
			if (router != null) s.put("gateway", router);
			if (!loadhost.equals("0.0.0.0")) s.put("loadhost", loadhost);
			if (file.length() > 0) s.put("software", file);
		}
	}

	// ---------------------------------------------------------------- parsing helpers

	/** Splits a line into words; double quotes group words and are dropped. */
	static String[] words(String line) {
		Vector v = new Vector();
		StringBuffer w = new StringBuffer();
		boolean quoted = false, any = false;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (c == '"') { quoted = !quoted; any = true; }
			else if (!quoted && (c == ' ' || c == '\t')) {
				if (any) v.addElement(w.toString());
				w.setLength(0);
				any = false;
			} else { w.append(c); any = true; }
		}
		if (any) v.addElement(w.toString());
		String[] r = new String[v.size()];
		v.copyInto(r);
		return r;
	}

	/** A typed word matches a keyword it abbreviates (at least two letters, or the whole word). */
	static boolean kw(String typed, String word) {
		typed = typed.toLowerCase();
		return typed.length() >= Math.min(2, word.length()) && word.toLowerCase().startsWith(typed);
	}

	static String join(String[] t, int from) {
		StringBuffer b = new StringBuffer();
		for (int i = from; i < t.length; i++) {
			if (i > from) b.append(' ');
			b.append(t[i]);
		}
		return b.toString();
	}

	static boolean isIP(String v) {
		String[] p = v.split("\\.", -1);
		if (p.length != 4) return false;
		try {
			for (int i = 0; i < 4; i++) {
				int n = Integer.parseInt(p[i]);
				if (n < 0 || n > 255) return false;
			}
		} catch (NumberFormatException e) { return false; }
		return true;
	}

	static String cap(String v) {
		return v.length() == 0 ? v : Character.toUpperCase(v.charAt(0)) + v.substring(1);
	}

	String undef(String key) {
		String v = get(key);
		return v.length() == 0 ? "(undefined)" : v;
	}

	/** Left column padded to 37 characters, then the right column. */
	static String two(String left, String right) {
		StringBuffer b = new StringBuffer(left);
		do b.append(' '); while (b.length() < 37);
		return b.append(right).toString();
	}

	static String lines(Vector v) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < v.size(); i++) {
			if (i > 0) b.append("\r\n");
			b.append((String)v.elementAt(i));
		}
		return b.toString();
	}

	// ---------------------------------------------------------------- commands

	/** Runs one command line and returns its output (no trailing newline; "" for none). */
	String execute(String line, boolean priv, MSSDevice.Session who) {
		String[] t = words(line);
		if (t.length == 0) return "";
		String v = t[0];
		if (kw(v, "show") || kw(v, "list")) return show(t);
		boolean set = kw(v, "set");
		if (!(kw(v, "change") || kw(v, "define") || set || kw(v, "delete") || kw(v, "purge")
			  || kw(v, "zero") || kw(v, "initialize") || kw(v, "broadcast") || kw(v, "logout")))
			return "%Error: Unknown command: " + v;
		if (!priv) return "%Error: This port is not privileged for that command";
		if (kw(v, "change") || kw(v, "define") || set) return change(t);
		if (kw(v, "zero")) { dev.zero(); return ""; }
		if (kw(v, "delete") || kw(v, "purge")) {
			if (t.length == 3 && kw(t[1], "ipsecurity")) {
				if (t[2].equalsIgnoreCase("all")) ipsec.removeAllElements();
				else if (findIpsec(t[2]) != null) ipsec.removeElement(findIpsec(t[2]));
				else return "%Error: No such IP security entry: " + t[2];
				return "";
			}
			return "%Error: Unknown keyword: " + (t.length > 1 ? t[1] : "");
		}
		if (kw(v, "initialize")) {
			if (t.length >= 2 && kw(t[1], "factory")) dev.reboot(true, false);
			else if (t.length >= 2 && kw(t[1], "reload")) dev.reboot(false, true);
			else if (t.length == 3 && kw(t[1], "delay") && t[2].equals("0")) dev.reboot(false, false);
			else return "%Error: Usage: init delay 0 | init factory | init reload";
			return "";
		}
		if (kw(v, "broadcast")) {
			if (t.length < 3) return "%Error: Usage: broadcast all|port N text";
			int from = kw(t[1], "all") ? 2 : 3;
			dev.broadcast(join(t, from), who);
			return "";
		}
		// logout port N
		if (t.length == 3 && kw(t[1], "port")) {
			try {
				int p = Integer.parseInt(t[2]);
				if (p == 1 || dev.logoutPort(p)) return "";
			} catch (NumberFormatException e) { }
			return "%Error: Invalid port: " + t[2];
		}
		return "%Error: Usage: logout [port N]";
	}

	String[] findIpsec(String a) {
		for (int i = 0; i < ipsec.size(); i++)
			if (((String[])ipsec.elementAt(i))[0].equals(a)) return (String[])ipsec.elementAt(i);
		return null;
	}

	String change(String[] t) {
		int i = 1;
		if (i < t.length && (kw(t[i], "server") || kw(t[i], "system"))) i++;
		if (i + 1 < t.length && kw(t[i], "port") && t[i + 1].matches("[0-9]+")) {
			if (!t[i + 1].equals("1")) return "%Error: Invalid port: " + t[i + 1];
			i += 2;
		}
		if (i >= t.length) return "%Error: Incomplete command";
		String w = t[i];
		if (kw(w, "ipsecurity")) {
			if (t.length < i + 3 || !isIP(t[i + 1])) return "%Error: Usage: change ipsecurity <address> enabled|disabled";
			String acc = ed(t[i + 2]);
			if (acc == null) return "%Error: Invalid value: " + t[i + 2];
			String[] e = findIpsec(t[i + 1]);
			if (e == null) ipsec.addElement(new String[] { t[i + 1], acc });
			else e[1] = acc;
			return "";
		}
		if (kw(w, "preferred") || kw(w, "dedicated")) {
			if (i + 1 < t.length && t[i + 1].equalsIgnoreCase("none")) {
				s.put("p.svctype", "None");
				s.remove("p.svc");
				return "";
			}
			if (t.length < i + 3 || !(t[i + 1].equalsIgnoreCase("TCP")
					|| (lat() && (t[i + 1].equalsIgnoreCase("LAT") || t[i + 1].equalsIgnoreCase("SPX")))))
				return "%Error: Usage: change preferred|dedicated TCP|LAT|SPX <host>[:<port>] | none";
			s.put("p.svctype", kw(w, "preferred") ? "Preferred" : "Dedicated");
			s.put("p.svc", t[i + 1].toUpperCase() + " " + join(t, i + 2));
			return "";
		}
		if (kw(w, "incoming")) {
			String[] ch = { "both", "telnet", "lat", "none", "password", "nopassword" };
			for (int k = 0; i + 1 < t.length && k < ch.length; k++)
				if (kw(t[i + 1], ch[k])) {
					s.put(k < 4 ? "incoming" : "incpw", ch[k]);
					return "";
				}
			return "%Error: Usage: change incoming both|telnet|lat|none|password|nopassword";
		}
		if (is5h() && kw(w, "80211") && i + 1 < t.length && kw(t[i + 1], "reset")) return "";

		// the setting whose words match the most typed words
		String[] best = null;
		int bestLen = 0;
		for (int k = 0; k < SETTINGS.length; k++) {
			String[] sw = SETTINGS[k][0].split(" ");
			if (i + sw.length > t.length || sw.length <= bestLen) continue;
			boolean m = true;
			for (int j = 0; j < sw.length && m; j++) m = kw(t[i + j], sw[j]);
			if (m && allowed(SETTINGS[k][3])) { best = SETTINGS[k]; bestLen = sw.length; }
		}
		if (best == null) return "%Error: Unknown keyword: " + w;
		if (i + bestLen >= t.length && !best[2].equals("textnone")) return "%Error: Missing value for " + best[0];
		String raw = join(t, i + bestLen);
		String val = value(best[2], raw);
		if (val == null) return "%Error: Invalid value: " + raw;
		s.put(best[1], val);
		return best[3].indexOf("reboot") >= 0 ? "%Info: Must reboot for changes to take effect" : "";
	}

	boolean allowed(String flags) {
		if ((flags.indexOf("lat") >= 0 || flags.indexOf("nw") >= 0) && !lat()) return false;
		if ((flags.indexOf("485") >= 0 || flags.indexOf("wl") >= 0) && !is5h()) return false;
		return !(flags.indexOf("modem") >= 0 && !modem());
	}

	static String ed(String v) {
		if (v.length() > 0 && "enabled".startsWith(v.toLowerCase())) return "Enabled";
		if (v.length() > 0 && "disabled".startsWith(v.toLowerCase())) return "Disabled";
		return null;
	}

	/** Checks a typed value against a kind and returns what is stored, or null if invalid. */
	String value(String kind, String v) {
		String lv = v.toLowerCase();
		try {
			if (kind.equals("ed")) return ed(v);
			if (kind.startsWith("int")) {
				String[] r = kind.split(" ");
				if (kind.startsWith("intnone") && lv.equals("none")) return "none";
				int n = Integer.parseInt(v);
				return n >= Integer.parseInt(r[1]) && n <= Integer.parseInt(r[2]) ? String.valueOf(n) : null;
			}
			if (kind.equals("ip")) return isIP(v) ? v : null;
			if (kind.equals("ipnone")) {
				if (lv.equals("none") || v.equals("0.0.0.0")) return "";
				return isIP(v) ? v : null;
			}
			if (kind.equals("text")) return v;
			if (kind.equals("textnone")) return lv.equals("none") ? "" : v;
			if (kind.equals("hex")) return v.matches("[0-9a-fA-F]{1,8}") ? lv : null;
			if (kind.equals("switch")) return lv.equals("none") ? "none" : v.length() <= 2 ? v : null;
			if (kind.equals("speed")) {
				int max = dev.id.equals("5g") ? 38400 : (dev.id.equals("5f") || is5h()) ? 230400 : 115200;
				return (" " + SPEEDS + " ").indexOf(" " + v + " ") >= 0 && Integer.parseInt(v) <= max ? v : null;
			}
			if (kind.equals("timer")) {
				boolean sec = lv.endsWith("s");
				int n = Integer.parseInt(sec ? v.substring(0, v.length() - 1) : v);
				if (sec ? (n < 5 || n > 60) : (n < 1 || n > 120)) return null;
				return (sec ? "sec " : "min ") + n;
			}
			if (kind.equals("groups")) {
				if (lv.equals("none")) return "";
				StringTokenizer st = new StringTokenizer(v, ",");
				while (st.hasMoreTokens()) {
					String[] r = st.nextToken().trim().split("-");
					for (int k = 0; k < r.length; k++)
						if (r.length > 2 || Integer.parseInt(r[k]) > 255) return null;
				}
				return v.replace(" ", "");
			}
			String[] ch = kind.split("\\|");
			for (int k = 0; k < ch.length; k++)
				if (ch[k].equalsIgnoreCase(v)) return ch[k];
			for (int k = 0; k < ch.length; k++)
				if (kw(v, ch[k])) return ch[k];
		} catch (NumberFormatException e) { }
		return null;
	}

	// ---------------------------------------------------------------- show

	String show(String[] t) {
		if (t.length < 2) return "%Error: Incomplete command";
		String w = t[1];
		if (kw(w, "version")) return dev.typeName + " Version " + dev.fw + "\r\nPlatform: " + dev.id;
		if (kw(w, "server")) {
			if (t.length > 2 && kw(t[2], "counters")) return serverCounters();
			if (t.length > 2 && kw(t[2], "bootparams")) return bootParams();
			return server();
		}
		if (kw(w, "port")) {
			int p = 1;
			if (t.length > 2 && t[2].matches("[0-9]+")) p = Integer.parseInt(t[2]);
			if (p == 1) return port();
			for (int i = 0; i < dev.sessions.size(); i++) {
				MSSDevice.Session se = (MSSDevice.Session)dev.sessions.elementAt(i);
				if (se.port == p && se.state == MSSDevice.Session.CMD)
					return two("Port " + p + ":  " + se.user, "Virtual Port " + p + " (Local Mode)")
						+ "\r\nCharacteristics:  " + (dev.privHolder == se ? "Privs" : "");
			}
			return "%Error: Invalid port: " + p;
		}
		if (kw(w, "users")) {
			Vector v = new Vector();
			v.addElement("Port  Username          Type     Status");
			for (int i = 0; i < dev.sessions.size(); i++) {
				MSSDevice.Session se = (MSSDevice.Session)dev.sessions.elementAt(i);
				if (se.state == MSSDevice.Session.CMD || se.state == MSSDevice.Session.PRIVPW)
					v.addElement(String.format("%-5s %-17s %-8s %s", String.valueOf(se.port), se.user,
											   "Virtual", dev.privHolder == se ? "Local Mode (Privileged)" : "Local Mode"));
			}
			return lines(v);
		}
		if (kw(w, "ipsecurity")) {
			Vector v = new Vector();
			v.addElement("Address          Access");
			for (int i = 0; i < ipsec.size(); i++) {
				String[] e = (String[])ipsec.elementAt(i);
				v.addElement(String.format("%-16s %s", e[0], e[1]));
			}
			return lines(v);
		}
		if (kw(w, "snmp")) {
			if (get("snmpcomm").length() == 0) return "%Error: No SNMP community names have been configured.";
			return "SNMP Community Names:\r\n  1:  " + get("snmpcomm") + "  Set";
		}
		if (kw(w, "netware") && lat()) {
			return "Internal routing: " + get("nwrouting").toLowerCase() + ".  Internal network: " + get("nwnet")
				+ "\r\nEther II " + get("nw.ether").toLowerCase() + "  802.3(Native) " + get("nw.native").toLowerCase()
				+ "  802.2(SNAP) " + get("nw.snap").toLowerCase() + "  802.2 " + get("nw.8022").toLowerCase();
		}
		if (kw(w, "rs485") && is5h()) {
			return "RS 485: " + get("rs485").toLowerCase() + ". " + get("rs485.mode").charAt(0) + " wire mode, TX drive: "
				+ (get("rs485.txdrive").equals("always") ? "enabled." : "auto.")
				+ " Termination: " + get("rs485.term").toLowerCase() + ".";
		}
		if (kw(w, "80211") && is5h()) {
			return "802.11 Support: " + (get("w").equals("Enabled") ? "Active" : "Disabled")
				+ "\r\nNetwork Type: " + (get("w.mode").equals("adhoc") ? "Ad-Hoc" : "Infrastructure")
				+ "\r\nUse MAC address from: " + (get("w.mac").equals("mss") ? "MSS" : "Card")
				+ "\r\nESS ID: " + (get("w.essid").length() == 0 ? "(none set)" : get("w.essid"))
				+ "\r\nRegulatory Region: " + get("w.region")
				+ "\r\nSet Channel: " + get("w.channel");
		}
		return "%Error: Unknown keyword: " + w;
	}

	String uptime() {
		long m = (System.currentTimeMillis() - dev.bootTime) / 60000;
		return (m / 1440) + " Days " + String.format("%02d:%02d", (m / 60) % 24, m % 60);
	}

	String server() {
		Vector v = new Vector();
		v.addElement(two(dev.typeName + " Version " + dev.fw, "Uptime:  " + uptime()));
		v.addElement(two("Hardware Addr: " + dev.hwString(), "Name/Nodenum:  " + get("name") + "/ 0"));
		v.addElement("Ident String:" + (get("ident").length() > 0 ? "  " + get("ident") : ""));
		if (lat()) v.addElement("Groups:" + (get("groups").length() > 0 ? "  " + get("groups") : ""));
		v.addElement(two("TCP/IP Address:  " + get("ip"), "Subnet Mask:  " + get("subnet")));
		v.addElement(two("Nameserver:  " + undef("ns"), "Backup Nameserver:  " + undef("ns2")));
		v.addElement(two("TCP/IP Gateway:  " + undef("gateway"), "Backup Gateway:  " + undef("gateway2")));
		v.addElement("Domain Name:  " + undef("domain"));
		if (lat()) v.addElement("LAT  Circuit Timer (msec):  " + get("circtimer"));
		String[] it = get("inactive").split(" ");
		v.addElement(two("Inactive Timer (" + it[0] + "):  " + it[1], "Serial Delay (msec):  " + get("serdelay")));
		v.addElement(two("Password Limit:  " + get("pwlimit"), "Session Limit:  " + get("sesslimit")));
		v.addElement("Retrans Limit:  " + get("retrans"));
		v.addElement("Characteristics:" + (get("rlogin").equals("Enabled") ? "  Rlogin" : ""));
		String in = get("incoming");
		v.addElement("Incoming Logins:  " + (in.equals("both") ? "Telnet LAT" : in.equals("telnet") ? "Telnet"
			: in.equals("lat") ? "LAT" : "None") + (get("incpw").equals("nopassword") ? " (No Passwords Required)" : ""));
		return lines(v);
	}

	String serverCounters() {
		long[] c = dev.serverCounters();
		return "Seconds since zeroed:  " + c[0]
			+ "\r\n                     Received     Sent"
			+ "\r\n" + String.format("%-21s%-13d%d", "Bytes:", c[1], c[2])
			+ "\r\n" + String.format("%-21s%-13d%d", "Messages:", c[3], c[4])
			+ "\r\n" + String.format("%-21s%-13d%d", "Invalid Packets:", c[5], c[6])
			+ "\r\nBuffer Size:  " + get("buffering");
	}

	String bootParams() {
		Vector v = new Vector();
		v.addElement(two("TFTP Loadhost:  " + undef("loadhost"), "Backup TFTP Host:  " + undef("loadhost2")));
		if (lat()) v.addElement("NetWare Loadhost:  " + undef("nwloadhost"));
		String sw = get("software");
		boolean path = sw.indexOf('/') >= 0 || sw.indexOf('\\') >= 0 || sw.indexOf(':') >= 0;
		v.addElement("Software File:  " + (path ? sw : "(default path) " + sw));
		v.addElement(two("Startup File:  " + undef("startup"), "Startup retries:  " + get("startupretry")));
		v.addElement("Boot Gateway:  " + undef("bootgate"));
		String flags = (get("bootp").equals("Disabled") ? " Bootp" : "") + (get("rarp").equals("Disabled") ? " RARP" : "")
			+ (get("dhcp").equals("Disabled") ? " DHCP" : "") + (get("silentboot").equals("Enabled") ? " Silent" : "");
		v.addElement("Boot Flags: " + (flags.length() > 0 ? flags : " None"));
		return lines(v);
	}

	String port() {
		long secs = dev.secondsSinceZeroed();
		String flow = get("p.flow");
		flow = flow.equals("xon") ? "Xon/Xoff" : flow.equals("cts") ? "Cts/Rts" : flow.equals("slowcts") ? "Cts/Rts (slow)"
			: flow.equals("dsr") ? "Dsr/Dtr" : "None";
		String svc = get("p.svctype");
		Vector v = new Vector();
		v.addElement(two("Port 1:", "Physical Port 1 (Idle)"));
		v.addElement(two("Char Size/Stop Bits:  " + get("p.charsize") + "/" + get("p.stopbits"), "Baud Rate:  " + get("p.speed")));
		v.addElement(two("Flow Ctrl:  " + flow, "Session Limit:  " + get("sesslimit")));
		v.addElement(two("Parity:  " + cap(get("p.parity")), "Modem Control:  " + (modem() ? get("p.modem") : "None")));
		v.addElement(two("Access:  " + cap(get("p.access")), "Break Ctrl:  " + cap(get("p.break"))));
		v.addElement(two("Local Switch:  " + cap(get("p.local")), "Start of Break Sequence:  None"));
		v.addElement(two("Forward:  " + cap(get("p.forward")), "Backward:  " + cap(get("p.backward"))));
		v.addElement("Port name:  " + get("p.name"));
		v.addElement("Terminal Type:  " + get("p.term"));
		v.addElement((svc.equals("Dedicated") ? "Dedicated" : "Preferred") + " Service:"
					 + (svc.equals("None") ? "" : "  " + get("p.svc")));
		v.addElement("Seconds Since Zeroed:  " + secs);
		// Framing, parity and flow-control error counts here, and the overrun count on the next
		// line, are fixed at zero, and the byte counts are 12 and 18 times the seconds since
		// zeroed (after 100 seconds, 1200 in and 1800 out). A real serial port's counters grow
		// with the characters it actually receives and sends; these numbers follow elapsed time
		// only.
		v.addElement("Framing Errors:  0  Parity Errors:  0  Flow Control Violations:  0");
		v.addElement("Overrun Errors:  0  Bytes Input:  " + (12 * secs) + "  Bytes Output:  " + (18 * secs));
		StringBuffer c = new StringBuffer("Characteristics:");
		for (int i = 0; i < CHARS.length; i++)
			if (get("c." + CHARS[i]).equals("Enabled")) c.append("  ").append(CHARS[i]);
		v.addElement(c.toString());
		return lines(v);
	}
}
