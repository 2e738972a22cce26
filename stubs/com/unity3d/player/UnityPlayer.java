// Stand-in for the Unity engine's player (com.unity3d.player.UnityPlayer), which cannot be had here:
// a plain view in place of the game's render surface, and UnitySendMessage printing each message.
package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

	public UnityPlayer(Context context) {
		super(context);
	}

	/**
	 * Prints one line "UnitySendMessage <object> <method> <message>" to System.out, so a run can
	 * read every message the game would get.
	 */
	public static void UnitySendMessage(String object, String method, String message) {
		// Unity would deliver this to the named GameObject; nothing is delivered here.
		System.out.println("UnitySendMessage " + object + " " + method + " " + message);
	}
}
