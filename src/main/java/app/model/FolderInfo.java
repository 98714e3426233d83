/*
 * Plain holder for a folder's name, path and modification time.
 */
package app.model;

public class FolderInfo {
	public long modifiedTime;
	public String folderName;
	public String folderPath;
}
