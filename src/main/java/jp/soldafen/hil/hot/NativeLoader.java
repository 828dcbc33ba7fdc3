package jp.soldafen.hil.hot;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Copies a native library from the class path into the working directory, which NIRStreamer sets
 * as java.library.path.
 */
public class NativeLoader {
	public static void copy(String folder, String fileName) throws IOException {
		String resource = "/" + folder + "/" + fileName;
		try (InputStream in = NativeLoader.class.getResourceAsStream(resource)) {
			if (in == null) throw new FileNotFoundException("no native library " + resource);
			Files.copy(in, new File(fileName).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
