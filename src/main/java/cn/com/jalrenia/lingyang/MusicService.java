/*
 * Background service that plays one looping music track chosen by the "bgmusic" extra: "home" and
 * "game" pick two asset files and "null" stops playback. onStartCommand stores the extra before
 * the default implementation calls onStart. onStart rebuilds the player only when the requested
 * name differs from the one recorded in the application object. A single MediaPlayer is reused
 * through reset and released in onDestroy.
 */
package cn.com.jalrenia.lingyang;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;

public class MusicService extends Service {

	private MediaPlayer mp;
	static Tuotuoapp app;
	String bgmusic;

	@Override
	public void onCreate() {
		super.onCreate();

		app = (Tuotuoapp) getApplication();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		Log.i("TAG", bgmusic+"---"+startId);

		// Example: with "home" recorded, a "home" request leaves the running track alone, while a
		// "game" request records "game", resets the player and loads middlebg.mp3.
		if(app.getBgsoundName() == null || !bgmusic.equals(app.getBgsoundName())){
			app.setBgsoundName(bgmusic);

			try {
				if (mp == null){
					mp = new MediaPlayer();
				}else {
					mp.reset();
				}

				// reset has already stopped the old track, so returning here leaves silence.
				if (bgmusic.equals("null")) {
					return;
				} else if (bgmusic.equals("home")) {
					AssetFileDescriptor afd = this.getAssets().openFd("bgsong.ogg");
					mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
					afd.close();

				} else if (bgmusic.equals("game")) {
					AssetFileDescriptor afd = this.getAssets().openFd("middlebg.mp3");
					mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
					afd.close();
				}
				if (mp != null) {
					mp.setLooping(true);
					mp.prepare();
					mp.start();
					mp.setVolume(1.0f, 1.0f);
					// On a playback error the same player is refilled with the track named by the
					// bgmusic field at that moment.
					mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
						@Override
						public boolean onError(MediaPlayer mp, int what, int extra) {
							try {
								// reset, not release: the same player takes the track again
								mp.reset();
								if (bgmusic.equals("home")) {
									AssetFileDescriptor afd = MusicService.this.getAssets().openFd("bgsong.ogg");
									mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
									afd.close();
								} else {
									AssetFileDescriptor afd = MusicService.this.getAssets().openFd("middlebg.mp3");
									mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
									afd.close();
								}
								mp.setLooping(true);
								mp.prepare();
								mp.start();
								mp.setVolume(1.0f, 1.0f);
							} catch (Exception e) {
								e.printStackTrace();
							}
							return false;
						}
					});
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
			}

		}

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, as on a sticky restart, falls back to the home track.
		if (intent != null) {
			bgmusic = intent.getStringExtra("bgmusic");
		} else {
			bgmusic = "home";
		}
		// The default implementation calls onStart, so bgmusic is set before onStart reads it.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
        super.onDestroy();

		if (mp != null){
			// Recording "null" makes a later service's comparison differ from any real track name,
			// so that service loads its track again.
			app.setBgsoundName("null");
			mp.stop();
			mp.release();
		}
    }
}
