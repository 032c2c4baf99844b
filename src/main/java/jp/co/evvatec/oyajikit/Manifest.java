/*
 * Declares the package's C2D_MESSAGE permission name as a string constant.
 */
package jp.co.evvatec.oyajikit;

public final class Manifest
{
	public static final class permission
	{
		public static final String C2D_MESSAGE = "jp.co.evvatec.oyajikit.permission.C2D_MESSAGE";
	}
}
