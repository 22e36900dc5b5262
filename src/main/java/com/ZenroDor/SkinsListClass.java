/*
 * Holds static lookup tables of resource IDs for clock skins, hands and digits: layouts, view IDs
 * and drawables. Each of the eight arrays has ten entries, and skinEmpty names a separate blank
 * layout.
 */
package com.ZenroDor;

public final class SkinsListClass {
	
	/**
	 * Ten layouts ordered skinz1, skinz3 through skinz10, then skinz2; handsLayoutList follows the
	 * same order.
	 */
	public static int[] skinsLayoutList = new int[] {	R.layout.skinz1, R.layout.skinz3, R.layout.skinz4,
														R.layout.skinz5, R.layout.skinz6, R.layout.skinz7,
														R.layout.skinz8, R.layout.skinz9, R.layout.skinz10,
														R.layout.skinz2};

	public static int[] handsLayoutList = new int[] {	R.layout.skin1, R.layout.skin3, R.layout.skin4,
														R.layout.skin5, R.layout.skin6, R.layout.skin7,
														R.layout.skin8, R.layout.skin9, R.layout.skin10,
														R.layout.skin2};
	
	/**
	 * View IDs run in numeric order 1 to 10 here, unlike the layout arrays above.
	 */
	public static int[] skinsList = new int[] {	R.id.imzSkin1, R.id.imzSkin2, R.id.imzSkin3,
												R.id.imzSkin4, R.id.imzSkin5, R.id.imzSkin6,
												R.id.imzSkin7, R.id.imzSkin8, R.id.imzSkin9,
												R.id.imzSkin10};
	
	public static int[] handsList = new int[] {	R.id.imzHandsSkin1, R.id.imzHandsSkin2, R.id.imzHandsSkin3,
												R.id.imzHandsSkin4, R.id.imzHandsSkin5, R.id.imzHandsSkin6,
												R.id.imzHandsSkin7, R.id.imzHandsSkin8, R.id.imzHandsSkin9,
												R.id.imzHandsSkin10};
	
	public static int[] digitsList = new int[] {	R.id.imzDigit1, R.id.imzDigit2, R.id.imzDigit3,
												R.id.imzDigit4, R.id.imzDigit5, R.id.imzDigit6,
												R.id.imzDigit7, R.id.imzDigit8, R.id.imzDigit9,
												R.id.imzDigit10};
	
	/**
	 * Slots 0 to 8 are skins 1 to 9, and the last slot holds the skinz1 preview drawable.
	 */
	public static int[] skinsDrawablesList = new int[] {R.drawable.skinz1, R.drawable.skinz2, R.drawable.skinz3,
														R.drawable.skinz4, R.drawable.skinz5, R.drawable.skinz6,
														R.drawable.skinz7, R.drawable.skinz8, R.drawable.skinz9,
														R.drawable.skinz1_preview};
	
	public static int[] handsDrawablesList = new int[] {R.drawable.skin1, R.drawable.skin2, R.drawable.skin3,
														R.drawable.skin4, R.drawable.skin5, R.drawable.skin6,
														R.drawable.skin7, R.drawable.skin8, R.drawable.skin9,
														R.drawable.skin1_preview};
	
	/**
	 * Slot 0 is the blank digits drawable, slots 1 to 8 are digit skins 1 to 8, and the last is
	 * the blank preview.
	 */
	public static int[] digitsDrawablesList = new int[] {R.drawable.digits_blank, R.drawable.digits_skin1, R.drawable.digits_skin2,
															R.drawable.digits_skin3, R.drawable.digits_skin4, R.drawable.digits_skin5,
															R.drawable.digits_skin6, R.drawable.digits_skin7, R.drawable.digits_skin8,
															R.drawable.digits_blank_preview};
	

	public static int skinEmpty = R.layout.skinz_blank;
	
}
