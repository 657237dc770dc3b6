/*
 * Static settings shared across the app: string identifiers and device parameters, a server
 * address, build flags and a fixed date. It also holds user_code and nick_name, which start empty.
 * All the String fields are non-final, so other code can reassign them at runtime.
 */
package com.prilevex.apps.stickerbooth.Const;

public class Global {

	public static String APP_ID = "131211";
	public static String MARKET = "GO";
	public static String OS = "AND";
	public static String LANGUAGE = "KO";
	public static String SCREEN = "480";
	public static String MAC_ADDRESS = "000000000000000";
	public static String SCREEN_H = "800";
	public static String VER = "1.0.7";
	
	
	public static String ServerUrl = "http://www.stickerapp.example:8080/sticker203/sticker_new.jsp";
	public static String App_TYPE = "FREE";
	
	public static String CAULY_CODE="CAULY_APP_CODE";

	public static String TNK_TYPE = "GO";
	public static String TNK_REWARD = "0";
		
	public static String TOAST_MSG ="";
		
	/**
	 * ISDEMO and ISPRO are compile-time constants, so code inside `if` blocks that test them is
	 * left out when compiled.
	 */
	public static final boolean ISDEMO = false;
	public static final boolean ISPRO = false;

	public static final int year = 2013;
	public static final int month = 2;
	public static final int day = 10;

	public static String user_code = "";
	public static String nick_name = "";
}
