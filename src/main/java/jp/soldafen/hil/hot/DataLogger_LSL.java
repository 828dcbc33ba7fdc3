/*
 * Copies each logged sample into the LSL connector's reused array in label order (time, NIRS
 * values, extra values, two command bits), pushes it, then passes it to the base logger.
 */
package jp.soldafen.hil.hot;

import com.example.fnirs.data.DataStore;
import com.example.fnirs.log.DataLogger;

import java.util.ArrayList;

public class DataLogger_LSL extends DataLogger {
	LSL_connector lsl;
	
	public DataLogger_LSL(DataStore dataStore, LSL_connector lsl) {
		super(dataStore);
		this.lsl = lsl;
	}

	@Override
	public void write(int count, ArrayList<Double> nirsArray,
			ArrayList<Short> extraArray, int commandNumber) {
		
		double[] data = lsl.get_array();
		int ind = 0;
		// Example: count 25 gives 2.5.
		data[ind++] = count / 10.0f;
		for (int i = 0; i < nirsArray.size(); i++)
			data[ind++] = nirsArray.get(i);
		for (int i = 0; i < extraArray.size(); i++)
			data[ind++] = extraArray.get(i);

		for (int i = 0; i <= 1; i++) {
			// Bits 0 and 1 of commandNumber; 2 gives 0 then 1.
			data[ind++] =  (commandNumber & (1 << i)) != 0 ? 1 : 0;
		}
		lsl.send();
		
		super.write(count, nirsArray, extraArray, commandNumber);
	}
	

}
