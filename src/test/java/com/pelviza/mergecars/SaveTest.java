/*
 * Checks that the game's preferences save survives quitting and restarting, and that time away
 * pays offline money. Tests open the menu, which saves, may rewind the stored "time", then tap
 * PLAY again so the game reads the save back.
 */
package com.pelviza.mergecars;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SaveTest extends OnThePhone {
    private void menu() {
        // The screen point of the menu button in the top right corner of the 480-pixel-wide
        // display.
        phone.tap(446, 33);
        phone.waitSeconds(0.5f); // the menu slides in
    }

    /** Moves the save's time ten minutes back, as if the player had been away that long. */
    private void awayTenMinutes() {
        gl(() -> {
            game.prefs.putLong("time", game.prefs.getLong("time") - 10 * 60 * 1000).flush();
            return null;
        });
    }

    @Test
    public void aSavedGameComesBackAfterARestart() throws Exception {
        play();
        drag(0, 1);
        closeSplash();
        race(1);
        gl(() -> {
            game.money = 50;
            game.masPrice[0] = 7;
            return null;
        });
        menu();
        restart();
        play();
        assertEquals(1, game.masCar.size);
        GameObject car = game.masCar.first();
        assertEquals(1, car.type);
        assertEquals(1, car.place);
        assertTrue(car.move);
        assertTrue(game.masPlace.get(1).arrow.isVisible());
        // Money is checked as a range because the racing car can earn laps while the test runs.
        assertTrue(game.money >= 50 && game.money < 60);
        assertEquals(7, game.masPrice[0]);
        assertEquals(4, game.numPlace);
        assertTrue(game.masPlace.get(3).img.isVisible());
        assertEquals(3, game.idOpen);
    }

    @Test
    public void closingTheAppBeforePlayKeepsTheSavedGame() {
        start();
        gl(() -> {
            game.prefs.putLong("money", 77).flush();
            return null;
        });
        restart();
        assertEquals(77, game.prefs.getLong("money"));
    }

    @Test
    public void racingCarsPayEachLapsIncomeForEveryMinuteAway() throws Exception {
        play();
        race(0);
        menu();
        long saved = game.prefs.getLong("money");
        awayTenMinutes();
        tap(game.stage.getRoot().findActor("bMenu0"));
        // One racing type-0 car earns 1 per lap, and ten minutes away pay one lap's income per
        // minute, giving 10.
        assertEquals(10, game.moneyOff);
        assertEquals(saved + 10, game.money);
        String screen = phone.screen();
        assertTrue(screen.contains("OFFLINE MONEY: "));
        assertTrue(screen.contains("label \"10 $\""));
    }

    @Test
    public void parkedCarsEarnNothingOffline() throws Exception {
        play();
        race(0);
        phone.tap(x(0), y(0));
        menu();
        awayTenMinutes();
        tap(game.stage.getRoot().findActor("bMenu0"));
        // After the tap on its home the car is parked, so nothing races and the offline income is
        // 0.
        assertEquals(0, game.moneyOff);
        assertFalse(phone.screen().contains("OFFLINE MONEY"));
    }
}
