import java.io.File;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
  * Number of images held in an image file, more than 1 for an animated GIF
 */
final class ImageInfo {
	private int count = 0;

	/**
	  * reads the file; a missing file or one that is not an image counts 0 images
	  * @param		image file name
	 */
	void load(String fileName) {
		count = 0;
		try {
			ImageInputStream in = ImageIO.createImageInputStream(new File(fileName));
			try {
				Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
				if (readers.hasNext()) {
					ImageReader reader = readers.next();
					reader.setInput(in);
					// Passing true lets the reader scan the whole file, so formats that do not
					// state their frame count are still counted.
					count = reader.getNumImages(true);
					reader.dispose();
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			count = 0;
		}
	}

	int frameCount() {
		return count;
	}
}
