/*
 * Holds two static debug-message flags and a static 300-entry call-count array.
 */
package com.example.fnirs.calc;

public class DbgPal {
	// デバッグメッセージ出力用フラグと呼び出し回数カウンタ
 	public static boolean DBGMSG1 = false;
 	public static boolean DBGMSG2 = false;
 	public static int[] callcount = new int[300];
 	
 	DbgPal(){
 		for(int i=0 ;i<300 ;i++){ callcount[i] = 0; }
 	}
}
