/*
 * Serializable created-video record; CreatedVideosAdapter formats date as epoch milliseconds.
 */
package app.model;

import java.io.Serializable;

public class VideoInfo implements Serializable {
	public long date;
	public long duration;
	public String path;
	public String title;
}
