/*
 * Checks that MusicService records its current track name in Tuotuoapp, and when Menu and Mulu,
 * which each start it with the home track, stop it on pause. Robolectric's queues of started and
 * stopped services are read in order, and each read takes one entry off the queue.
 */
package cn.com.jalrenia.lingyang;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;

import static cn.com.jalrenia.lingyang.GameTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    @Test
    public void serviceKeepsOneTrackByName() {
        // The host plays any track: Robolectric's player needs to be told what a data source holds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Tuotuoapp app = (Tuotuoapp) RuntimeEnvironment.getApplication();
        // The service is created and given its first command with the home track. Each later
        // command replaces the name, including the string "null".
        ServiceController<MusicService> music = Robolectric.buildService(MusicService.class,
                new Intent().putExtra("bgmusic", "home")).create().startCommand(0, 1);
        assertEquals("home", app.getBgsoundName());
        for (String track : new String[]{"home", "game", "null", "home"}) {
            music.withIntent(new Intent().putExtra("bgmusic", track)).startCommand(0, 2);
            assertEquals(track, app.getBgsoundName());
        }
        // Destroying the service sets the name to the string "null".
        music.destroy();
        assertEquals("null", app.getBgsoundName());
    }

    @Test
    public void menuAndMuluKeepTheMusicOnlyForMovesInsideTheApp() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        ActivityController<Menu> menu = Robolectric.buildActivity(Menu.class).setup();
        assertEquals("home", app.getNextStartedService().getStringExtra("bgmusic"));
        idleFor(4000);
        // Opening a section starts Mulu, and the pause that follows stops nothing.
        tap(menu.get(), menu.get().menu_kexue_btn);
        idleFor(1300);
        menu.pause();
        assertNull(app.getNextStoppedService());
        menu.resume();
        // After the back key, the pause does stop MusicService.
        menu.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        menu.pause();
        assertEquals(MusicService.class.getName(), app.getNextStoppedService().getComponent().getClassName());

        ActivityController<Mulu> mulu = Robolectric.buildActivity(Mulu.class, new Intent().putExtra("type", "kexue")).setup();
        assertEquals("home", app.getNextStartedService().getStringExtra("bgmusic"));
        // On Mulu, the back key leaves the service running through the next pause; a later resume
        // and pause with nothing in between stops it.
        mulu.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        mulu.pause();
        assertNull(app.getNextStoppedService());
        mulu.resume().pause();
        assertNotNull(app.getNextStoppedService());
    }
}
