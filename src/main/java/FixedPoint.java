/**
 * Integer fixed-point arithmetic for CLDC: factors carry 16 fraction bits, so 1.0 is 65536.
 */
public final class FixedPoint
{
	private static final int FRACTION_BITS = 16;
	
	/**
	 * Reads decimal text with up to three fraction digits as thousandths: "0.79" gives 790 and
	 * "2" gives 2000.
	 */
	public static int parse(String text)
	{
		int dot = text.indexOf('.');
		if (dot < 0)
		{
			return Integer.parseInt(text) * 1000;
		}
		String fraction = (text.substring(dot + 1) + "000").substring(0, 3);
		return Integer.parseInt(text.substring(0, dot)) * 1000 + Integer.parseInt(fraction);
	}
	
	/**
	 * Turns thousandths into a fixed-point factor, rounded down: 790 gives 51773.
	 */
	public static int scale(int thousandths)
	{
		return (int) (((long) thousandths << FRACTION_BITS) / 1000);
	}
	
	/**
	 * A whole number times a fixed-point factor, rounded down: 6 times scale(790) gives 4.
	 */
	public static int multiply(int value, int factor)
	{
		return (int) (((long) value * factor) >> FRACTION_BITS);
	}
}
