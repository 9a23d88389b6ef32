/*
 * Declares an empty class whose only declared member is an empty instance method.
 */
package dorladex.ets;

public class Junkme {

	void Junkme()
	{
	}
}
