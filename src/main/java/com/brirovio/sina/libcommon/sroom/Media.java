/*
 * Lazily created singleton implementing the IMedia callbacks for video frames, audio buffers and
 * media messages; each callback ignores its data and returns 0.
 */
package com.brirovio.sina.libcommon.sroom;

import dravonia1android.iroom.IMedia;

public class Media implements IMedia
{
	private final static String TAG = Media.class.getSimpleName();
	private static Media media = null;

	private Media() {

	}

	public static Media getInstance() {
		if (media == null) {
			media = new Media();
		}
		return media;
	}


	/*
	*视频数据
	*/

	@Override
	public int video_data_cb(short tidx, Object fpData, int alLen, int width, int height) {
		return 0;
	}

	/**
	 * Audio arrives as a byte[] with its length in alLen, whereas video_data_cb receives its frame
	 * as a plain Object.
	 */
	@Override
	public int audio_data_cb(short tidx, byte[] fpData, int alLen) {
		return 0;
	}

	@Override
	public int message_cb(short tidx, short type, byte[] fpData, int alLen) {
		return 0;
	}
}
