/*
 * Checks which screen the game shows and how it moves between them: the menu with the banner at
 * start, info and back, a new game after PLAY, the sound toggle, the BACK key and the V overlay.
 * Results are read from game.status and from Phone.screen()'s text listing of visible labels and
 * images, whose image lines give the texture file and the region origin.
 */
package com.pelviza.mergecars;

import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ScreensTest extends OnThePhone {
    @Test
    public void startsOnTheMenuWithTheBanner() {
        start();
        assertEquals("menu", game.status);
        String screen = phone.screen();
        // Both menu buttons use menu.png, and the region origins 0,0 and 0,64 tell them apart.
        assertTrue(screen.contains("image bMenu0 menu.png@0,0"));
        assertTrue(screen.contains("image bMenu1 menu.png@0,64"));
        assertTrue(screen.contains("title.png"));
        assertSame(phone.activity.layout, phone.activity.adMob.getParent());
        assertEquals(View.VISIBLE, phone.activity.adMob.getVisibility());
    }

    @Test
    public void infoShowsHelpAndCreditsAndMenuGoesBack() {
        start();
        tap(game.stage.getRoot().findActor("bMenu1"));
        assertEquals("info", game.status);
        String screen = phone.screen();
        assertTrue(screen.contains("Merge cars to create new cars."));
        assertTrue(screen.contains("Ivan Petrov (c) 2018"));
        assertEquals(View.GONE, phone.activity.adMob.getVisibility());
        phone.tap(446, 33);
        assertEquals("menu", game.status);
        assertEquals(View.VISIBLE, phone.activity.adMob.getVisibility());
    }

    @Test
    public void playOpensANewGame() throws Exception {
        play();
        assertEquals("game", game.status);
        assertEquals(15, game.masPlace.size);
        assertTrue(game.masPlace.get(2).img.isVisible());
        assertFalse(game.masPlace.get(3).img.isVisible());
        assertEquals(2, game.masCar.size);
        assertEquals(0, car(0).type);
        assertEquals(0, car(1).type);
        String screen = phone.screen();
        for (String shown : new String[] {"label \"0 $\"", "ButtonBuy.png", "ButtonSound.png", "ButtonMenu.png", "finger.png", "pointStart.png", "roadLine.png", "circle.png"}) {
            assertTrue(shown, screen.contains(shown));
        }
        // Phone.screen() writes a banner line only while the AdView is attached and visible, and
        // none is expected during play.
        assertFalse(screen.contains("banner"));
    }

    @Test
    public void soundButtonSwitchesSoundAndItsIcon() throws Exception {
        play();
        phone.tap(33, 33);
        assertFalse(game.soundPlay);
        // The sound icon's region moves from x 0 to x 64 while sound is off.
        assertTrue(phone.screen().contains("ButtonSound.png@64,0"));
        phone.tap(33, 33);
        assertTrue(game.soundPlay);
        assertTrue(phone.screen().contains("ButtonSound.png@0,0"));
    }

    @Test
    public void backGoesToTheMenuAndSavesTheGame() throws Exception {
        play();
        phone.key(KeyEvent.KEYCODE_BACK);
        assertEquals("menu", game.status);
        // The save counts the two cars a new game starts with.
        assertEquals(2, game.prefs.getInteger("cars"));
        phone.waitSeconds(0.5f); // the menu slides in
        tap(game.stage.getRoot().findActor("bMenu1"));
        assertEquals("info", game.status); // BACK on the menu would end the run
        phone.key(KeyEvent.KEYCODE_BACK);
        assertEquals("menu", game.status);
    }

    @Test
    public void eachPressOfVShowsOrHidesTheOverlay() throws Exception {
        play();
        phone.key(KeyEvent.KEYCODE_V);
        assertTrue(game.cpv);
        // The overlay is drawn into grpPoints, which is filled while cpv is on and emptied when it
        // goes off.
        assertNotNull(game.grpPoints.getChildren().first());
        phone.key(KeyEvent.KEYCODE_V);
        assertFalse(game.cpv);
        assertFalse(game.grpPoints.hasChildren());
    }
}
