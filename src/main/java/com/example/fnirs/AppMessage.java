/*
 * Gives each app event, such as button clicks, Bluetooth notices and the AGC, probe check,
 * calibration and measurement stages, a fixed integer code, with each area in its own hundreds or
 * thousands block, and turns codes back into constants.
 */
package com.example.fnirs;

public enum AppMessage {
	StartButtonClicked(0),
	StopButtonClicked(1),
	
	UpdateView(10),
	
	// Bluetooth関連の通知
	BluetoothConnected(100),
	BluetoothDisconnected(101),
	BluetoothConnectionFailed(102),
	BluetoothNortified(103),
	DataReceived(111),
	DebugDataReceived(112),
	BeaconReceived(113),
	
	
	// Wait の処理開始
	OnEnterWaiting(1000),
	
	// AGC
	AGCStarted(1101),
	AGCSucceeded(1102),
	AGCFailed(1103),
	AGCOnTheWay(1104),
	AGCParameterReceived(1110),
	MGCStarted(1111),
	
	// プローブチェック
	ProbeCheckStarted(1201),
	ProbeCheckSucceeded(1202),
	ProbeCheckFailed(1203),
	
	// キャリブレーション
	CalibrationStarted(1301),
	CalibrationSucceeded(1302),
	CalibrationFailed(1303),
	
	// 計測
	MeasurementStarted(1401),
	MeasurementStopped(1402),
	
	// 目印をつけるタイミング
	OnMarkingEvent(1500),
	
	// 調整モード
	SetGainSucceeded(1601),
	SetGainFailed(1602),
	GetGainReceived(1603),
	
	// 調整モード(LED ON/OFF)
	GetLedReceived(1701),
	
	// bluetooth切断
	StopMeasuring(1801),
	
	// バイオフィードバックゲームを開始する
	StartBioFeedbackGame(2000);
	
	private int value;
	
	private AppMessage(int value){
		this.value = value;
	}
	
	public int getValue(){
		return this.value;
	}
	
	/**
	 * Scans the constants in declaration order and returns the first whose code matches, or null
	 * for an unknown code such as 5; this overloads the built-in valueOf(String), which looks
	 * constants up by name.
	 */
	public static AppMessage valueOf(int value){
		for (AppMessage event : AppMessage.values()) {
			if (event.getValue() == value) return event;
		}
		return null;
	}
}
