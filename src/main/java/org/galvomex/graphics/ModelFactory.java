package org.galvomex.graphics;

import java.beans.XMLDecoder;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

import org.galvomex.graphics.utils.Model3D;
import org.galvomex.plugin.beans.IterFractPlugIn;
import org.galvomex.utils.ExecutionMode;

/**
 * The models named by label: the label is the name of a file in the models folder, as the plug-ins
 * save them there. A 2D model is the DoublePoint array that IterFractPlugIn saves as XML, a 3D model
 * the Model3D text that Plot3DPlugIn saves. A model the folder lacks is taken from the models that
 * come with the program.
 */
public class ModelFactory {
	public static final String MODELS_FOLDER = "galvomex_models";

	/**
	 * @return a DoublePoint[] or a Model3D
	 * @throws FileNotFoundException when there is no model of that name
	 */
	public static Object getModel(String label) throws Exception {
		byte[] data;
		File file = new File(ExecutionMode.getGalvomexPath() + MODELS_FOLDER, label);

		if (file.isFile()) {
			data = Files.readAllBytes(file.toPath());
		} else {
			try (InputStream shipped = ModelFactory.class.getResourceAsStream("/" + MODELS_FOLDER + "/" + label)) {
				if (shipped == null) {
					throw new FileNotFoundException(label);
				}
				data = shipped.readAllBytes();
			}
		}

		// a 2D model is XML; it passes the check IterFractPlugIn makes before it is decoded
		if (new String(data, "UTF-8").trim().startsWith("<")) {
			IterFractPlugIn.checkModelDocument(data);
			try (XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(data))) {
				return decoder.readObject();
			}
		}
		return Model3D.readFromStream(new ByteArrayInputStream(data));
	}
}
