/*
 * Checks the loggers against files in a temporary folder. Logger.setup with "aa:bb" sends files
 * into the subfolder "aabb", which read() opens. The tests cover the DataLogger header and rows,
 * an MGCLogger header written only into an empty file, a backup file that gets at most one line a
 * second, and what ErrorLogger and LogReader do on a failed open.
 */
package com.example.fnirs.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.fnirs.data.DataStore;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LoggersTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	List<String> read(String name) throws Exception {
		// The colons of the address are dropped from the folder name.
		return Files.readAllLines(new File(tmp.getRoot(), "aabb/" + name).toPath());
	}

	@Test
	public void dataLoggerWritesHeaderAndRowsOf15Fields() throws Exception {
		Logger.setup(tmp.getRoot(), "aa:bb");
		DataLogger logger = new DataLogger(new DataStore());
		logger.open("HOTLog", "aa:bb");
		logger.write(123, new ArrayList<>(Arrays.asList(1.0, 2.0, 3.0, 4.0, 5.0, 6.0, 7.0)),
				new ArrayList<>(Arrays.asList((short) 8, (short) 9, (short) 10, (short) 11)), DataLogger.MarkOfUerEvent);
		logger.close();

		List<String> lines = read("HOTLog.csv");
		assertTrue(lines.contains("#Bluetooth Address,aa:bb"));
		// Column names are split on "," but data rows on ", ", since rows separate their fields
		// with a comma and a space.
		String columns = lines.get(lines.size() - 2);
		assertEquals(15, columns.split(",").length);
		String[] row = lines.get(lines.size() - 1).split(", ");
		assertEquals(15, row.length);
		// Device time 123 is written as 12.3.
		assertEquals("12.3", row[1]);
		// Field 8 is the last of the seven doubles, fields 9 to 12 are the four shorts 8 to 11,
		// and the last two read 0 and 1 with MarkOfUerEvent passed.
		assertEquals(Arrays.asList("7.0", "8", "11", "0", "1"), Arrays.asList(row[8], row[9], row[12], row[13], row[14]));
	}

	@Test
	public void mgcLoggerWritesItsHeaderOnlyIntoAnEmptyFile() throws Exception {
		Logger.setup(tmp.getRoot(), "aa:bb");
		MGCLogger logger = new MGCLogger();
		for (int i = 0; i < 2; i++) {
			// the second open closes the file first
			logger.open("aa:bb");
			logger.paramLog.state = "ST";
			logger.write();
		}
		logger.close();
		List<String> lines = read("MGCParam.csv");
		// Four lines: one before the header, the header, and one row from each open; the second
		// open finds the file non-empty and writes no header.
		assertEquals(4, lines.size());
		assertTrue(lines.get(1).startsWith("#Day,Time,Address,State"));
		assertTrue(lines.get(2).endsWith(",aa:bb,ST,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0"));
		assertTrue(lines.get(3).contains(",aa:bb,ST,"));
	}

	@Test
	public void backupFileGetsOneLineASecond() throws Exception {
		Logger.setup(tmp.getRoot(), "aa:bb");
		DataLogger logger = new DataLogger(new DataStore());
		ArrayList<Double> raw = new ArrayList<>(Arrays.asList(1.0, 2.0, 3.0, 4.0, 5.0, 6.0));
		ArrayList<Short> saturation = new ArrayList<>(Arrays.asList((short) 0, (short) 0, (short) 0, (short) 0));
		// Starting from 0 gives a positive start time; passing it back soon after returns it
		// unchanged, and the file still holds one line.
		long start = logger.saveBackupFile(0, raw, saturation, 1, 0);
		assertTrue(start > 0);
		assertEquals(start, logger.saveBackupFile(start, raw, saturation, 0, 0));
		assertEquals(1, read("HOT1000_tmp.txt").size());
	}

	@Test
	public void aFailedOpenLeavesNothingToCloseAndReadingStopsAtTheEnd() throws Exception {
		List<File> closed = new ArrayList<>();
		// The callback records each file reported on close; with baseDir at a missing folder open
		// fails, and the later close reports nothing.
		Logger.setCallback(closed::add);
		Logger.baseDir = new File(tmp.getRoot(), "missing");
		ErrorLogger errors = new ErrorLogger();
		assertFalse(errors.open());
		errors.close();
		// Logger's callback and baseDir are static, so they are reset here and set up again below
		// to keep later tests unaffected.
		Logger.setCallback(null);
		assertEquals(new ArrayList<File>(), closed);

		// Without an address LogReader looks in HOT_Log under the root.
		Logger.setup(tmp.getRoot());
		LogReader reader = new LogReader();
		assertFalse(reader.open("none.csv"));
		reader.close();
		Files.write(new File(tmp.getRoot(), "HOT_Log/log.csv").toPath(), Arrays.asList("#x", "0001,0002,0003,0004"));
		assertTrue(reader.open("log.csv"));
		// The "#x" comment line gives null, the data line gives an array, and the end of the file
		// gives null again.
		assertNull(reader.readData());
		assertEquals(1, reader.readData()[4]);
		assertNull(reader.readData());
		reader.close();
	}
}
