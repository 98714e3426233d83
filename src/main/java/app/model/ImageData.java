/*
 * Holds an image path and a count that starts at zero; toString falls back to Object's form when
 * the path is null or empty.
 */
package app.model;

import android.text.TextUtils;

public class ImageData {
	public String imagePath;

	public int imageCount = 0;

	public ImageData() {
	}

	public ImageData(String imagePath) {
		this.imagePath = imagePath;
	}

	public String toString() {
		if (TextUtils.isEmpty(this.imagePath)) {
			return super.toString();
		}
		// folderName is always printed as the literal null.
		return "ImageData { imagePath=" + this.imagePath + ",folderName=" + null + ",imageCount=" + this.imageCount + " }";
	}
}
