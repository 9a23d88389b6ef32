package dorladex.dorladex;

/**
 * A parsed firmware version (Vx.y/z or Bx.y/zzz), used by Script's version comparison.
 */
class LTXVersionRecord
{
    int major;
    int minor;
    int bug;
    int bugmajor;	// bug release number; for a beta, its hundreds
    char relType;	// 'V' release or 'B' beta
    boolean internal;	// "int" suffix
}
