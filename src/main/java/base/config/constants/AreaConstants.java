package base.config.constants;

public class AreaConstants {
	/** native library that manerinfo and socktest load */
	public static final String Library = "callmaner";
	/** the driver's work area, as the server last reported it */
	public static String DONG_WK_AREA = "";
}
