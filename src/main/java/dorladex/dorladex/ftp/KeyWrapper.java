/*
 * Pairs a response key with one queued command, which the control thread dispatches by the data's
 * type.
 */
package dorladex.dorladex.ftp;

class KeyWrapper {
	public Object key;
	public Object data;

	public KeyWrapper(Object _key, Object _data) {
		key = _key;
		data = _data;
	}
}
